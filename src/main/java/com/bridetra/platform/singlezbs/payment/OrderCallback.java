/*
 * Contract for starting an order with a network callback and for cancelling it.
 */
package com.bridetra.platform.singlezbs.payment;

import com.bridetra.platform.singlezbs.net.NetworkCallback;

public interface OrderCallback {
	public void startOrder(NetworkCallback callback);
	public void cancel();
}
