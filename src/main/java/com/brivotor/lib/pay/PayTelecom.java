package com.brivotor.lib.pay;

import android.app.Activity;

/**
 * China Telecom billing (CT). Its billing SDK is not part of this build, so every order
 * fails, as the SDK answers when it cannot bill.
 */
public class PayTelecom extends PayDefault {

	public PayTelecom(Activity activity) {
		super(activity);
	}

	/**
	 * Only the name differs. pay fails as in PayDefault.
	 */
	public String getName() {
		return "中国电信";
	}
}
