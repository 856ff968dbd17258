/*
 * Menu entry for the channel community's page; adds nothing to the activity and community that
 * A5Menu stores.
 */
package com.brivotor.lib.menu;

import android.app.Activity;

import com.brivotor.lib.community.A5Community;

public class CommunityMenu extends A5Menu {

	public CommunityMenu(Activity activity, A5Community community) {
		super(activity, community);
	}
}
