/*
 * Common base for payment methods, each of which reads its own argument list in start2.
 */
package com.bridetra.platform.singlezbs.payment2;

public abstract class PaymentBase {
	public abstract void start2(Object ...datas);
}
