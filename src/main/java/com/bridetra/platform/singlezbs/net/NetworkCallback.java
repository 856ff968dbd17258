/*
 * Receives request results keyed by requestType; DefaultResponseStore calls only onPaymentError
 * and onResponse, passing 0 as seq.
 */
package com.bridetra.platform.singlezbs.net;

import com.bridetra.platform.singlezbs.net.result.BaseResponse;

/**
 * 网络请求回调。requestType 为请求的标识(tag)；服务器返回 errorcode 非0 或网络失败时调用
 * onPaymentError，其余调用 onResponse。
 */
public interface NetworkCallback {

	/** 请求状态 */
	enum CallbackResult {
	}

	void onAsyncResult(CallbackResult result, int requestType);

	void onProgress(long done, long total, int requestType);

	void onPaymentError(int requestType, int httpStatus, int errorCode, String msg);

	void onResponse(int requestType, BaseResponse response, int seq);
}
