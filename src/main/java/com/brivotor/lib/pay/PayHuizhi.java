package com.brivotor.lib.pay;

import android.app.Activity;

/**
 * Huizhi billing for the China Telecom game channel (CTE). Huizhi's billing SDK is not part
 * of this build, so every order fails, as the SDK answers when it cannot bill.
 */
public class PayHuizhi extends PayDefault {

	public PayHuizhi(Activity activity) {
		super(activity);
	}

	/**
	 * Only the name differs. pay fails as in PayDefault.
	 */
	public String getName() {
		return "汇智";
	}
}
