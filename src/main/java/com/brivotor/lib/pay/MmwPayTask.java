/*
 * Runnable posted by MmwPay.pay that sends the SMS order for the fee code at its index, with the
 * owner as listener.
 */
package com.brivotor.lib.pay;

import mm.sms.purchasesdk.SMSPurchase;

class MmwPayTask implements Runnable{

	final MmwPay owner;
	private final int index;

	MmwPayTask(MmwPay owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	public void run() {
		SMSPurchase.getInstance().smsOrder(
				owner.activity,
				MmwPay.feeCodes[index],
				owner);
	}
}
