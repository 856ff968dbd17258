/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.tencent.agsdk.libware.tools;

public class CommonUtil {
	public static boolean ckIsEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
