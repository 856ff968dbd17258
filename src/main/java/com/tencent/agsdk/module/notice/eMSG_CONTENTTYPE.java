package com.tencent.agsdk.module.notice;

import com.tencent.agsdk.libware.tools.Logger;

/**
 * val is the contentType sent by the notice server: 0 text, 1 picture.
 */
public enum eMSG_CONTENTTYPE {
	TEXT(0),
	IMAGE(1);

	int val;
	eMSG_CONTENTTYPE(int v) {
		val=v;
	}
	public int val() { return val; }

	/**
	 * Values read back from the notice table pass through here too, so an unknown stored type
	 * shows as text.
	 */
	public static eMSG_CONTENTTYPE getEnum(int v) {
		switch (v) {
			case 1: return IMAGE;

			// Unknown values log a warning and fall through to case 0, so they become TEXT.
			default:
				Logger.w("bad content type :"+v);
			case 0:
				return TEXT;
		}
	}
}
