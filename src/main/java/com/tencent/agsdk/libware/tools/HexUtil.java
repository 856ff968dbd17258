/*
 * Converts between byte arrays and uppercase hexadecimal text, two digits per byte, high nibble
 * first; decoding reads pairs and ignores a trailing odd digit.
 */
package com.tencent.agsdk.libware.tools;

public class HexUtil {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String bytes2HexStr(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
		}
		return sb.toString();
	}

	public static byte[] hexStr2Bytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// parseInt takes either case, e.g. "ff" gives 255, which the cast turns into -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
