/*
 * Checks the server, one order at a time, for the status of a list of payment orders and stores
 * each final status through OrderDao. doInBackground takes the list and a Context and queries the
 * first order. Each onResponse then queries the next one, so the requests run in sequence, linked
 * by the shared index and currentOrder fields. A paid order also notifies the platform's
 * initializedCallback.
 */
package com.bridetra.platform.singlezbs.order;

import android.content.Context;
import android.os.AsyncTask;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.dao.OrderDao;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.CardRechargeResponse;
import com.bridetra.platform.singlezbs.payment.PaymentTask;

import java.util.ArrayList;

public class QueryOrderTask extends AsyncTask implements NetworkCallback {

	Context context;
	ArrayList<PaymentTask> orders;
	
	PaymentTask currentOrder;
	
	public QueryOrderTask(){
		this.orders = null;
		this.currentOrder = null;
		index = 0;
	}

	/**
	 * Position of currentOrder in orders; only onResponse moves it forward.
	 */
	int index;
	private void loadOrder(int orderIndex){
		// A null entry sends no request, so onResponse never runs for it and the chain stops
		// there.
		this.currentOrder = this.orders.get(orderIndex);
		if(this.currentOrder != null)
			queryOrder(currentOrder);
	}
	
	private void queryOrder(PaymentTask order){
		String requestData = RequestBuilder.getInstance().buildQueryRequest(order.orderId);
		// The result comes back to this object's onResponse.
		RequestManager.getStore().sendRequest(ResourceUtil.getString(context, "dk_host_gamesdk") + "/standalone/queryOrderById",
				4, requestData, this);					
	}
	
	@Override
	public void onAsyncResult(CallbackResult callbackResult, int callbackType) {
		
	}

	@Override
	public void onPaymentError(int requestType, int orderId, int error,	String info) {
		
	}

	@Override
	public void onResponse(int requestType, BaseResponse response, int requestId) {
		CardRechargeResponse result = (CardRechargeResponse)response; 
		String status = result.getStatus() + "";
		// a finished order ("3" paid, "2" failed) is stored; then the next order is queried
		if(result.getErrorCode() == 0 && (status.equals("3") || status.equals("2"))){
			OrderDao.getInstance(context).updateOrderStatus(this.currentOrder.orderId, status);
			if(status.equals("3")){
				if(DKPlatform.getInstance().initializedCallback != null)
					DKPlatform.getInstance().initializedCallback.
						onOrderPaymentSuccess(this.currentOrder.orderId, this.currentOrder.itemId, this.currentOrder.price);
			}
		}
		// This runs whether or not the status was final, so a still-pending order is skipped
		// rather than retried. With three orders, index 0 loads 1, then 2, and the chain ends at
		// 2.
		if(index < this.orders.size() - 1){
			loadOrder(++index);
		}
	}

	@Override
	public void onProgress(long max, long progress, int taskId) {
		
	}

	@Override
	protected Object doInBackground(Object... datas) {
		// datas[0] must be the order list and datas[1] the Context.
		this.orders = (ArrayList<PaymentTask>) datas[0];
		this.context = (Context)datas[1];
		
		if(context == null)
			throw new NullPointerException("Context can not be null");
		
		if(this.orders != null && this.orders.size() >= 1){
			loadOrder(index);
		}
		
		return null;
	}

}
