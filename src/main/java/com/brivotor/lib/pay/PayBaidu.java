package com.brivotor.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.listener.DKPaymentResultListener;
import com.brivotor.lib.config.SdkConfig;
import com.brivotor.lib.util.CommUtils;

/**
 * Baidu (Duoku) billing: orders go to the platform SDK's pay center, and its answer comes back
 * through the payment listener.
 */
public class PayBaidu implements A5Pay {

	private Activity activity;
	private String[] feeNames = null;
	/**
	 * Stays -1 until the first pay.
	 */
	private int feeIndex = -1;
	private A5PayCallback callback = null;

	public PayBaidu(Activity activity) {
		this.activity = activity;
		// These names share the fee index with SdkConfig's arrays.
		feeNames = activity.getResources().getStringArray(
				CommUtils.getResArray(activity.getPackageName(), "a5_sms_fee_names"));
	}

	private final DKPaymentResultListener listener = new DKPaymentResultListener() {
		public void onPaymentSuccess(String orderId, String itemId) {
			answer(1);
		}

		public void onPaymentFailed(String orderId, String itemId, int code, String info) {
			Log.e("A5Lib", "PayBaidu failed " + code + " " + info);
			answer(0);
		}

		public void onPaymentException(String orderId, String itemId, int code, String info) {
			Log.e("A5Lib", "PayBaidu exception " + code + " " + info);
			answer(0);
		}

		public void onPaymentCanceled(String name) {
			answer(2);
		}
	};

	/**
	 * callback is cleared before the call, so each order is answered once even if the platform
	 * reports twice.
	 */
	private void answer(int resultCode) {
		if (callback != null) {
			A5PayCallback cb = callback;
			callback = null;
			cb.onPayResult(resultCode, feeIndex);
		}
	}

	public String getName() {
		return "百度多酷";
	}

	public A5PayInfo getA5PayInfo(int index) {
		return null;
	}

	public void onCreate() {
		DKPlatform.getInstance().initContext(activity);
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

	/**
	 * Every order is sent as a repeatable one (isSms true): the platform's shortcut for items
	 * already paid would otherwise grant a repeat purchase of a coin pack without paying.
	 */
	public void pay(int feeIndex, A5PayCallback callback) {
		// A second pay before the answer replaces the first callback, and the first order then
		// gets no answer.
		this.feeIndex = feeIndex;
		this.callback = callback;
		// Set on every order, this replaces any listener that other code has set.
		DKPlatform.getInstance().setPaymentCallback(listener);
		// Fees are stored in fen and the platform takes yuan, so 600 becomes 6, and 650 also
		// becomes 6 by integer division.
		DKPlatform.getInstance().doPay(SdkConfig.getInstance().getPayCode(feeIndex),
				Integer.parseInt(SdkConfig.getInstance().getPayFee(feeIndex)) / 100,
				feeNames[feeIndex], true, true);
	}
}
