package com.brivotor.lib;

/**
 * Holds A5Lib's notices. No notice is ever opened in this game, so Destroy has nothing to
 * release.
 */
public class A5NoticeControl {

	/**
	 * Has no state, so calling it any number of times changes nothing.
	 */
	public static void Destroy() {
	}
}
