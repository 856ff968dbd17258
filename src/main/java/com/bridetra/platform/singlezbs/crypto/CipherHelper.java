// Stand-in for the SDK's string cipher: the strings it would decode (the Alipay keys, the
// Huafubao merchant id) stay hidden. It decodes nothing: every call answers an empty string,
// so the paths that use it run on with empty values and end unpaid at their billing stand-ins.
package com.bridetra.platform.singlezbs.crypto;

public class CipherHelper {
	private static CipherHelper instance;

	private CipherHelper() {
	}

	/**
	 * Lazily created single instance, guarded by the class lock.
	 */
	public static synchronized CipherHelper getInstance() {
		if (instance == null) {
			instance = new CipherHelper();
		}
		return instance;
	}

	/**
	 * Returns an empty string for every input, so callers always receive empty values.
	 */
	public String decrypt(String cipherText) {
		return "";
	}
}
