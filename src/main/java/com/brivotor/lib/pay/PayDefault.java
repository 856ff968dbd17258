package com.brivotor.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * China Mobile game-base billing (CM). Its billing SDK is not part of this build, so every
 * order fails, as the SDK answers when it cannot bill.
 */
public class PayDefault implements A5Pay {

	private Activity activity;

	public PayDefault(Activity activity) {
		this.activity = activity;
	}

	public String getName() {
		return "中国移动游戏基地";
	}

	public A5PayInfo getA5PayInfo(int index) {
		return null;
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void pay(int feeIndex, A5PayCallback callback) {
		Log.e("A5Lib", getClass().getSimpleName() + " no billing SDK, feeIndex" + feeIndex);
		// Answers at once on the caller's thread, before pay returns, so callback must not be
		// null.
		callback.onPayResult(0, feeIndex);
	}
}
