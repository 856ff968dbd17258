/*
 * Base for one encrypted POST call: subclasses supply the URL, the raw body and handlers for
 * success and failure, and execute sends it through the AsyncHttpClient it is given. When isEncode
 * is set, the body is TEA-encoded before sending, and the reply, on success or failure, is
 * TEA-decoded with the same coder before it reaches the subclass hooks. Helpers turn a failed
 * status into an SDK error code and a readable message, and getDomain reads the server base
 * address from config.
 */
package com.tencent.agsdk.framework.request;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.framework.config.ConfigManager;
import com.tencent.agsdk.libware.encrypt.TEACoding;
import com.tencent.agsdk.libware.tools.CommonUtil;
import com.tencent.agsdk.libware.tools.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

public abstract class HttpRequest {
    /**
     * Separators for form-style key=value pairs joined with '&'; Response.toString uses the join
     * separator.
     */
    public static final String HTTP_REQ_ENTITY_MERGE = "=";
    public static final String HTTP_REQ_ENTITY_JOIN = "&";
    public static final String HTTP_REQ_DOMAIN = "AGSDK_URL";
    /**
     * Static, so it switches encoding for every request at once; this class only ever gives it the
     * value true.
     */
    private static boolean isEncode = true;
    /**
     * One coder per request, built with a fixed key; execute encodes with it and the response
     * handler decodes replies with it.
     */
    private TEACoding teaCode = new TEACoding("msdkmsdkmsdkmsdk".getBytes());
    /**
     * Resolved when the request is constructed, so MSDKSystem must already hold an activity by
     * then.
     */
    protected final Context mAppContext = MSDKSystem.getInstance().getActivity().getApplicationContext();

    public HttpRequest() {
    }

    /**
     * Null becomes an empty string, and if UTF-8 were unsupported it falls back to the
     * platform-default encode overload. Example: 'a b&c' gives 'a+b%26c'.
     */
    private static String getUrlEncodeValue(String param) {
        if (param == null) {
            param = "";
        }
        String backValue = "";
        try {
            backValue = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            backValue = URLEncoder.encode(param);
        }
        return backValue;
    }

    /**
     * Builds the entity and posts asynchronously; results arrive in mResponseHandler, not as a
     * return value.
     */
    public final void execute(Context context, AsyncHttpClient client) {
        // 编码
        byte[] body = getBody();
        ByteArrayEntity entity = null;
        // A null body is only logged, so the POST goes out with a null entity.
        if(body != null) {
        	if(isEncode) {
        		byte[] secrect = teaCode.encode(body);
        		entity = new ByteArrayEntity(secrect);
        	} else {
        		entity = new ByteArrayEntity(body);
        	}
        	
        } else {
        	Logger.d("execute body is null");
        }
       
        String url = getUrl();
        Logger.d("req url:"+url);
        // Fixed headers: the form content type plus the encryption markers for the request and the
        // reply.
        Header[] header = new Header[3];
        header[0] = new BasicHeader("Content-Type", HttpRequestPara.HTTP_REQ_CONTENT_TYPE);
        header[1] = new BasicHeader("Content-Encrypt", "msdktea");
        header[2] = new BasicHeader("Accept-Encrypt", "msdktea");
        // The null argument is the contentType parameter of AsyncHttpClient.post; the type travels
        // in the header array instead.
        client.post(context, url, header, entity, null, mResponseHandler);
    }
    
    /**
     * Maps a failed status to an SDK code and ignores the throwable: 0 (no HTTP reply) gives
     * -10050, anything above 300, such as 404, gives -10042, and anything else, such as 300, gives
     * -10040.
     */
    public int processNetErrorCode(int statusCode, Throwable throwable) {
        int ret = -10040;
        if (statusCode == 0) {
            ret = -10050;
        } else if (statusCode > 300) {
            ret = -10042;
        }
        return ret;
    }
    
    /**
     * Example: status 500 with no throwable and no body gives 'statusCode:500,
     * throwable:null,response:null'; the body is turned into text with the platform default
     * charset.
     */
    public String processNetErrorMsg(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        String ret = "statusCode:" + statusCode + ", throwable:" + (throwable == null ? "null" : throwable.getMessage()) + ",response:" + (responseBody == null ? "null" : new String(responseBody));
        return ret;
    }

    /**
     * Shared by all calls made through this instance; it decodes the raw reply with teaCode when
     * isEncode is set and passes a null reply on as null, so the hooks must accept a null body.
     */
    private AsyncHttpResponseHandler mResponseHandler = new AsyncHttpResponseHandler() {


        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
            byte[] body = null;
            if(responseBody == null) {
            	Logger.d("responseBody is null");
            } else {
            	if(isEncode) {
            		body = teaCode.decode(responseBody);;
            	} else {
            		body = responseBody;
            	}
            }
            
            HttpRequest.this.onRequestFailure(statusCode, headers, body, throwable);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        	byte[] body = null;
            if(responseBody == null) {
            	Logger.d("responseBody is null");
            } else {
            	if(isEncode) {
            		body = teaCode.decode(responseBody);
            	} else {
            		body = responseBody;
            	}
            }
            
            HttpRequest.this.onRequestSuccess(statusCode, headers, body);
        }
    };

    // /////////////////////////////////////////////////////////////////////
    // Abstract method
    // /////////////////////////////////////////////////////////////////////
    /**
     * api
     *
     * @return url
     */
    protected abstract String getUrl();

    /**
     * Raw, unencoded payload; execute encodes it, and a null return only gets logged.
     */
    protected abstract byte[] getBody();

    protected abstract void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody);

    protected abstract void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable);

    protected abstract String getReqValue(String param);

    // /////////////////////////////////////////////////////////////////////
    // Override Method
    // /////////////////////////////////////////////////////////////////////
    protected String getContentType() {
        return HttpRequestPara.HTTP_REQ_CONTENT_TYPE;
    }

    /**
     * Reads AGSDK_URL from config; a value containing 'test' or 'dev' shows a long Toast and logs
     * an error, and an empty value becomes ''.
     */
    protected String getDomain() {
        String domainUrl = ConfigManager.readValueByKey(
            MSDKSystem.getInstance().getActivity(), HTTP_REQ_DOMAIN);

        if (domainUrl.contains("test") || domainUrl.contains("dev")) {
            Toast.makeText(MSDKSystem.getInstance().getActivity(), "You are using: " + domainUrl, Toast.LENGTH_LONG).show();
            Logger.e("You are using: " + domainUrl);
        }
        if (CommonUtil.ckIsEmpty(domainUrl)) {
            Logger.e("Domain is not found in config file");
            domainUrl = "";
        }
        return domainUrl;
    }

    protected abstract String getClientSecret();
}
