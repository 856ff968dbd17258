/*
 * 360 channel community with no overrides, so it keeps every default of A5Community.
 */
package com.brivotor.lib.community;

import android.app.Activity;

/** The 360 community. */
public class CommunityThreeSixZero extends A5Community {

	public CommunityThreeSixZero(Activity activity) {
		super(activity);
	}
}
