/*
 * Wraps the mm.sms.purchasesdk SMSPurchase singleton as an A5Pay and is itself the SDK listener.
 * Unlike MmPay, the constructor already registers the app info and starts smsInit, so onCreate
 * only logs. pay stores the callback and index in instance fields and then posts an MmwPayTask.
 * onBillingFinish reports 1 through those fields and clears them, so only one pending payment is
 * tracked. A second pay before billing finishes replaces the first one's callback.
 */
package com.brivotor.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.brivotor.lib.util.CommUtils;
import com.chinaMobile.MobileAgent;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class MmwPay implements A5Pay, OnSMSPurchaseListener {
	
	/**
	 * Static, reset to false by each constructor and set only by onInitFinish.
	 */
	private static boolean initDone;
	private static SMSPurchase smsPurchase;
	private int pendingFeeIndex = -1;
	Activity activity;
    private static String appId = null;
    private static String appKey = null;
    private Handler handler = null;
	static String[] feeCodes = null;
	private A5PayCallback pendingCallback = null;

	public MmwPay(Activity activity) {
		this.activity = activity;
		smsPurchase = SMSPurchase.getInstance();

		initDone = false;
		handler = new Handler();
		
		initParams();
	}

	private void initParams() {
		appId = activity.getString(CommUtils.getResString(activity.getPackageName(),
				"a5_sms_mmw_app_id"));
		appKey = activity.getString(CommUtils.getResString(activity.getPackageName(),
				"a5_sms_mmw_app_key"));
		feeCodes = activity.getResources().getStringArray(
				CommUtils.getResArray(activity.getPackageName(), "a5_sms_mmw_codes"));
		smsPurchase.setAppInfo(appId, appKey, 1);
		// Passes this object as listener, so onInitFinish and onBillingFinish below receive the
		// SDK results.
		SMSPurchase.getInstance().smsInit(activity, this);

	}

	public String getName() {
		return "MM平台(弱联网1.2.3版)";
	}

	public A5PayInfo getA5PayInfo(int index) {
		return null;
	}

	public void pay(int feeIndex, A5PayCallback callback) {
		// Stored before the init check, so a refused call still leaves its callback pending until
		// onBillingFinish clears it.
		pendingCallback = callback;
		if (!initDone) {
			callback.onPayResult(0, feeIndex);
			return;
		}
		pendingFeeIndex = feeIndex;
		Log.e("A5MMWPayFeeCode","计费点："+feeCodes[feeIndex]+
				":计费点索引:"+feeIndex);
		handler.post(new MmwPayTask(this, feeIndex));
	}
	
	public void onCreate() {
		Log.e("A5MMWPayInit",String.valueOf(appId));
	}
	
	public void onStart() {
	}
	
	public void onResume() {
		MobileAgent.onResume(activity);
	}
	
	public void onPause() {
		MobileAgent.onPause(activity);
	}
	
	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	public void onDestroy() {
	}

	public void onBillingFinish(int arg0, HashMap arg1) {
		if (pendingCallback != null)
		{
			pendingCallback.onPayResult(1,pendingFeeIndex);
		}
		else if(pendingCallback != null)
		{
			pendingCallback.onPayResult(0,pendingFeeIndex);
			
		}
		// Clearing both means a later billing event with no new pay finds a null callback and
		// reports nothing.
		pendingFeeIndex = -1;
		pendingCallback = null;
	}

	public void onInitFinish(int code) {
		// Set even when the code is not 1000, so pay proceeds after a failed init; other codes are
		// only logged.
		initDone = true;
		if (code != 1000) {
			Log.e("A5Lib:A5MMWPay:", "init failed code "+ code);
		}
	}
}
