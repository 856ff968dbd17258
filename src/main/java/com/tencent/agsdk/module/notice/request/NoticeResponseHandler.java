/*
 * Callback that NoticeRequest gives each NoticeResponse to, on success and on failure.
 */
package com.tencent.agsdk.module.notice.request;

public interface NoticeResponseHandler {

    public void onResponse(final NoticeResponse response);

}
