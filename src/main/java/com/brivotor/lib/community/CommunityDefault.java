/*
 * Default channel community with no overrides, so it keeps every default of A5Community.
 */
package com.brivotor.lib.community;

import android.app.Activity;

/** The 中国移动游戏社区 community. */
public class CommunityDefault extends A5Community {

	public CommunityDefault(Activity activity) {
		super(activity);
	}
}
