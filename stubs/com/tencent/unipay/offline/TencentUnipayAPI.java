// Stand-in for Tencent unipay offline's TencentUnipayAPI: every payment answers unpaid through the
// callback set last for its path, unless a test has set testPays. No SMS is sent.
package com.tencent.unipay.offline;

import android.app.Activity;

import java.util.HashMap;

public class TencentUnipayAPI {

	public static final int PAY_OK = 0;
	/** The stand-in's failure type for smsPayEntry (0 paid, 1 and 2 mean other things). */
	public static final int PAY_UNPAID = -1;
	public static final int MM_BILLING_OK = 1001;
	/** The stand-in's failure code for smsMobileMMPayEntry. */
	public static final int MM_BILLING_UNPAID = -1;

	/** Test-only: a test sets this to make the next payment pay. Main code never sets it. */
	public static boolean testPays;

	private TencentUnipayCallBack callBack;
	private TencentUnipayMMMobilepayCallBack mmCallBack;
	private String mmAppId;

	public TencentUnipayAPI(Activity activity) {
	}

	public void setMobileGameBase(int base) {
	}

	public void setUnicomGameBase(int base) {
	}

	public void setTelecomGameBase(int base) {
	}

	public void setTencentUnipayMobileMMParams(String appId, String appKey) {
		mmAppId = appId;
	}

	public void setCallBack(TencentUnipayCallBack callBack) {
		this.callBack = callBack;
	}

	public void setCallBack(TencentUnipayMMMobilepayCallBack callBack) {
		this.mmCallBack = callBack;
	}

	public void init(int env) {
		if (mmCallBack != null) {
			mmCallBack.onInitFinish(mmAppId == null ? "no MM params" : "");
		}
	}

	public void destory() {
		callBack = null;
		mmCallBack = null;
	}

	public void smsPayEntry(String offerId, String channelId, String gameId, String gameName,
			String goodsId, String goodsName, int pointId, String money) {
		boolean paid = takeTestPays();
		if (callBack != null) {
			callBack.OnResult(paid ? PAY_OK : PAY_UNPAID,
					(paid ? "paid " : "not paid ") + goodsId + " " + money);
		}
	}

	public void smsMobileMMPayEntry(String mmPayCode, String tag, String offerId,
			String channelId, String gameId, String gameName, String goodsId, String goodsName,
			int pointId, String money) {
		boolean paid = takeTestPays();
		if (mmCallBack != null) {
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("Paycode", mmPayCode);
			mmCallBack.onBillingFinish(paid ? MM_BILLING_OK : MM_BILLING_UNPAID, info,
					paid ? "paid" : "not paid");
		}
	}

	private static boolean takeTestPays() {
		boolean paid = testPays;
		testPays = false;
		return paid;
	}
}
