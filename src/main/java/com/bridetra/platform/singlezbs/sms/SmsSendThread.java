/*
 * Sends a multi-message 联通 charge on its own thread, then hands control to the payment task to
 * wait for the result. run sends amount/2 identical texts of prefix plus order id to dest.
 */
package com.bridetra.platform.singlezbs.sms;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import com.bridetra.platform.singlezbs.payment.PaymentTask;

/**
 * 联通多条短信计费：每条2元，amount 元发送 amount/2 条"指令+订单号"，最后一条带发送结果；
 * 之后与单条短信一样等待结果 (PaymentTask.run)。
 */
public class SmsSendThread extends Thread {
	private final PaymentTask order;
	private final String dest;
	private final String prefix;
	private final String orderId;
	private final int amount;
	private final PendingIntent sentPI;

	public SmsSendThread(PaymentTask order, String dest, String prefix, String orderId, int amount,
			PendingIntent sentPI) {
		this.order = order;
		this.dest = dest;
		this.prefix = prefix;
		this.orderId = orderId;
		this.amount = amount;
		this.sentPI = sentPI;
	}

	@Override
	public void run() {
		SmsManager smsManager = SmsManager.getDefault();
		// Integer division: amount 6 gives 3 messages, an odd 5 gives 2, and 0 or 1 sends none but
		// still runs the order.
		int count = amount / 2;
		for (int i = 0; i < count; i++) {
			// Only the last message carries sentPI, so a single sent report covers the whole
			// batch.
			smsManager.sendTextMessage(dest, null, prefix + orderId, i == count - 1 ? sentPI : null, null);
		}
		// Runs the task on this thread, after every send has been queued.
		order.run();
	}
}
