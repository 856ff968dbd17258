/*
 * WeChat platform with no overrides, so auth and send reach nothing.
 */
package com.brivotor.lib.sns;

import android.app.Activity;

/** 腾讯微信 */
public class SnsWechat extends A5SnsBase {

	public SnsWechat(Activity activity) {
		super(activity);
	}
}
