package com.brivotor.lib.pay;

import android.content.Intent;

/**
 * A pay back end of A5Lib. pay answers each order once through the callback:
 * 1 paid, 0 failed, 2 cancelled, 3 timed out.
 */
public interface A5Pay {
	String getName();

	A5PayInfo getA5PayInfo(int index);

	void onCreate();

	void onStart();

	void onPause();

	void onResume();

	void onStop();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * feeIndex comes back with the result, so one callback can serve several fee points.
	 */
	void pay(int feeIndex, A5PayCallback callback);
}
