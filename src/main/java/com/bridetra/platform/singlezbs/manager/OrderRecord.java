/*
 * Holds one order parsed from JSON keys orderid, itemid and ordertime, and turns it back into
 * ContentValues for OrderDao.
 */
package com.bridetra.platform.singlezbs.manager;

import android.content.ContentValues;

import org.json.JSONObject;

public class OrderRecord {
	public String orderId;
	public String itemId;
	public String orderTime;
	/**
	 * The keys are read in order and any exception is only printed. For example, JSON without
	 * "itemid" keeps orderId but leaves itemId and orderTime null.
	 */
	public OrderRecord(JSONObject jsonObj) {
		try {
			orderId = jsonObj.getString("orderid");
			itemId = jsonObj.getString("itemid");
			orderTime = jsonObj.getString("ordertime");				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("orderid", orderId);
		cv.put("itemid", itemId);
		// The column is named order_time, while the JSON key is ordertime.
		cv.put("order_time", orderTime);
		return cv;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * Returns the same field as getOrderTime.
	 */
	public String getOrderTimeValue() {
		return orderTime;
	}
}
