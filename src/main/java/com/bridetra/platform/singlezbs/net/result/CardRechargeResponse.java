/*
 * Reads order status and id on top of the base fields; a missing orderstatus gives 0, which is
 * none of the listed states.
 */
package com.bridetra.platform.singlezbs.net.result;

import org.json.JSONObject;

/** 订单查询、充值卡支付应答: orderstatus (1 处理中, 2 失败, 3 成功), orderid */
public class CardRechargeResponse extends BaseResponse {
	private int status;
	private String orderId;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		status = json.optInt("orderstatus");
		orderId = json.optString("orderid");
	}

	public int getStatus() {
		return status;
	}

	public String getOrderId() {
		return orderId;
	}
}
