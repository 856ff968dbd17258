/*
 * Listens for a delivery broadcast and sends one make-order request to the vendor host for each
 * order reported with a usable status. The extras orderid, price, item, desc, channel and status
 * must all be present, all of them except item must be non-empty, and status "2" or "3" is
 * skipped. AppConfig.processedOrders, a shared map keyed by order id, records which orders were
 * already handled, so a repeated broadcast for the same id sends nothing.
 */
package com.bridetra.platform.singlezbs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.dialog.AppConfig;
import com.bridetra.platform.singlezbs.dialog.Logger2;

public class SMSSendReceiver extends BroadcastReceiver {
	
	Logger2 logger = Logger2.getLogger(SMSSendReceiver.class.getName());
	
	@Override
	public void onReceive(Context c, Intent i) {
		String action = i.getAction();
		// Only this one action is handled; any other broadcast has no effect.
		if(action.equals("com.bridetra.sms.delivery")){
			String orderid = i.getStringExtra("orderid");
			String price = i.getStringExtra("price");
			String itemname = i.getStringExtra("item");
			String extension = i.getStringExtra("desc");
			String channel = i.getStringExtra("channel");
			String status = i.getStringExtra("status");

			if(orderid != null && price != null && itemname != null && extension != null 
					&& channel != null && status != null 
					&& !orderid.equals("") && !price.equals("") 
					&& !extension.equals("") && !channel.equals("")
					&& !status.equals("")
					&& !status.equals("3") && !status.equals("2")){	
			    
			    // 同一订单只发送一次请求
			    if (!(AppConfig.processedOrders.containsKey(orderid) && (Boolean)AppConfig.processedOrders.get(orderid))) {
			        // Reached unless the map already holds true for this order id; the built
			        // request carries channel, order id, price, item name and desc.
			        String request = RequestBuilder.getInstance().buildMakeOrderRequest(channel, orderid, price, itemname, "", extension);				    
			        // The URL is the dk_host_vendor string resource followed by the makeOrder
			        // path.
			        RequestManager.getStore().sendRequest(ResourceUtil.getString(c, "dk_host_vendor") + "/standalone/makeOrder", 3, request, null);
			    }
                // The id is marked after the check, so the first broadcast for an order sends and
                // every later one for that id is skipped.
                AppConfig.processedOrders.put(orderid, true);
			}
		}
	}
}
