// Stand-in for the OP channel's OPGlobalInterface: the billing report service. It takes the
// reports and logs them; nothing is sent and nothing is paid.
package com.op.opglobalinterface;

import android.content.Context;
import android.util.Log;

public class OPGlobalInterface {

	private static boolean started;

	public static void opBillingServerStart(Context context) {
		started = true;
	}

	public static void opBilling(String type, String app, String fee, boolean ok) {
		if (started) {
			Log.i("OPGlobalInterface", type + " " + app + " fee " + fee + (ok ? " paid" : " not paid"));
		}
	}
}
