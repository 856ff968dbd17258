/*
 * Reads order status and date on top of the base fields; absent keys give 0 and "" respectively.
 */
package com.bridetra.platform.singlezbs.net.result;

import org.json.JSONObject;

/** 下单应答: orderstatus 订单状态 (3 已完成, 4 订单号重复), date 下单时间 */
public class MakeOrderResponse extends BaseResponse {
	private int orderStatus;
	private String date;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		orderStatus = json.optInt("orderstatus");
		date = json.optString("date");
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public String getDate() {
		return date;
	}
}
