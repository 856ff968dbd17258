/*
 * Runnable posted by MmPay.pay that places one order through the Purchase singleton, using the fee
 * code at its index and a new listener bound to the owner.
 */
package com.brivotor.lib.pay;

import mm.purchasesdk.Purchase;

class MmPayTask implements Runnable{
	
	final MmPay owner;
	private final int index;
	private final A5PayCallback callback;

	MmPayTask(MmPay owner, int index, A5PayCallback callback) {
		this.owner = owner;
		this.index = index;
		this.callback = callback;
	}
	
	public void run() {
		Purchase.getInstance().order(
				owner.activity,
				MmPay.feeCodes[index],
				owner.new MmPurchaseListener(index, callback));
	}
}
