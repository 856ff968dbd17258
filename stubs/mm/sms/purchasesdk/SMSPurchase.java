// Stand-in for China Mobile MM SMS purchase's SMSPurchase: init reports done, and every order
// answers unpaid (BILLING_UNPAID through the listener handed in) unless a test has set testPays.
// No SMS is sent.
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {

	public static final int INIT_OK = 1000;
	public static final int BILLING_OK = 1001;
	/** The stand-in's failure code; the callers count every code but BILLING_OK as failed. */
	public static final int BILLING_UNPAID = -1;

	/** Test-only: a test sets this to make the next order pay. Main code never sets it. */
	public static boolean testPays;

	private static SMSPurchase instance;

	private String appId;

	public static synchronized SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "init ok";
		case BILLING_OK:
			return "billing ok";
		case BILLING_UNPAID:
			return "billing failed: not paid";
		default:
			return "unknown code " + code;
		}
	}

	public void setAppInfo(String appId, String appKey, int mode) {
		this.appId = appId;
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
		boolean paid = testPays;
		testPays = false;
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("AppID", appId);
		info.put("Paycode", payCode);
		listener.onBillingFinish(paid ? BILLING_OK : BILLING_UNPAID, info);
	}
}
