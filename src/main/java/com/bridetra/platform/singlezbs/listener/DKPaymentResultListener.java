/*
 * Reports a payment's outcome. The canceled case carries only the item id, while failure and
 * exception also carry a code and message.
 */
package com.bridetra.platform.singlezbs.listener;

/** 支付结果回调 */
public interface DKPaymentResultListener {
	void onPaymentSuccess(String orderId, String itemId);

	void onPaymentFailed(String orderId, String itemId, int code, String msg);

	void onPaymentException(String orderId, String itemId, int code, String msg);

	void onPaymentCanceled(String itemId);
}
