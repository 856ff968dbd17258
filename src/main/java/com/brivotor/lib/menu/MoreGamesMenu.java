/*
 * Menu entry for more games; adds nothing to the activity and community that A5Menu stores.
 */
package com.brivotor.lib.menu;

import android.app.Activity;

import com.brivotor.lib.community.A5Community;

public class MoreGamesMenu extends A5Menu {

	public MoreGamesMenu(Activity activity, A5Community community) {
		super(activity, community);
	}
}
