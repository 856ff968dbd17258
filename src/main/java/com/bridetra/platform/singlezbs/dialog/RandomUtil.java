/*
 * Builds random strings of a given length from one shared Random. randomDigits uses only 0 to 9,
 * randomString draws from 36 lowercase letters and digits, and a length of zero or less gives "".
 */
package com.bridetra.platform.singlezbs.dialog;

import java.util.Random;

/** 随机订单号 */
public class RandomUtil {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final Random random = new Random();

	public static String randomDigits(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
