/*
 * Singleton that asks the server for non-consumable items as request type 1 and copies them into
 * local order storage. init skips the request when the date stored under "query_nonconsumer"
 * equals today's date. On a reply with error code 0, each OrderRecord is turned into ContentValues
 * and passed in one batch to OrderDao.syncOrders. Their item ids are then handed to DKPlatform's
 * initializedCallback when one is set. Transport errors and nonzero codes cause no storage change
 * and no callback.
 */
package com.bridetra.platform.singlezbs.manager;

import android.content.ContentValues;
import android.content.Context;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.dao.OrderDao;
import com.bridetra.platform.singlezbs.dialog.DateUtil;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.ItemsResult;
import com.bridetra.platform.singlezbs.request.RequestBuilder;

import java.util.ArrayList;

public class NonConsumerManager implements NetworkCallback,ContextInitializer{
	private static NonConsumerManager instance;
	private Context context = null;
	
	private NonConsumerManager() {
		
	}
	
	public static synchronized NonConsumerManager getInstance() {
		if (null == instance) {
			instance = new NonConsumerManager();
		}
		return instance;
	}

	@Override
	public void onAsyncResult(CallbackResult status, int requestType) {

	}

	@Override
	public void onProgress(long done, long total, int requestType) {

	}

	@Override
	public void onPaymentError(int requestType, int httpStatus, int eCode,
			String strMsg) {

	}

	@Override
	public void onResponse(int requestType, BaseResponse response,
			int requestType1) {
		if(1==requestType) {
			ItemsResult result = (ItemsResult)response;
			if (0==response.getErrorCode()) {
				// Two lists are filled in the same loop: item ids for the platform callback and
				// rows for the DAO.
				ArrayList<String> orderNumberArrayList = new ArrayList<String>();
				OrderDao orderDao = OrderDao.getInstance(context);
				ArrayList<ContentValues> lst = new ArrayList<ContentValues>();
				// The callback gets item ids, not order ids, so two orders for the same item
				// report that id twice.
				for (OrderRecord ordreRecord : result.getItems()) {
					orderNumberArrayList.add(ordreRecord.getItemId());
					ContentValues value = ordreRecord.toContentValues();
					lst.add(value);					
				}
				// All rows go to the DAO in a single call, after the loop has finished.
				orderDao.syncOrders(lst);
				// The platform callback is optional; without one the orders are still stored.
				if(null!=DKPlatform.getInstance().initializedCallback) {
					DKPlatform.getInstance().initializedCallback.onNonConsumerListReceived(orderNumberArrayList);
				}
			}
		}
	}

	@Override
	public void init(Context context) {
		this.context = context;
		String date = PreferenceStore.getInstance(context).getString("query_nonconsumer");
		// The null check comes first, so a missing preference counts as "not today" and the
		// request is sent.
		if(null != date && date.equals(DateUtil.getCurrentDate())) {
			
		} else {
			RequestBuilder builder = RequestBuilder.getInstance();
			String data = builder.buildNonConsumerRequest();
			String url = ResourceUtil.getString(context, "dk_host_sdk") + "/standalone/queryNonconsumerEquipment";
			RequestManager.getStore().sendRequest(url, 1, data, this);
		}
	}
}
