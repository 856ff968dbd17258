// Stand-in for China Mobile MM IAP's Purchase: init reports done, and every order answers unpaid
// (BILLING_UNPAID through the listener handed in) unless a test has set testPays.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {

	public static final int INIT_OK = 1000;
	public static final int BILLING_OK = 1001;
	/** The stand-in's failure code; the callers count every code but BILLING_OK as failed. */
	public static final int BILLING_UNPAID = -1;

	/** Test-only: a test sets this to make the next order pay. Main code never sets it. */
	public static boolean testPays;

	private static Purchase instance;

	private String appId;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		boolean paid = testPays;
		testPays = false;
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("AppID", appId);
		info.put("Paycode", payCode);
		listener.onBillingFinish(paid ? BILLING_OK : BILLING_UNPAID, info);
	}
}
