/*
 * Hooks that the order flow calls on the payment screen to report progress and closing, and to get
 * its texts.
 */
package com.bridetra.platform.singlezbs.callback;

/** 支付界面回调：订单流程通知支付界面 */
public interface PaymentCallback {
	void closeAfterPayment();

	void onPaymentProgress(int status);

	void onPaymentDismissed();

	String getExtraInfo();

	String getOrderFailedMessage();

	String getPaymentDescription();
}
