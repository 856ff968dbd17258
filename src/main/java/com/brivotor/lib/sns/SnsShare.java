/*
 * Share platform with no overrides, so auth and send reach nothing.
 */
package com.brivotor.lib.sns;

import android.app.Activity;

/** 分享 */
public class SnsShare extends A5SnsBase {

	public SnsShare(Activity activity) {
		super(activity);
	}
}
