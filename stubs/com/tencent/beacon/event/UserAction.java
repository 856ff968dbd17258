// Stand-in for Tencent Beacon's UserAction statistics: events are logged when logging is on and
// nothing is uploaded, so onUserAction answers false (not sent).
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UserAction {

	private static boolean logAble;
	private static String appKey;
	private static String channelId;

	public static void setLogAble(boolean enable, boolean detail) {
		logAble = enable;
	}

	public static void initUserAction(Context context) {
	}

	public static void setAppKey(Context context, String key) {
		appKey = key;
	}

	public static void setChannelID(String channel) {
		channelId = channel;
	}

	public static boolean onUserAction(String event, boolean success, long elapse, long size,
			Map<String, String> params, boolean realTime) {
		if (logAble) {
			Log.d("UserAction", appKey + "/" + channelId + " " + event + " " + params);
		}
		return false;
	}
}
