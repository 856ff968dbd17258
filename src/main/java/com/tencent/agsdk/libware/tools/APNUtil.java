/*
 * Maps the device's current connection to a one-byte code. A missing or unconnected network gives
 * NONE. Any connected type other than wifi, ethernet included, is reported as MOBILE.
 */
package com.tencent.agsdk.libware.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class APNUtil {
	public static final byte APN_TYPE_NONE = 0;
	public static final byte APN_TYPE_MOBILE = 1;
	public static final byte APN_TYPE_WIFI = 2;

	/**
	 * Type of the active network: none, mobile or wifi.
	 */
	public static byte getApnType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return APN_TYPE_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? APN_TYPE_WIFI : APN_TYPE_MOBILE;
	}
}
