/*
 * Turns Alipay's result message into one platform listener callback and a status update for the
 * stored order. Only messages with what 1 are processed. Status "3" is written on success and "2"
 * on every failure or exception path, in the finally block, so the stored row is updated whatever
 * branch runs.
 */
package com.bridetra.platform.singlezbs.payment2;

import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.alipay.PayResultParser;
import com.bridetra.platform.singlezbs.dao.OrderDao;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;

class PayResultHandler extends Handler {
	
	final AlipayPayment owner;

	PayResultHandler(final AlipayPayment owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 1: {
				
				// The dialog is closed before parsing, so it goes away even when the result string
				// cannot be read.
				owner.dismissProgress();
				String status = "1";
				try {
					// the status sits between "resultStatus={" and "};memo="
					int startIdx = result.indexOf("resultStatus=");
					int endIdx = result.indexOf("};memo=");
					// For "resultStatus={9000};memo=..." startIdx is 0, so the substring starts at
					// 14 and stops before "};memo=", giving "9000"; a missing marker makes the
					// index math throw, which lands in the catch below.
					String resultStatus = result.substring("resultStatus={".length() + startIdx , endIdx);
					
					owner.onResultStatus(resultStatus);
					// The parser's code picks the branch: 1 reports a failure and 0 reports an
					// exception, both with the numeric resultStatus; any other code falls through
					// to the raw status check.
					int retCode = new PayResultParser(result).getResultCode();
					
					if(retCode == 1) {
						status = "2";
						DKPlatform.getInstance().paymentResultListener.onPaymentFailed(owner.order.getOrderId(), owner.order.getItemId(), 
								Integer.valueOf(resultStatus), owner.activity.getString(ResourceUtil.getStringId(owner.activity, "result_status_10000")));
					} else if (retCode == 0) {
						status = "2";
						DKPlatform.getInstance().paymentResultListener.onPaymentException(owner.order.getOrderId(), owner.order.getItemId(), 
								Integer.valueOf(resultStatus), owner.activity.getString(ResourceUtil.getStringId(owner.activity, "result_status_10000")));
					} else {
	
						// Only status 9000 counts as success and moves the listener to progress 3;
						// any other status is reported as a failure, and a non-numeric one makes
						// Integer.valueOf throw into the catch.
						if(resultStatus.equals("9000")) {
							status = "3";
							DKPlatform.getInstance().paymentResultListener.onPaymentSuccess(owner.order.getOrderId(), owner.order.itemId);
							if (owner.order.listener != null) {
								owner.order.listener.onPaymentProgress(3);
							}
						} else {
							status = "2";
							DKPlatform.getInstance().paymentResultListener.onPaymentFailed(owner.order.getOrderId(), owner.order.getItemId(), 
									Integer.valueOf(resultStatus), owner.activity.getString(ResourceUtil.getStringId(owner.activity, "result_status_10000")));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					status = "2";
					// The exception's hash code is passed as the error code and its message as the
					// text.
					DKPlatform.getInstance().paymentResultListener.onPaymentException(owner.order.getOrderId(), owner.order.getItemId(), 
							e.hashCode(), e.getMessage());
				} finally {
					// The status is written even after an exception, so the stored order never
					// stays untouched once a result arrives.
					OrderDao.getInstance(owner.activity.getApplicationContext()).updateOrderStatus(owner.order.getOrderId(), status);
				}
				
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			// Exceptions escaping the inner block, such as from the finally update, are printed
			// and swallowed, so no listener call follows them.
			e.printStackTrace();
		}
	}
}
