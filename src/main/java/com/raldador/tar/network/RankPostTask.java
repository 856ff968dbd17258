/*
 * Sends a form-encoded POST on a background thread and hands the response body to an Android
 * Handler. startRequest stores the parameter map and starts a thread that executes run. run posts
 * the data and sign entries, then sends a message with what 4104 carrying the body under the
 * rankInfo key. The handler is cleared after the first run, so later runs notify no one.
 */
package com.raldador.tar.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class RankPostTask implements Runnable {
    private Handler mHandler;
    private Map mParams;
    private int mWhat;
    private String url;

    public RankPostTask(String url, Handler handler) {
        this.url = url;
        this.mHandler = handler;
        this.mWhat = 4104;
    }

    private String postRequest() {
        String result = "";
        try {
            HttpParams httpParams = new BasicHttpParams();
            // Waits at most 2 seconds to connect and 4 seconds between reads.
            HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
            HttpConnectionParams.setSoTimeout(httpParams, 4000);
            HttpClient client = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(this.url);
            List pairs = new ArrayList();
            // Only the data and sign entries of the map are sent; any other keys are ignored.
            pairs.add(new BasicNameValuePair("data", (String) this.mParams.get("data")));
            pairs.add(new BasicNameValuePair("sign", (String) this.mParams.get("sign")));
            httpPost.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
            HttpResponse response = client.execute(httpPost);
            // Any status other than 200 is logged and yields an empty result, and so do the
            // exceptions caught below.
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.v("HttpStatus", new StringBuilder(String.valueOf(response.getStatusLine().getStatusCode())).toString());
                return result;
            }
            result = EntityUtils.toString(response.getEntity());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("httpPostError", e.toString());
        }
        return result;
    }

    public final void startRequest(Map map) {
        this.mParams = map;
        new Thread(this).start();
    }

    @Override
    public final void run() {
        // Without a map nothing is posted or sent, but the handler is still cleared.
        if (this.mParams != null) {
            String data = postRequest();
            if (this.mHandler != null) {
                Message message = this.mHandler.obtainMessage();
                message.what = this.mWhat;
                Bundle bundle = new Bundle();
                // An empty string is delivered when the request failed, so the receiver cannot
                // tell a failure from an empty body.
                bundle.putString("rankInfo", data);
                message.setData(bundle);
                this.mHandler.sendMessage(message);
            }
        }
        this.mHandler = null;
    }
}
