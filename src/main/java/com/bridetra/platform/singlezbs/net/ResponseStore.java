/*
 * Sends a request body to a URL and hands the reply to a callback.
 */
package com.bridetra.platform.singlezbs.net;

/** 发送请求并把应答交给回调 */
public interface ResponseStore {
	void sendRequest(String url, int requestType, String body, NetworkCallback callback);
}
