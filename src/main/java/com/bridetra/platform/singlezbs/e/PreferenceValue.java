/*
 * Both fields are final and set only in the constructor, so an instance never changes after
 * creation.
 */
package com.bridetra.platform.singlezbs.e;

/** 偏好存储的值，标明是否需要加密保存 */
public class PreferenceValue {
	private final String value;
	private final boolean secure;

	public PreferenceValue(String value, boolean secure) {
		this.value = value;
		this.secure = secure;
	}

	public String getValue() {
		return value;
	}

	public boolean isSecure() {
		return secure;
	}
}
