/*
 * Reports whether a network is available, creating a new NetworkChecker for the stored activity on
 * each call.
 */
package com.bridetra.platform.singlezbs.huafubao;

import android.app.Activity;

import com.bridetra.platform.singlezbs.alipay.NetworkChecker;

/** 话付宝支付前检查网络 */
public class PayEnvironmentChecker {
	private final Activity activity;

	public PayEnvironmentChecker(Activity activity) {
		this.activity = activity;
	}

	public boolean isAvailable() {
		return new NetworkChecker(activity).isNetworkAvailable();
	}
}
