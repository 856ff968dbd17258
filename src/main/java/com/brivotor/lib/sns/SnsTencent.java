/*
 * Tencent Weibo platform with no overrides, so auth and send reach nothing.
 */
package com.brivotor.lib.sns;

import android.app.Activity;

/** 腾讯微博 */
public class SnsTencent extends A5SnsBase {

	public SnsTencent(Activity activity) {
		super(activity);
	}
}
