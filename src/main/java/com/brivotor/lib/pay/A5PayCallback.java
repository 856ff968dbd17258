/*
 * Receives a pay result code, as listed in A5Pay, with the fee index it answers.
 */
package com.brivotor.lib.pay;

public interface A5PayCallback {
	void onPayResult(int resultCode, int feeIndex);
}
