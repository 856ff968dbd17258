/*
 * Telecom channel community with no overrides, so it keeps every default of A5Community.
 */
package com.brivotor.lib.community;

import android.app.Activity;

/** The 中国电信 community. */
public class CommunityTelecom extends A5Community {

	public CommunityTelecom(Activity activity) {
		super(activity);
	}
}
