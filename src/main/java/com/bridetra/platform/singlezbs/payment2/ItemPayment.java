/*
 * Payment type whose start2 keeps the first argument as the GoodsItem to be paid for.
 */
package com.bridetra.platform.singlezbs.payment2;

import com.bridetra.platform.singlezbs.item.GoodsItem;

public class ItemPayment extends PaymentBase{

	GoodsItem goodsItem = null;
	
	@Override
	public void start2(Object... args) {
		// args[0] must be a GoodsItem; any other type fails the cast.
		goodsItem = (GoodsItem)args[0];
	}
}
