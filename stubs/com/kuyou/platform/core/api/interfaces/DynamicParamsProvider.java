// Stand-in for Kugou's platform DynamicParamsProvider: the game's role and order details that
// the platform asks the game for.
package com.kuyou.platform.core.api.interfaces;

public interface DynamicParamsProvider {

	int getServerId();

	String getRoleName();

	String getExtension1();

	String getExtension2();

	String createNewOrderId();
}
