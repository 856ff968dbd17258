/*
 * Baidu channel community with no overrides, so it keeps every default of A5Community.
 */
package com.brivotor.lib.community;

import android.app.Activity;

/** The 百度多酷 community. */
public class CommunityBaidu extends A5Community {

	public CommunityBaidu(Activity activity) {
		super(activity);
	}
}
