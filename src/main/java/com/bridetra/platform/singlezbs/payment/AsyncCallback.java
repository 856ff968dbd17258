/*
 * Callback contract for a payment flow. It covers error and response notifications tagged with a
 * sequence number, progress reporting and async results, plus save and remove operations that each
 * return a boolean.
 */
package com.bridetra.platform.singlezbs.payment;

import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;

public interface AsyncCallback {
	public void onPaymentError(int retCode, int domain, int code, String what);
	public void onResponse(int type, BaseResponse response, int seq);
	public void onProgress(long total, long read, int count);
	public void onAsyncResult(NetworkCallback.CallbackResult result, int seq);
	public boolean save();
	public boolean remove();
}
