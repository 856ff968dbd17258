/*
 * Response carrying a list of OrderItem entries. The list reference is stored and returned as
 * given, and it is null until it is set.
 */
package com.bridetra.platform.singlezbs.net.result;

import com.bridetra.platform.singlezbs.item.OrderItem;

import java.util.ArrayList;

public class OrderListResult extends BaseResponse {
    private ArrayList<OrderItem> orders;
	
	public OrderListResult() {
	    
    }
	
	public void setOrders(ArrayList<OrderItem> orders) {
	    this.orders = orders;
	}
	
	public ArrayList<OrderItem> getOrders() {
	    return this.orders;
	}

}
