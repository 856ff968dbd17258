/*
 * Response carrying a message and a list of OrderRecord entries. The list starts empty and grows
 * through addItem. setItems replaces the list outright and stores the caller's list itself rather
 * than a copy.
 */
package com.bridetra.platform.singlezbs.net.result;

import com.bridetra.platform.singlezbs.manager.OrderRecord;

import java.util.ArrayList;

public class ItemsResult extends BaseResponse {
	public String message = "";
	ArrayList<OrderRecord> items = new ArrayList<OrderRecord>();

	public void addItem(OrderRecord item) {
		items.add(item);
	}
	
	public void setItems(ArrayList<OrderRecord> items) {
		this.items = items;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public ArrayList<OrderRecord> getItems() {
		return this.items;
	}
		
}
