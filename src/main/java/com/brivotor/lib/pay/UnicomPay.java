/*
 * Adapts the com.unicom.dcLoader Utils SDK to A5Pay. The constructor loads the Unicom fee-code
 * array and starts the SDK in mode 0 or 1, chosen by the is_official_version string resource. pay
 * posts a UnicomPayTask to the handler. Its UnipayResultListener turns the SDK result code into
 * the caller's result and logs the fee code at that index. The lifecycle methods do nothing here.
 */
package com.brivotor.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.brivotor.lib.util.CommUtils;
import com.unicom.dcLoader.Utils;

public class UnicomPay implements A5Pay {

    private Handler handler;
    private Activity activity;
    static String[] feeCodes = null;
    /**
     * 0 when is_official_version parses as true, 1 otherwise; the value is passed straight to
     * initSDK.
     */
    private static int versionFlag = 0;

    public UnicomPay(Activity activity) {
        this.activity = activity;
        this.handler = new Handler();

        initSdk();
    }
    
    class UnipayResultListener implements Utils.UnipayPayResultListener {
    	private A5PayCallback callback;
    	private int feeIndex;
    	public UnipayResultListener(int i, A5PayCallback callback) {
    		this.feeIndex = i;
    		this.callback = callback;
    	}
		/**
		 * Codes 1, 9 and 15 map to 1, code 3 maps to 2, and code 2 or any other code maps to 0.
		 * Example: resultCode 15 calls callback.onPayResult(1, feeIndex).
		 */
		public void PayResult(String payCode, int resultCode, String resultInfo) {
			Log.e("A5Lib", 
					String.format("CUPay %s,%d,%s", feeCodes[feeIndex], resultCode, resultInfo));
			switch (resultCode) {
				case 1:
				case 9:
				case 15:
					callback.onPayResult(1, feeIndex);
					break;
				case 2:
					callback.onPayResult(0, feeIndex);
					break;
				case 3:
					callback.onPayResult(2, feeIndex);
					break;
				default:
					callback.onPayResult(0, feeIndex);
			}
		}
    	
    }
    /**
     * Returns null when the name resolves to an id of 0 or below, instead of calling getString
     * with it.
     */
    private String getResourceString(String resourceName) {
        int resId = CommUtils.getResString(activity.getPackageName(),
        		resourceName);
        if (resId > 0) {
            return activity.getString(resId);
        } else {
            return null;
        }
    }
    private void initSdk() {

        String packageName = activity.getPackageName();

        feeCodes = activity.getResources().getStringArray(
                CommUtils.getResArray(packageName, "a5_sms_cu_codes"));
        
        // A missing resource gives null, and Boolean.parseBoolean(null) is false, so versionFlag
        // becomes 1. Only a case-insensitive "true" gives 0.
        versionFlag = Boolean.parseBoolean(getResourceString("is_official_version")) ? 0 : 1;
        
        Log.e("A5Lib", "is official version: " + versionFlag);
        
        if (versionFlag == 0) {
        	Utils.getInstances().initSDK(activity, 0);
        } else if (versionFlag == 1) {
        	Utils.getInstances().initSDK(activity, 1);
        }
    }

    public String getName() {
        return "中国联通";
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

    public void onDestroy() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onStop() {

    }

    public void pay(int index, A5PayCallback callback) {
    	handler.post(new UnicomPayTask(this, index, callback));
    }
}
