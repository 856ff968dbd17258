/*
 * Encrypts and decrypts byte arrays with a 128-bit key read big-endian from the first 16 key
 * bytes; a shorter key throws ArrayIndexOutOfBoundsException in the constructor. encode frames and
 * pads the data, then passes each 8-byte block through encipher with chaining. decode undoes the
 * chain with decipher, reads the pad count from the low three bits of the first byte and checks
 * the 7 trailing zeros before it cuts out the payload. decryptValue chains the hex parser, decode
 * and a String built with the platform charset.
 */
package com.tencent.agsdk.libware.encrypt;

import com.tencent.agsdk.libware.tools.HexUtil;

import java.util.Random;

/**
 * TEA in the QQ chained form: 16 rounds on 8-byte blocks; the plain text is framed by a length
 * byte, 0-7 random pad bytes and 2 random salt bytes in front and 7 zero bytes behind, and each
 * block is chained to the previous plain and cipher blocks.
 */
public class TEACoding {
	/**
	 * The TEA schedule constant. As a Java int it is negative, which the wrapping additions handle
	 * without change.
	 */
	private static final int DELTA = 0x9E3779B9;
	private static final int ROUNDS = 16;

	private final int[] mKey = new int[4];
	private final Random mRandom = new Random();

	public TEACoding(byte[] key) {
		for (int i = 0; i < 4; i++) {
			mKey[i] = getInt(key, i * 4);
		}
	}

	/**
	 * Decrypts a config value stored as the hex text of its TEA cipher.
	 */
	public static String decryptValue(String key, String hexValue) {
		byte[] plain = new TEACoding(key.getBytes()).decode(HexUtil.hexStr2Bytes(hexValue));
		return plain == null ? "" : new String(plain);
	}

	public byte[] encode(byte[] data) {
		// The 1 length byte, 2 salt bytes and 7 trailing zeros add 10 bytes, and pad rounds the
		// total up to a multiple of 8. For 5 data bytes, 15 % 8 = 7, so pad is 1 and the total is
		// 16.
		int pad = (data.length + 10) % 8;
		if (pad != 0) {
			pad = 8 - pad;
		}
		byte[] plain = new byte[1 + pad + 2 + data.length + 7];
		mRandom.nextBytes(plain);
		// Keeps 5 random high bits and stores pad in the low 3 bits, which decode reads back with
		// & 0x07.
		plain[0] = (byte) ((plain[0] & 0xF8) | pad);
		System.arraycopy(data, 0, plain, 3 + pad, data.length);
		for (int i = plain.length - 7; i < plain.length; i++) {
			plain[i] = 0;
		}

		byte[] out = new byte[plain.length];
		byte[] prePlain = new byte[8];
		byte[] preCrypt = new byte[8];
		byte[] block = new byte[8];
		for (int pos = 0; pos < plain.length; pos += 8) {
			for (int i = 0; i < 8; i++) {
				// The plain block is XORed with the previous cipher block before enciphering. The
				// output is then XORed with the previous enciphered input, and both are kept for
				// the next block.
				block[i] = (byte) (plain[pos + i] ^ preCrypt[i]);
			}
			byte[] crypt = encipher(block);
			for (int i = 0; i < 8; i++) {
				crypt[i] ^= prePlain[i];
			}
			System.arraycopy(block, 0, prePlain, 0, 8);
			System.arraycopy(crypt, 0, preCrypt, 0, 8);
			System.arraycopy(crypt, 0, out, pos, 8);
		}
		return out;
	}

	/**
	 * Returns null when the data is not a cipher made with this key.
	 */
	public byte[] decode(byte[] data) {
		// Header and trailer alone take 10 bytes, so any valid cipher holds at least two blocks.
		if (data.length < 16 || data.length % 8 != 0) {
			return null;
		}
		byte[] plain = new byte[data.length];
		byte[] prePlain = new byte[8];
		byte[] preCrypt = new byte[8];
		byte[] block = new byte[8];
		for (int pos = 0; pos < data.length; pos += 8) {
			for (int i = 0; i < 8; i++) {
				block[i] = (byte) (data[pos + i] ^ prePlain[i]);
			}
			byte[] x = decipher(block);
			for (int i = 0; i < 8; i++) {
				plain[pos + i] = (byte) (x[i] ^ preCrypt[i]);
			}
			System.arraycopy(x, 0, prePlain, 0, 8);
			// preCrypt keeps the raw cipher block here, while encode keeps its own output, which
			// is the same bytes.
			System.arraycopy(data, pos, preCrypt, 0, 8);
		}
		int start = 3 + (plain[0] & 0x07);
		// For 16 bytes with pad 1, start is 4 and len is 5. A wrong key scrambles the pad bits and
		// can make len negative.
		int len = plain.length - start - 7;
		if (len < 0) {
			return null;
		}
		// The 7 zero bytes act as the check that the key and the data match.
		for (int i = plain.length - 7; i < plain.length; i++) {
			if (plain[i] != 0) {
				return null;
			}
		}
		byte[] out = new byte[len];
		System.arraycopy(plain, start, out, 0, len);
		return out;
	}

	private byte[] encipher(byte[] in) {
		int y = getInt(in, 0), z = getInt(in, 4), sum = 0;
		for (int i = 0; i < ROUNDS; i++) {
			sum += DELTA;
			y += ((z << 4) + mKey[0]) ^ (z + sum) ^ ((z >>> 5) + mKey[1]);
			z += ((y << 4) + mKey[2]) ^ (y + sum) ^ ((y >>> 5) + mKey[3]);
		}
		return toBytes(y, z);
	}

	private byte[] decipher(byte[] in) {
		// sum starts at DELTA * 16, wrapped to 32 bits, which is the value encipher reaches after
		// its last round.
		int y = getInt(in, 0), z = getInt(in, 4), sum = DELTA * ROUNDS;
		for (int i = 0; i < ROUNDS; i++) {
			z -= ((y << 4) + mKey[2]) ^ (y + sum) ^ ((y >>> 5) + mKey[3]);
			y -= ((z << 4) + mKey[0]) ^ (z + sum) ^ ((z >>> 5) + mKey[1]);
			sum -= DELTA;
		}
		return toBytes(y, z);
	}

	private static int getInt(byte[] b, int off) {
		// Reads four bytes big-endian, masking each to stop sign extension.
		return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8)
				| (b[off + 3] & 0xFF);
	}

	private static byte[] toBytes(int y, int z) {
		return new byte[] { (byte) (y >>> 24), (byte) (y >>> 16), (byte) (y >>> 8), (byte) y,
				(byte) (z >>> 24), (byte) (z >>> 16), (byte) (z >>> 8), (byte) z };
	}
}
