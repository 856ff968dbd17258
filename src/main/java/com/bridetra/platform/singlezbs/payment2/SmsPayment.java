/*
 * Runs an SMS payment. start2 checks dest and code, gives the order a random id, registers
 * SmsResultReceiver for the send broadcast and asks the server to create the order. onResponse
 * then either retries with a new id when the order status is 4, stops when it is 3, or stores the
 * order and sends the SMS. The send result returns as a broadcast that marks the order blocked or
 * successful. The registered receiver is shared state: error replies and onPaymentError unregister
 * it and dismiss the order's dialog.
 */
package com.bridetra.platform.singlezbs.payment2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.bridetra.platform.singlezbs.dao.OrderDao;
import com.bridetra.platform.singlezbs.dialog.AppConfig;
import com.bridetra.platform.singlezbs.dialog.Logger2;
import com.bridetra.platform.singlezbs.dialog.RandomUtil;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.dialog.ToastUtil;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.sms.SmsSendThread;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.MakeOrderResponse;
import com.bridetra.platform.singlezbs.payment.PaymentTask;
import com.bridetra.platform.singlezbs.receiver.SMSSendReceiver;
import com.bridetra.platform.singlezbs.setting.DKSingleSDKSettings;

public class SmsPayment extends PaymentBase implements NetworkCallback {

	Context context;
	String dest;
	String code;
	SmsResultReceiver sendReceiver;
	Logger2 log = Logger2.getLogger(SMSSendReceiver.class.getName());
	
	PaymentTask order;

	@Override
	public void onAsyncResult(CallbackResult callbackResult, int callbackType) {
		
	}
	
	private void sendSmsMessage(String dest, String prefix, String orderId, PaymentTask order){
		// The delivery intent carries the whole order; FLAG_UPDATE_CURRENT keeps a matching
		// PendingIntent and replaces its extras with these.
		Intent sendedIntent = new Intent("com.bridetra.sms.delivery");
		sendedIntent.putExtra("orderid", orderId);
		sendedIntent.putExtra("channel", order.channel);
		sendedIntent.putExtra("price", order.price);
		sendedIntent.putExtra("item", order.itemId);
		sendedIntent.putExtra("desc", order.description);
		sendedIntent.putExtra("status", order.status);
		PendingIntent sendedPI = PendingIntent.getBroadcast(context, 0, sendedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Its action matches the filter registered in start2, so SmsResultReceiver gets the send
		// result; FLAG_CANCEL_CURRENT replaces any earlier pending intent for it.
		Intent sentIntent = new Intent("com.bridetra.sms.send");
		sentIntent.putExtra("orderid", orderId);
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_CANCEL_CURRENT);		
		
		// The start time is recorded just before sending, and timeout retry is turned off for this
		// order.
		order.startTime = System.currentTimeMillis();
		order.retryOnTimeout = false;			//default not retry.
		
		//check whether the operator is cu and the price is one of the cu sms amounts
		SmsSendThread thread = null;
		// When PHONE_MNC is "cu" and the price equals one of the two CUSMSAmount values, sending
		// goes to SmsSendThread with that amount and only the sent intent; any other case sends
		// one message directly.
		if(DKSingleSDKSettings.PHONE_MNC == "cu" && (order.getPrice().equals(DKSingleSDKSettings.CUSMSAmount.CUAmountFour.getValue() +"") 
				|| order.getPrice().equals(DKSingleSDKSettings.CUSMSAmount.CUAmountSix.getValue() +""))){
			if(order.getPrice().equals(DKSingleSDKSettings.CUSMSAmount.CUAmountFour.getValue() + "")){
				thread = new SmsSendThread(order,dest,prefix,orderId,DKSingleSDKSettings.CUSMSAmount.CUAmountFour.getValue(),sentPI);
			}
			if(order.getPrice().equals(DKSingleSDKSettings.CUSMSAmount.CUAmountSix.getValue() + "")){
				thread = new SmsSendThread(order,dest,prefix,orderId,DKSingleSDKSettings.CUSMSAmount.CUAmountSix.getValue(),sentPI);
			}
			if(thread != null){
				thread.start();
			}
			
		}else{
			SmsManager smsManager = SmsManager.getDefault();
			// The body is the prefix followed by the order id, so code "AB" with id "x1y2z3q"
			// sends "ABx1y2z3q"; afterwards the PaymentTask runs as a Runnable on a new thread.
			smsManager.sendTextMessage(dest, null, prefix + orderId, sentPI, sendedPI);
			new Thread(this.order).start();			
		} 
	}
	
	public boolean saveOrder(PaymentTask order){
		long rowId = OrderDao.getInstance(context).insertOrder(order);
		return rowId != -1;
	}
	
	
	/**
	 * Does nothing once the field is null, so repeated calls do not unregister twice.
	 */
	private void unregisterSendReceiver(){
		if(sendReceiver != null){
			context.unregisterReceiver(sendReceiver);
			sendReceiver = null;
		}
	}
	
	class SmsResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any result other than RESULT_OK marks the order blocked; RESULT_OK marks it
			// successful.
			int result = this.getResultCode();
			if(sendReceiver != null){
				SmsPayment.this.context.unregisterReceiver(SmsPayment.this.sendReceiver);
			}
			if(result != Activity.RESULT_OK){
				order.blocked = true;
				order.onSmsBlocked();
			} else {
				order.success = true;
				order.completeSuccess();
			}
		}
		
	}

	@Override
	public void onPaymentError(int requestType, int orderId, int error,	String info) {
		unregisterSendReceiver();
		order.dismissDialog();
		ToastUtil.showToast(context, 
				context.getString(ResourceUtil.getStringId(context, "dk_payment_yeepay_timeout")), 1000);
	}

	private void requestOrder(String requestId){
		String prefix = "";
		// With AppConfig.usePrefix the server is sent code followed by the request id; otherwise
		// the prefix is empty.
		if(AppConfig.usePrefix){  //必须加前缀的处理
			prefix = code + requestId;
		}
		
		String requestData = RequestBuilder.getInstance()
				.buildMakeOrderRequest(order.channel, requestId, order.price, order.itemId, prefix, order.description);
		RequestManager.getStore().sendRequest(ResourceUtil.getString(context, "dk_host_gamesdk") + "/standalone/makeOrder",
				3, requestData, this);		
	}
	
	@Override
	public void onResponse(int requestType, BaseResponse response, int orderId) {
		if(requestType == 3){
			MakeOrderResponse makeOrderResponse = (MakeOrderResponse)response;
			if(makeOrderResponse.getErrorCode() == 0){
				
				// Status 4 asks for a retry: a new random id is made and another request sent,
				// with the receiver still registered.
				if(makeOrderResponse.getOrderStatus() == 4){   //must retry.
					
					order.orderId = RandomUtil.randomString(7);
					
					requestOrder(order.orderId);
					
				} else if(makeOrderResponse.getOrderStatus() == 3){
					// Status 3 ends the payment without a message.
					unregisterSendReceiver();
					order.dismissDialog();
				} else {
					// Any other status stores the order and sends the SMS, using code as the
					// message prefix.
					saveOrder(order);				
					sendSmsMessage(dest, code, order.orderId, order);
				}
			} else {
				unregisterSendReceiver();
				order.dismissDialog();
				ToastUtil.showToast(context, 
						context.getString(ResourceUtil.getStringId(context, "dk_payment_error_1001")), 1000);
			}
		}
	}

	@Override
	public void onProgress(long max, long progress, int taskId) {
		
	}

	@Override
	public void start2(Object... datas) {
		context = (Context) datas[0];
		dest = (String) datas[1];
		code = (String) datas[2];
		order = (PaymentTask) datas[3];
		// dest and code are required; start2 throws before anything is registered or sent.
		if(dest == null || dest.equals("") || code == null || code.equals("")){
			throw new NullPointerException("Neither dest nor code can be null or empty.");
		}
			
		
		// A fresh id is set on each start, and the retry path in onResponse replaces it.
		String requestId = RandomUtil.randomString(7);
		order.setOrderId(requestId);
		
		// 每次启动短信支付时注册发送结果广播
		sendReceiver = new SmsResultReceiver();
		// The receiver is registered before the request goes out, so the send result cannot arrive
		// first; each start2 registers a new one.
		context.registerReceiver(sendReceiver,new IntentFilter("com.bridetra.sms.send"));
		
		requestOrder(order.orderId);
	}

}
