package com.tencent.agsdk.module.notice;

import com.tencent.agsdk.libware.tools.Logger;

/**
 * val is the noticeType sent by the notice server: 1 pop-up alert, 2 scrolling bar.
 */
public enum eMSG_NOTICETYPE {
	ALERT(1),
	SCROLL(2);

	int val;
	eMSG_NOTICETYPE(int v) {
		val=v;
	}
	public int val() { return val; }

	/**
	 * Values read back from the notice table pass through here too, so an unknown type never takes
	 * the scrolling path.
	 */
	public static eMSG_NOTICETYPE getEnum(int v) {
		switch (v) {
			case 2: return SCROLL;

			// Unknown values log a warning and fall through to case 1, so they become ALERT.
			default:
				Logger.w("bad notice type :"+v);
			case 1:
				return ALERT;
		}
	}
}
