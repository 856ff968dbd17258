// Stand-in for China Mobile MM SMS purchase's OnSMSPurchaseListener: the callbacks SMSPurchase
// reports to.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap info);
}
