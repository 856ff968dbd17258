/*
 * Runs a Huafubao payment. start2 builds the plugin and a callback, stores the order and sends a
 * make-order request carrying the decrypted merchant id. When the server answers with a zero error
 * code, onResponse calls submitRequest with the server's date, which fills a parameter map and
 * hands it to the plugin. Results from the plugin go to HuafubaoCallbackImpl, not back to this
 * class.
 */
package com.bridetra.platform.singlezbs.payment2;

import android.widget.Toast;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.crypto.CipherHelper;
import com.bridetra.platform.singlezbs.dao.OrderDao;
import com.bridetra.platform.singlezbs.dialog.DateUtil;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.huafubao.HuafubaoCallbackImpl;
import com.bridetra.platform.singlezbs.huafubao.PayEnvironmentChecker;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.MakeOrderResponse;
import com.bridetra.platform.singlezbs.payment.PaymentTask;
import com.bridetra.platform.singlezbs.ui.DKPayCenterActivity;
import com.umpay.huafubao.plugin.android.intf.Huafubao;

import java.util.HashMap;

public class HuafubaoPayment extends PaymentBase implements NetworkCallback {

	HuafubaoCallbackImpl callback;
	/**
	 * The same map is reused for each submission and cleared before it is filled, so no key from
	 * an earlier call remains.
	 */
	private HashMap<String, String>params = new HashMap<String, String>();
	private PaymentTask order;
	Huafubao huafubao = null;
	private DKPayCenterActivity activity;
	private CipherHelper helper;
	private boolean needSign = true;
	private String goodsId = "";
	
	private void submitRequest(String merDate) {
		// If the environment check fails, nothing is submitted and no message is shown.
		if(new PayEnvironmentChecker(activity).isAvailable()) {
			params.clear();
			
			params.put("merId", helper.decrypt("SS2IYK7F0ODnVOjtLoqv3g=="));
			params.put("goodsId", goodsId);
			params.put("orderId", order.getOrderId());
			// merDate is the server's date from the make-order response, reformatted by DateUtil.
			params.put("merDate", DateUtil.formatDate(merDate));
			
			// The price string is parsed as a whole number and multiplied by 100; "6" becomes
			// "600". A value such as "6.5" makes Integer.valueOf throw, and the exception leaves
			// onResponse.
			int price = Integer.valueOf(order.getPrice()) * 100;
			params.put("amount", String.valueOf(price));
			
			params.put("merPriv", "D");
			params.put("expand", "D");
			params.put("merDesc", order.getDescription());
			huafubao.setRequest(params, needSign);
		}
	}

	@Override
	public void onPaymentError(int requestType, int orderId, int error,	String info) {
		if (requestType == 3 && order.listener != null) {
			order.listener.onPaymentDismissed();
		}

		Toast.makeText(DKPlatform.getInstance().getApplicationContext(),
				DKPlatform.getInstance().getApplicationContext().getString(
						ResourceUtil.getStringId(DKPlatform.getInstance()
								.getApplicationContext(), "dk_payment_error_1001")), 1000).show();
		
	}

	@Override
	public void onResponse(int requestType, BaseResponse response, int orderId) {
		if (requestType == 3) {
			MakeOrderResponse makeOrderResponse = (MakeOrderResponse) response;
			if (order.listener != null) {
				order.listener.onPaymentDismissed();
			}
			// Only a zero error code submits to Huafubao; the listener has already been dismissed
			// in either case.
			if (makeOrderResponse.getErrorCode() == 0) {
				submitRequest(makeOrderResponse.getDate());
			} else {
				Toast.makeText(activity.getApplicationContext(),
						activity.getApplicationContext().getString(
								ResourceUtil.getStringId(activity.getApplicationContext(), "dk_payment_error_1001")), 1000).show();
			}
		}
	}

	@Override
	public void onProgress(long max, long progress, int requestId) {
		
	}

	@Override
	public void onAsyncResult(CallbackResult callbackResult, int callbackType) {
		
	}

	@Override
	public void start2(Object... datas) {
		// Only a call with exactly four arguments is handled: the pay-center activity, the
		// PaymentTask, the goods id (any object, taken by toString) and a Boolean for needSign;
		// other counts are ignored.
		if(datas.length == 4){
			activity = (DKPayCenterActivity)datas[0];
			order = (PaymentTask)datas[1];
			goodsId = datas[2].toString();
			needSign = (Boolean)datas[3];
			
			callback = new HuafubaoCallbackImpl(activity);
			helper = CipherHelper.getInstance();
			huafubao = new Huafubao(activity, callback);	
			
			// requestId holds the encrypted merchant value, while the make-order request below
			// carries its decrypted form; the order id is the one already on the order, not a new
			// one.
			order.requestId = "SS2IYK7F0ODnVOjtLoqv3g==";
			saveOrder(order);
			String requestData = RequestBuilder.getInstance().
					buildMakeOrderRequest(order.channel, order.getOrderId(), 
							helper.decrypt("SS2IYK7F0ODnVOjtLoqv3g=="),
							order.price, order.itemId, "", order.description);
			RequestManager.getStore().sendRequest(ResourceUtil.getString(activity, "dk_host_gamesdk") + "/standalone/makeOrder",
					3, requestData, this);			
		}
	}
	
	/**
	 * A return of -1 from insertOrder means the row was not stored; start2 ignores the result.
	 */
	public boolean saveOrder(PaymentTask order){
		long rowId = OrderDao.getInstance(activity.getApplicationContext()).insertOrder(order);
		return rowId != -1;
	}

}
