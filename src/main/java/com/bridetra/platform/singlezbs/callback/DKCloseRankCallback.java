/*
 * Single callback, fired when the user leaves the ranking module.
 */
package com.bridetra.platform.singlezbs.callback;

/** 离开排行模块回调 */
public interface DKCloseRankCallback {
	void onLeaveDKRankModule();
}
