/*
 * Runnable posted by UnicomPay.pay that passes the Unicom fee code at its index to the Utils pay
 * call, with an owner-bound listener that carries the index and callback.
 */
package com.brivotor.lib.pay;

import android.util.Log;

import com.brivotor.lib.A5Lib;
import com.unicom.dcLoader.Utils;

class UnicomPayTask implements Runnable {
	
	final UnicomPay owner;
	private final int index;
	private final A5PayCallback callback;

	UnicomPayTask(UnicomPay owner, int index, A5PayCallback callback) {
		this.owner = owner;
		this.index = index;
		this.callback = callback;
	}
	
	public void run() {
		Log.d("A5Lib", "CUPay feeCodes" + UnicomPay.feeCodes[index]);
		// Pays against the static A5Lib.activity, not the activity handed to UnicomPay.
		Utils.getInstances().pay(
				A5Lib.activity,
				UnicomPay.feeCodes[index],
				owner.new UnipayResultListener(index, callback));
	}
}
