package com.brivotor.lib.sns;

import android.app.Activity;

/**
 * A social platform A5Lib.A5Sns can post to. No platform SDK ships in this build, so auth and
 * send reach no platform and nothing answers.
 */
public abstract class A5SnsBase {

	protected Activity activity;

	public A5SnsBase(Activity activity) {
		this.activity = activity;
	}

	public void auth(A5SnsCallback callback) {
	}

	/**
	 * The base never calls callback, so a caller waiting for an answer waits forever.
	 */
	public void send(A5SnsMsg msg, A5SnsCallback callback) {
	}
}
