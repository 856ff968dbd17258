package com.tencent.agsdk.module.webview;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens pages in a full-screen WebView dialog over the activity it was given.
 */
public class WebViewManager {
	/**
	 * Read without the lock once set; volatile makes the object fully built before another thread
	 * can see it.
	 */
	private static volatile WebViewManager instance;
	private Activity mActivity = null;

	public static WebViewManager getInstance() {
		if (instance == null) {
			synchronized (WebViewManager.class) {
				if (instance == null)
					instance = new WebViewManager();
			}
		}
		return instance;
	}

	/**
	 * openURL builds its WebView and dialog on this activity, so this must run first.
	 */
	public void init(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Links followed inside the page stay in the dialog.
	 */
	public void openURL(String url) {
		WebView webView = new WebView(mActivity);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		Dialog dialog = new Dialog(mActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(webView);
		dialog.show();
	}
}
