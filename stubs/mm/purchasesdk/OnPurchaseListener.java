// Stand-in for China Mobile MM IAP's OnPurchaseListener: the callbacks Purchase reports to.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap info);
}
