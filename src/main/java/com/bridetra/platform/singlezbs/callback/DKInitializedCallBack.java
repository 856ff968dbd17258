/*
 * Receives the list of non-consumable items, and each paid order's id, item id and price as
 * strings.
 */
package com.bridetra.platform.singlezbs.callback;

import java.util.ArrayList;

/** 支付初始化回调 */
public interface DKInitializedCallBack {
	void onNonConsumerListReceived(ArrayList<String> items);

	void onOrderPaymentSuccess(String orderId, String itemId, String price);
}
