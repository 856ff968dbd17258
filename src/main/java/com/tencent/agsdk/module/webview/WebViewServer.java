/*
 * Static entry point that opens a URL in WebViewManager's full-screen browser dialog.
 */
package com.tencent.agsdk.module.webview;

/**
 * 内置浏览器对外接口, over WebViewManager.
 */
public class WebViewServer {
	public static void openURL(String url) {
		WebViewManager.getInstance().openURL(url);
	}
}
