/*
 * Owns the AsyncHttpClient used to send HttpRequest objects; postRequest hands the stored context
 * and client to the request's execute.
 */
package com.tencent.agsdk.framework.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.params.HttpProtocolParams;

public class HttpRequestManager {

    private static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
    private static final int DEFAULT_TIME_OUT = 15 * 1000;

    private Context mContext;

    public HttpRequestManager(Context context) {
        mContext = context;
        
        // The client is static, so each new manager replaces it for all managers and gives it a 15
        // s timeout.
        mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClient.setTimeout(DEFAULT_TIME_OUT);
        // Turns off Expect: 100-continue, so a POST body is sent without waiting for an interim
        // server reply.
        HttpProtocolParams.setUseExpectContinue(mAsyncHttpClient.getHttpClient().getParams(), false);
        
    }

    /**
     * No setup happens here; the constructor does all of it.
     */
    public void init() {

    }

    public void postRequest(HttpRequest request) {
        request.execute(mContext, mAsyncHttpClient);
    }

    public AsyncHttpClient getAsyncHttpClient() {
        return mAsyncHttpClient;
    }
}
