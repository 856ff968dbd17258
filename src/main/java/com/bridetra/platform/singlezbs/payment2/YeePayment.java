/*
 * start2 only keeps its first argument as the pending order, and throws if that argument is
 * missing or is not a PaymentTask.
 */
package com.bridetra.platform.singlezbs.payment2;

import com.bridetra.platform.singlezbs.payment.PaymentTask;

/** 充值卡支付：订单在充值卡界面(YeePaymentCenterActivity)中提交，这里只保存订单 */
public class YeePayment extends PaymentBase {

	PaymentTask order = null;

	@Override
	public void start2(Object... args) {
		order = (PaymentTask) args[0];
	}
}
