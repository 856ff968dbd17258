/*
 * Immutable pair: both fields are final and set once in the constructor.
 */
package com.bridetra.platform.singlezbs.e;

/** 偏好存储的键，标明其值是否需要加密保存 */
public class PreferenceKey {
	private final String key;
	private final boolean secure;

	public PreferenceKey(String key, boolean secure) {
		this.key = key;
		this.secure = secure;
	}

	public String getKey() {
		return key;
	}

	public boolean isSecure() {
		return secure;
	}
}
