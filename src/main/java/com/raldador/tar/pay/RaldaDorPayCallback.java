/*
 * Each pay request ends in one of these, which carries its fee index.
 */
package com.raldador.tar.pay;

public interface RaldaDorPayCallback {
	//支付成功
	void onSuccess(int feeIndex);
	//支付失败
	void onFaild(int feeIndex);
}
