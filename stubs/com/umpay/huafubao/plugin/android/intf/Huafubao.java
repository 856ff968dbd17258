// Stand-in for the umpay Huafubao plugin: a payment request answers unpaid, as the plugin's
// result to the activity handed in (onActivityResult with REQUEST_CODE and the extra "succ"
// false), unless a test has set testPays. No payment page is shown and nothing is charged.
package com.umpay.huafubao.plugin.android.intf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.HashMap;

public class Huafubao {

	public static final int REQUEST_CODE = 5554;

	/** Test-only: a test sets this to make the next request pay. Main code never sets it. */
	public static boolean testPays;

	private final Activity activity;

	public Huafubao(Activity activity, HuafubaoListener listener) {
		this.activity = activity;
	}

	public void setRequest(HashMap<String, String> params, boolean needSign) {
		final boolean paid = testPays;
		testPays = false;
		final Intent data = new Intent();
		data.putExtra("succ", paid);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					Method result = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					result.setAccessible(true);
					result.invoke(activity, REQUEST_CODE,
							paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
