/*
 * Receives the stages of an account or contest request, each call tagged with the request's type.
 */
package com.bridetra.platform.singlezbs.request;

/** 账号、竞赛接口的回调 */
public interface RequestCallback {
	void onStart(int requestType);

	void onFailure(int requestType, int errorCode, String msg);

	void onSuccess(int requestType, Object result);

	void onTimeout(int requestType);
}
