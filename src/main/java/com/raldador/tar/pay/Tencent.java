/*
 * Wraps the AGSDKApi game SDK in a lazily created singleton that forwards Android activity
 * lifecycle events and notice requests to it. Each call is skipped when the SDK class was not
 * found. init stores the activity that the later lifecycle calls pass on, and setActivity replaces
 * it.
 */
package com.raldador.tar.pay;

import android.app.Activity;
import android.content.Intent;

import com.tencent.agsdk.api.AGSDKApi;
import com.tencent.agsdk.api.AGSDKListener;
import com.tencent.agsdk.module.notice.eMSG_NOTICETYPE;

public class Tencent {
	/**
	 * Shared by all lifecycle forwarders and null until init or setActivity runs.
	 */
	private static Activity currentActivity = null;
	private static Tencent instance;
	
	private static boolean has_sdk = false;
	
	private Tencent() {
		try {
			// If the class is missing, has_sdk stays false and every SDK call is skipped.
			Class.forName("com.tencent.agsdk.api.AGSDKApi");
			has_sdk = true;
		} catch (Exception e) {
			has_sdk = false;
		}
	}
	
	public static Tencent getInstance() {
		if (instance == null)
			instance = new Tencent();
		
		return instance;
	}
	
	/** 方法描述：调用公告 */
	public void getNoticeData() {
		if (has_sdk) {
			// Requests alert notices for "1" and then "2".
			AGSDKApi.showNotice(eMSG_NOTICETYPE.ALERT, "1");
			AGSDKApi.showNotice(eMSG_NOTICETYPE.ALERT, "2");
		}
	}
	
	/** 初始化AGSDK并设置回调 */
	public void init(Activity activity) {
		if (has_sdk) {
			currentActivity = activity;
			
			AGSDKApi.onCreate(activity);
			AGSDKApi.setListener(new AGSDKListener() {
				public String OnCrashExtMessageNotify() {
					return "finished";
				}
			});
		}
	}
	
	public void onDestroy() {
		if (has_sdk) {
			AGSDKApi.onDestroy(currentActivity);
		}
	}
	
	public void onNewIntent(Intent intent) {
		if (has_sdk) {
			// Uses the given intent rather than the stored activity.
			AGSDKApi.onNewIntent(intent);
		}
	}
	
	public void onPause() {
		if (has_sdk) {
			AGSDKApi.onPause(currentActivity);
		}
	}
	
	public void onRestart() {
		if (has_sdk) {
			AGSDKApi.onRestart(currentActivity);
		}
	}
	
	public void onResume() {
		if (has_sdk) {
			AGSDKApi.onResume(currentActivity);
		}
	}
	
	public void onStop() {
		if (has_sdk) {
			AGSDKApi.onStop(currentActivity);
		}
	}
	
	public void setActivity(Activity activity) {
		if (has_sdk) {
			currentActivity = activity;
		}
	}
	
	/** 方法描述：调用滚动公告 */
	public void showScrollNotice() {
		if (has_sdk) {
			AGSDKApi.showNotice(eMSG_NOTICETYPE.SCROLL, "2");
		}
	}
	
}
