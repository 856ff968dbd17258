/*
 * 咪咕 channel community with no overrides, so it keeps every default of A5Community.
 */
package com.brivotor.lib.community;

import android.app.Activity;

/** The 咪咕 community. */
public class CommunityMiguSns extends A5Community {

	public CommunityMiguSns(Activity activity) {
		super(activity);
	}
}
