/*
 * Sends one notice fetch and reports its outcome. The body is the JSON form of a NoticeParams, and
 * the URL carries the app id, a millisecond timestamp and a signature over the app key. Both
 * response callbacks build a NoticeResponse and pass it to the handler when one is set. A network
 * failure, an empty body and an unparsable body each get ret -2 with their own error_code. A
 * parsed body goes through NoticeResponse.parseJson, which may also change the notice database
 * before the handler runs.
 */
package com.tencent.agsdk.module.notice.request;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.framework.request.HttpRequest;
import com.tencent.agsdk.libware.tools.HexUtil;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.libware.tools.SafeJSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实际发出的网络包
 */
public class NoticeRequest extends HttpRequest {

    /**
     * Path appended to getDomain() to form the request URL.
     */
    public static final String NOTICE_ACTION = "/notice/gather_data/";
    private NoticeParams mNoticeParams = null;
    private NoticeResponseHandler mHandler = null;

    public NoticeRequest(final NoticeParams noticeParams, final NoticeResponseHandler handler) {
        mNoticeParams = noticeParams;
        mHandler = handler;
    }

    @Override
    protected byte[] getBody() {

        // A JSONException from put is only printed, so the body then holds just the keys added
        // before it.
        JSONObject bodyJson = new JSONObject();

        try {
            bodyJson.put("appid", mNoticeParams.mAppId);
            bodyJson.put("matid", mNoticeParams.mMatid);
            bodyJson.put("openid", mNoticeParams.mOpenId);
            bodyJson.put("os", mNoticeParams.mOs);
            bodyJson.put("osVersion", mNoticeParams.mOsVersion);
            bodyJson.put("tradeMark", mNoticeParams.mTradeMark);
            bodyJson.put("resolution", mNoticeParams.mResolution);
            bodyJson.put("apn", mNoticeParams.mApn);
            bodyJson.put("msdkVersion", mNoticeParams.mMsdkVersion);
            bodyJson.put("protocolVer", mNoticeParams.mProtocolVer);
            bodyJson.put("lastTime", mNoticeParams.mLastTime);
            bodyJson.put("noticeVersion", mNoticeParams.mNoticeVersion);
            bodyJson.put("screenDir", mNoticeParams.mScreenDir);
            bodyJson.put("screenDpi", mNoticeParams.mScreenDpi);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.d(bodyJson.toString());

        // getBytes() encodes with the platform default charset.
        return bodyJson.toString().getBytes();
    }

    @Override
    protected String getClientSecret() {
        // The app key is the secret hashed with the timestamp in getUrl.
        return MSDKSystem.getInstance().getAppKey();
    }

    @Override
    protected String getReqValue(String key) {
        return null;
    }

    @Override
    protected String getUrl() {

        String url = getDomain() + NOTICE_ACTION;

        try {
            // The same timestamp string goes into the hashed input and the timestamp parameter, so
            // both must come from this one variable.
            String strTime = "" + System.currentTimeMillis();
            MessageDigest md = MessageDigest.getInstance("MD5");
            String msgSig = MSDKSystem.getInstance().getAppId();
            // The signature input is the secret followed by the timestamp, e.g. key "k" at time
            // 123 hashes "k123".
            String bSrc = getClientSecret() + strTime;

            md.update(bSrc.getBytes());
            byte[] b2 = md.digest();
            String strSig = HexUtil.bytes2HexStr(b2);
            // The hex digest is sent in lowercase.
            strSig = strSig.toLowerCase(Locale.CHINA);

            url += "?appid=" + msgSig;
            url += "&timestamp=" + strTime;
            url += "&sig=" + strSig;
            // If MD5 is unavailable the catch leaves the URL as domain plus path, with no query
            // string.
            url += "&encode=1";

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Logger.d("url: " + url);

        return (url);
    }

    @Override
    protected void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
        // Network-level failure: ret is -2, and error_code and msg come from the base-class
        // helpers using the status code, headers, body and throwable.
        NoticeResponse response = new NoticeResponse();
        response.ret = -2;
        response.error_code = processNetErrorCode(statusCode, e);
        response.msg = processNetErrorMsg(statusCode, headers, responseBody, e);

        Logger.d(response.toString());

        // Without a handler the response is only built and logged.
        if (mHandler != null)
            mHandler.onResponse(response);
    }

    @Override
    protected void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        NoticeResponse response = new NoticeResponse();

        // A null or zero-length body gets error_code -10043; a body that fails JSON parsing gets
        // -10044; both set ret -2.
        if (responseBody != null && responseBody.length != 0) {
            String netContent = new String(responseBody);
            Logger.d("netContent=>" + netContent);

            try {
                // When the reply's ret is 0, parseJson also stores and deletes notices, so the
                // database is updated before the handler is called.
                response.parseJson(new SafeJSONObject(netContent));
            } catch (JSONException e) {
			    Logger.d("notice JSONException json: " + netContent);
                response.ret = -2;
                response.error_code = -10044;
                response.msg = "notice JsonException:" + e.getMessage() + " statusCode:" + statusCode;
            }
        } else {
            response.ret = -2;
            response.error_code = -10043;
            response.msg = "notice msg body is null, statusCode:" + statusCode;
        }

        Logger.d(response.toString());

        if (mHandler != null)
            mHandler.onResponse(response);
    }
}
