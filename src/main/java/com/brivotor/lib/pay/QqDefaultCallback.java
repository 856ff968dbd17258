package com.brivotor.lib.pay;

import android.util.Log;

import com.tencent.unipay.offline.TencentUnipayCallBack;

/**
 * Unipay callback for answers that come with no order of QqPay's waiting; it only logs them.
 */
class QqDefaultCallback implements TencentUnipayCallBack {

	final QqPay owner;

	QqDefaultCallback(QqPay owner) {
		this.owner = owner;
	}

	public void OnResult(int failType, String resultInfo) {
		// owner.feeIndex is read when the answer arrives, not when the order was made.
		Log.e("A5Lib", "QqPay result " + failType + " " + resultInfo + " feeIndex" + owner.feeIndex);
	}
}
