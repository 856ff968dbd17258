// Stand-in for Huizhi asts's MobClientAgent: statistics calls are logged, nothing is sent.
// checkApp is an anti-tamper check against Huizhi's server; the stand-in always refuses.
package com.huizhi.asts.api;

import android.content.Context;
import android.util.Log;

public class MobClientAgent {

	public static boolean checkApp(Context context) {
		return false;
	}

	public static void uploadAction(Context context, ActionTypeEnum type, String action) {
		Log.i("MobClientAgent", type + " " + action);
	}

	public static void uploadCharge(Context context, String payName, double fee) {
		Log.i("MobClientAgent", "charge " + payName + " " + fee);
	}
}
