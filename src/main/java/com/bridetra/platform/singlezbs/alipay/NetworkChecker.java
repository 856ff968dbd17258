/*
 * Reports whether the device has an active network that is currently connected, using the
 * activity's connectivity service.
 */
package com.bridetra.platform.singlezbs.alipay;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 支付前检查网络 */
public class NetworkChecker {
	private final Activity activity;

	public NetworkChecker(Activity activity) {
		this.activity = activity;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		return info != null && info.isConnected();
	}
}
