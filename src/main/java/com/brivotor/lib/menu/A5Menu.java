package com.brivotor.lib.menu;

import android.app.Activity;

import com.brivotor.lib.community.A5Community;

/**
 * An entry the game can add to its menus for a page of the channel's community.
 */
public abstract class A5Menu {

	protected Activity activity;
	protected A5Community community;

	/**
	 * Both values are stored as given, for subclasses to use.
	 */
	public A5Menu(Activity activity, A5Community community) {
		this.activity = activity;
		this.community = community;
	}
}
