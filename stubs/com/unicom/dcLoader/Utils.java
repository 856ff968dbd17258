// Stand-in for China Unicom WoStore's dcLoader Utils: every payment answers unpaid (PAY_UNPAID
// through the listener handed in) unless a test has set testPays. No SMS is sent.
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;

public class Utils {

	public static final int PAY_OK = 1;
	public static final int PAY_UNPAID = 2;

	/** Test-only: a test sets this to make the next payment pay. Main code never sets it. */
	public static boolean testPays;

	public interface UnipayPayResultListener {
		void PayResult(String payCode, int flag, String msg);
	}

	private static Utils instance;

	public static synchronized Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void initSDK(Activity activity, int mode) {
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		boolean paid = testPays;
		testPays = false;
		listener.PayResult(payCode, paid ? PAY_OK : PAY_UNPAID, paid ? "paid" : "not paid");
	}
}
