// Stand-in for Baidu Mobstat's StatService statistics: settings and events are taken and
// logged, nothing is sent.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	private static String appKey;
	private static String appChannel;

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void setAppChannel(String channel) {
		appChannel = channel;
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i("StatService", appKey + "/" + appChannel + " event " + eventId + " " + label);
	}
}
