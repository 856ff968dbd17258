/*
 * Checks connectivity through the application context held by DKPlatform; it gives false when
 * there is no active network or the active one is not connected.
 */
package com.bridetra.platform.singlezbs.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridetra.platform.singlezbs.DKPlatform;

public class NetworkUtil {

	/** 当前网络是否可用 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) DKPlatform.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
