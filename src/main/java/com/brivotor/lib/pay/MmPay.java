/*
 * Adapts the mm.purchasesdk Purchase singleton to the A5Pay interface. The constructor loads the
 * app id, app key and fee-code array from resources into static fields. onCreate must run next: it
 * registers that app info and starts init, and the init listener sets the static initDone flag.
 * Until that flag is set, pay answers result 0 at once. After it, pay posts an MmPayTask to the
 * handler, which orders the fee code at the given index with a listener that reports 1 to the
 * caller when billing finishes.
 */
package com.brivotor.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.brivotor.lib.util.CommUtils;
import com.chinaMobile.MobileAgent;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MmPay implements A5Pay {
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that built this object, and
	 * posted tasks run there.
	 */
	private Handler handler;
	/**
	 * Static, so every instance shares it; each constructor resets it to false, and it stays false
	 * until the next onInitFinish.
	 */
	private static boolean initDone;
	private static Purchase purchase;
    Activity activity;
    private static String appId = null;
    private static String appKey = null;
    /**
     * Package-visible so MmPayTask can read a code by index; pay and the task both index it
     * directly, so feeIndex must be below its length.
     */
    static String[] feeCodes = null;

	public MmPay(Activity activity) {
		this.activity = activity;
		this.handler = new Handler();
		purchase = Purchase.getInstance();
		
		initDone = false;

		initParams();
	}

	private void initParams() {
		appId = activity.getString(CommUtils.getResString(activity.getPackageName(),
				"a5_sms_mm_app_id"));
		appKey = activity.getString(CommUtils.getResString(activity.getPackageName(),
				"a5_sms_mm_app_key"));
		feeCodes = activity.getResources().getStringArray(
				CommUtils.getResArray(activity.getPackageName(), "a5_sms_mm_codes"));
	}

	/**
	 * The no-arg form serves the init call and leaves callback null. The two-arg form carries one
	 * order's fee index and caller callback.
	 */
	class MmPurchaseListener implements OnPurchaseListener {

		private int feeIndex;
		private A5PayCallback callback;
		public MmPurchaseListener()
		{
			feeIndex = -1;
			callback = null;
		}
		public MmPurchaseListener(int feeIndex, A5PayCallback callback) {
			this.feeIndex = feeIndex;
			this.callback = callback;
		}
		public void onAfterApply() {
		}

		public void onAfterDownload() {
		}

		public void onBeforeApply() {
		}

		public void onBeforeDownload() {
		}

		/**
		 * Passes result 1 and the stored index to the callback; the code argument is not read.
		 */
		public void onBillingFinish(int code, HashMap arg1) {
			Log.e("---a5MMpay-----", "pay 成功");
			callback.onPayResult(1, feeIndex);
		}

		/**
		 * Sets initDone whatever code arrives, so pay proceeds after any init result.
		 */
		public void onInitFinish(int code) {
			initDone = true;
			Log.e("---a5MMpay-----", "pay 初始化完成");
		}

		public void onQueryFinish(int code, HashMap arg1) {
		}

		public void onUnsubscribeFinish(int code) {
		}

	}
	
	public String getName() {
		return "MM平台";
	}

	public A5PayInfo getA5PayInfo(int index) {
		
		return null;
	}

	/**
	 * Must follow the constructor, because setAppInfo uses the appId and appKey that initParams
	 * loaded.
	 */
	public void onCreate() {
		purchase.setAppInfo(appId, appKey);
		Log.e("---a5MMpay-----", "init 初始化开始");
		purchase.init(activity, new MmPurchaseListener());
	}

	public void onStart() {
	}

	public void onPause() {
		MobileAgent.onPause(activity);
	}

	public void onResume() {
		MobileAgent.onResume(activity);
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onStop() {
	}

	/**
	 * Example: while initDone is false, pay(2, cb) calls cb.onPayResult(0, 2) and posts nothing.
	 */
	public void pay(int feeIndex, A5PayCallback callback) {
		if (!initDone) {
			callback.onPayResult(0, feeIndex);
			Log.e("---a5MMpay-----", "pay 初始化未完成");
			return;
		}
		handler.post(new MmPayTask(this, feeIndex, callback));
		Log.e("A5MMPay", "feeIndex:" + feeIndex);
		Log.e("A5MMPay", feeCodes[feeIndex]);
	}
}
