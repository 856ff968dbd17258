package com.tencent.agsdk.libware.tools;

import android.util.Log;

/**
 * SDK log; debug lines go out only when localLog in agsdkconf.ini is "1", warnings and errors
 * always.
 */
public class Logger {
	private static final String TAG = "AGSDK";
	private static boolean sDebug = false;

	public static void init(String localLog) {
		// Anything but exactly "1", including null, turns debug lines off.
		sDebug = "1".equals(localLog);
	}

	public static void d(String msg) {
		if (sDebug) Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// All lines share the AGSDK tag, with the given tag placed at the start of the message.
		if (sDebug) Log.d(TAG, tag + " " + msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
