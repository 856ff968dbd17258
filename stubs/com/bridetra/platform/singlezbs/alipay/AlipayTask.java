// Stand-in for the call into the Alipay secure-pay app: there is no Alipay app on this host.
// Every order answers unpaid, as the app's result message to the handler handed in
// (what = the given id, obj = "resultStatus={6001};memo={...};result={}"), unless a test has set
// testPays. Nothing is charged.
package com.bridetra.platform.singlezbs.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class AlipayTask {

	/** Test-only: a test sets this to make the next order pay. Main code never sets it. */
	public static boolean testPays;

	public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
		String result = testPays
				? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
		testPays = false;
		Message msg = handler.obtainMessage(what, result);
		handler.sendMessage(msg);
		return true;
	}
}
