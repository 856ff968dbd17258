/*
 * Routes payments through TencentUnipayAPI and picks a billing path by the operator value that
 * TencentUnipayOperatorInfo gives at construction. The constructor loads the app id and key, three
 * parallel fee-code arrays, fee names, money strings, and the offer, channel, game id and game
 * name, all by resource name. All arrays share one fee index. For operator 0 or -1 it also sets
 * the mobile MM parameters and a QqMobileCallback whose onInitFinish sets initDone. pay logs and
 * posts a QqPayTask, which chooses the callback class and SDK entry point for the operator. Both
 * callback classes share this object's feeIndex and callback fields.
 */
package com.brivotor.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.brivotor.lib.util.CommUtils;
import com.tencent.unipay.offline.TencentUnipayAPI;
import com.tencent.unipay.offline.TencentUnipayCallBack;
import com.tencent.unipay.offline.TencentUnipayMMMobilepayCallBack;
import com.tencent.unipay.offline.common.TencentUnipayOperatorInfo;

import java.util.HashMap;

public class QqPay implements A5Pay {
	
	private Handler handler;
	/**
	 * Static and reset to false here; only QqMobileCallback.onInitFinish sets it, and pay does not
	 * check it.
	 */
	private static boolean initDone;
    private static String appId = null;
    private static String appKey = null;
    /**
     * Package-visible so QqPayTask can read these arrays. These three arrays, feeNames and
     * feeMoneys need an entry at every index pay is given.
     */
    static String[] mmwFeeCodes = null;
    static String[] cuFeeCodes = null;
    static String[] ctFeeCodes = null;
    String offerId;
    String channelId;
    String gameId;
    String gameName;
    TencentUnipayAPI unipayApi;
    /**
     * Written by every callback constructor, so the most recently built callback decides which
     * index and callback a result is reported for.
     */
    int feeIndex = -1;
    A5PayCallback callback;
    private String[] spareCodesA = null;
    private String[] spareCodesB = null;
    String[] feeNames = null;
	String[] feeMoneys = null;
	
	int operator = -1;

	public QqPay(Activity activity) {
		initDone = false;
		this.handler = new Handler();
		operator = new TencentUnipayOperatorInfo(activity).getOperator();
		Log.e("GLib:QqPay:", "operator "+operator);
		String packageName = activity.getPackageName();

		appId = activity.getString(CommUtils.getResString(packageName,
				"a5_sms_qq_mmw_app_id"));
		appKey = activity.getString(CommUtils.getResString(packageName,
				"a5_sms_qq_mmw_app_key"));
		mmwFeeCodes = activity.getResources().getStringArray(
				CommUtils.getResArray(packageName, "a5_sms_qq_mmw_codes"));
		ctFeeCodes = activity.getResources().getStringArray(
				CommUtils.getResArray(packageName, "a5_sms_qq_ct_codes"));
		cuFeeCodes = activity.getResources().getStringArray(
				CommUtils.getResArray(packageName, "a5_sms_qq_cu_codes"));
		feeNames = activity.getResources().getStringArray(
				CommUtils.getResArray(packageName, "a5_sms_fee_names"));
		feeMoneys = activity.getResources().getStringArray(
				CommUtils.getResArray(packageName, "a5_sms_fee_moneys"));
		offerId = activity.getString(CommUtils.getResString(packageName,
				"qq_offer_id"));
		channelId = activity.getString(CommUtils.getResString(packageName,
				"qq_channel_id"));
		gameId = activity.getString(CommUtils.getResString(packageName,
				"qq_game_id"));
		gameName  = activity.getString(CommUtils.getResString(packageName,
				"a5_game_info_name"));
		unipayApi = new TencentUnipayAPI(activity);
		// Operator -1 takes this branch as well as 0, matching the default case in QqPayTask.
		if (operator == 0 || operator == -1)
		{
			unipayApi.setMobileGameBase(12);
			unipayApi.setTencentUnipayMobileMMParams(appId, appKey);
			unipayApi.setCallBack( new QqMobileCallback());
		}
		unipayApi.init(0);
	}
	
	/**
	 * Maps the SDK failType to the caller's result: 0 gives 1, 2 gives 3, 1 reports nothing, and
	 * any other value gives 0. Example: failType 5 calls callback.onPayResult(0, feeIndex).
	 */
	class QqResultCallback implements TencentUnipayCallBack {
		public QqResultCallback(int feeIndex, A5PayCallback callback) {
			QqPay.this.feeIndex = feeIndex;
			QqPay.this.callback = callback;
		}

		public void OnResult(int failType, String resultInfo) {
			if (failType == 0)
			{
				callback.onPayResult(1, feeIndex);
			}
			else if (failType == 2)
			{
				callback.onPayResult(3, feeIndex);
			}
			else if (failType != 1)
			{
				callback.onPayResult(0, feeIndex);
			}
		}
	}
	
	TencentUnipayCallBack resultCallback = new QqDefaultCallback(this);
	
	/**
	 * The no-arg constructor, used at init, clears the shared feeIndex and callback; the two-arg
	 * one sets them for an order.
	 */
	class QqMobileCallback implements TencentUnipayMMMobilepayCallBack {
		public QqMobileCallback() {
			QqPay.this.feeIndex = -1;
			QqPay.this.callback = null;
		}
		
		public QqMobileCallback(int feeIndex, A5PayCallback callback) {
			QqPay.this.feeIndex = feeIndex;
			QqPay.this.callback = callback;
		}

		/**
		 * Reports 1 with the shared fee index whenever a callback is set. failType and resultInfo
		 * are not read, and nothing is reported while callback is null.
		 */
		public void onBillingFinish(int failType, HashMap resultInfo, String result) {
			if (callback != null)
			{
				callback.onPayResult(1, feeIndex);
			}
			else if (callback != null)
			{
				callback.onPayResult(0, feeIndex);
			}
		}

		public void onInitFinish(String errInfo) {
			initDone = true;
		}
	}
	
	public String getName() {
		return "腾讯";
	}

	public A5PayInfo getA5PayInfo(int index) {
		
		return null;
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Releases the SDK object through its destory method, if one was built.
	 */
	public void onDestroy() {
		if (unipayApi != null) {
			unipayApi.destory();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onStop() {
	}
	
	/**
	 * All three code arrays are indexed for logging before the post, so an index outside any of
	 * them throws here, on the caller's thread, before a task is queued.
	 */
	public void pay(int feeIndex, A5PayCallback callback) {
		Log.e("A5Lib", "QqPay mmwfeeCodes" + mmwFeeCodes[feeIndex] + "feeIndex"+feeIndex);
		Log.e("A5Lib", "QqPay cufeeCodes" + cuFeeCodes[feeIndex] + "feeIndex"+feeIndex);
		Log.e("A5Lib", "QqPay ctfeeCodes" + ctFeeCodes[feeIndex] + "feeIndex"+feeIndex);
		handler.post(new QqPayTask(this, feeIndex, callback));
	}
}
