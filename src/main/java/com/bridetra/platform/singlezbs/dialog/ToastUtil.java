/*
 * Shows a toast with the given text, using the short duration by default; Toast needs a thread
 * with a Looper, normally the main thread.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}
}
