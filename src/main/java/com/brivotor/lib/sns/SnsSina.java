/*
 * Sina Weibo platform with no overrides, so auth and send reach nothing.
 */
package com.brivotor.lib.sns;

import android.app.Activity;

/** 新浪微博 */
public class SnsSina extends A5SnsBase {

	public SnsSina(Activity activity) {
		super(activity);
	}
}
