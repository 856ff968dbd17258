/*
 * Runs an Alipay purchase in two phases. start2 gives the order a random id, stores it locally and
 * asks the game server to create the order; the server's answer comes back through the
 * NetworkCallback methods, matched by request type 3. On a zero error code onResponse calls
 * startAlipay, which builds a quoted key=value order string, RSA-signs it and passes the signed
 * string to AlipayTask together with resultHandler. PayResultHandler later receives the Alipay
 * outcome, reads order and activity from this object, closes the progress dialog and records the
 * final status.
 */
package com.bridetra.platform.singlezbs.payment2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.alipay.AlipayTask;
import com.bridetra.platform.singlezbs.alipay.DialogUtil;
import com.bridetra.platform.singlezbs.alipay.NetworkChecker;
import com.bridetra.platform.singlezbs.alipay.RsaSigner;
import com.bridetra.platform.singlezbs.crypto.CipherHelper;
import com.bridetra.platform.singlezbs.dao.OrderDao;
import com.bridetra.platform.singlezbs.dialog.Logger2;
import com.bridetra.platform.singlezbs.dialog.RandomUtil;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.core.AppInitializer;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.MakeOrderResponse;
import com.bridetra.platform.singlezbs.payment.PaymentTask;

import java.net.URLEncoder;

public class AlipayPayment extends PaymentBase implements NetworkCallback {

	private final String paymentName = "AliPayment";
	private Logger2 log = Logger2.getLogger(AppInitializer.class.getName());
	private ProgressDialog progressDialog = null;

	@Override
	public void start2(Object... datas) {
		// Only a call with exactly two arguments is handled, the activity first and then the
		// PaymentTask; any other count is ignored without a message, so no order is created.
		if (datas.length == 2) {
			activity = (Activity) datas[0];
			order = (PaymentTask) datas[1];
			
			// The seven-character random id is set before the local insert, so the stored row, the
			// make-order request and the out_trade_no later built by buildOrderInfo all carry the
			// same id.
			String requestId = RandomUtil.randomString(7);
			order.setOrderId(requestId);
			saveOrder(order);
			
			String requestData = RequestBuilder.getInstance()
					.buildMakeOrderRequest(order.channel, requestId, order.price, order.itemId, "", order.description);
			RequestManager.getStore().sendRequest(ResourceUtil.getString(activity, "dk_host_gamesdk") + "/standalone/makeOrder",
					3, requestData, this);			
			
			// signer is read only inside buildOrderInfo and sign, which run from startAlipay when
			// the server's reply arrives; both decrypt their embedded values through it.
			signer = CipherHelper.getInstance();
		}
	}

	private CipherHelper signer;
	PaymentTask order;
	Activity activity;
	
	/**
	 * Handler's no-argument constructor binds to the Looper of the constructing thread, so the
	 * Alipay result is handled on that thread.
	 */
	public AlipayPayment(){
		resultHandler = new PayResultHandler(this);
	}
	
	
	/**
	 * call alipay sdk pay. 
	 * 
	 */
	private void startAlipay(Activity activity) {
		// Both checks run before any string is built; if either fails the method returns with no
		// toast, no dialog and no listener call.
		boolean networkAvailable = new NetworkChecker(activity).isNetworkAvailable();
		boolean configAvailable = isConfigValid();
		
		if(!networkAvailable || !configAvailable) return;
		
		try {
			String orderInfo = buildOrderInfo();

			// Only orderInfo is signed; the sign_type pair is appended afterwards, giving
			// orderInfo&sign="<encoded signature>"&sign_type="RSA".
			String sign = sign(signType(), orderInfo);
			// The one-argument URLEncoder.encode uses the platform default charset, escaping
			// characters that would otherwise break the &-joined string.
			sign = URLEncoder.encode(sign);

			final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&" + signType();

			AlipayTask alipayTask = new AlipayTask();
			// The dialog is shown only when pay reports that it started; any dialog still open is
			// closed first, so progressDialog holds at most one at a time.
			if( alipayTask.pay(payInfo, resultHandler, 1, activity)){
				//显示订单确认loading
				dismissProgress();
				progressDialog = DialogUtil.showProgressDialog(activity, 
						null, 
						activity.getString(ResourceUtil.getStringId(activity, "dk_payment_process_paying")), 
						false, true);				
			}
		} catch (Exception e) {
			// Any exception from building, signing or starting the payment ends here with a short
			// toast; the platform listener is not told.
			Toast.makeText(activity, ResourceUtil.getStringId(activity, "remote_call_failed"),
					Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Receives the raw resultStatus returned by Alipay; does nothing.
	 * @param resultStatus
	 */
	void onResultStatus(String resultStatus){		
	}


	/**
	 * PayResultHandler calls this when the result arrives, and startAlipay calls it before opening
	 * a new dialog; clearing the field makes a second call do nothing, and errors from dismiss are
	 * only printed.
	 */
	final void dismissProgress() {
		try {
			if( progressDialog != null ){
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception exid) {
			exid.printStackTrace();
		}
	}
 	
	/**
	 * 处理支付宝的返回结果
	 */
	private Handler resultHandler;

	/**
	 * check whether the alipay configuration is present.
	 * 
	 */
	private boolean isConfigValid() {
		//支付宝配置信息非空检查
		if ("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=" != null && "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=".length() > 0 
			&& "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=" != null	&& "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=".length() > 0) 						
			return true;
		
		return false;
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String buildOrderInfo() {
        // Each value sits in double quotes and pairs are joined by &; the description fills both
        // subject and body, and notify_url is the dk_host_dl resource plus a fixed path.
        StringBuffer sb = new StringBuffer();
        sb.append("partner=\"").append(signer.decrypt("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=")).append("\"");
        sb.append("&seller=\"").append(signer.decrypt("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=")).append("\"");
        sb.append("&").append("out_trade_no=\"").append(this.order.getOrderId()).append("\"");
        sb.append("&subject=\"").append(this.order.getDescription()).append("\"");
        sb.append("&body=\"").append(this.order.getDescription()).append("\"");
        sb.append("&total_fee=\"").append(this.order.getPrice()).append("\"");
        sb.append("&").append("notify_url=\"").append(ResourceUtil.getString(activity, "dk_host_dl") + "/sdk/pay/alipay/sdk_notify_game.php").append("\"");
		
		return sb.toString();

	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	String signType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 */
	String sign(String signType, String content) {
		// The signing key is decrypted through signer on every call, so signer must already be set
		// by start2.
		return RsaSigner.sign(content, signer.decrypt("dVBcvao+pMU/RYNwRNvgm51cooZGY32VO4q2SS8pygSzXJuNoYJheEJCKWfv2Vs5aV9Njsm9YvTUJpcLscqOgM6CHj7W8YifkCpuRfN4vQ8lVnXNLZJ2XuiKOODzgjmUoKzpJyU/ZEVv3EVZj+0eoL3wj5pofevdfZzunJ0KtampiIx3l4ZE2Y7Su9Suqj7yK8hHcpT1YgI0Hg88RY01RFTQ9fLGOeQDSTzLp7jVJlncB3f1y9QE+vrPIblo1VwM4dln8DFJIPpYFp4GcUHI7NwONV0YhmeU+Lras9v/6EYAu2kvZM70BXpXR2U1Y9tOoFYAXrXCD730pGvdLOlbBT88DkG/gcaN8eDs7kPqKGQW0iw/G/O+EhKAsmDBh+Ei7Wz6T6d+/FQj+SVFaRSk6WnrqaXE6YI+NOXzxrMuV3Y045gvOlJakF7IYuesa5SwBsLutYFCPbX/s6+xRa8uLJm3nbb3dvDZveZJunafd0+3VhmzZQgWNphpbXtMD+t8guWvOqvi7o7EsB/0IyNq3LSeZ6oCQFTC4/Nl/+QTlDBF7w+VnJFYXK84ZUbhQaccy+8kPNIgj+qS1UY0u+VN3+trTaKvibjvxpJIrWLH7+947dslEL8fDfuYERGnznUxOCs2t2ZU85XzxjHNhE7qqm7mRlNGEiRexDjurZhemL4oEWFww1bS2bTQWYAwW25M1VbZ+HDOShPHP8hOWYPl6ROnFl7NmsgDQutvvxlPSiB8TyqrxrmFDkvd9yF7Se2ldK1OzvL5nO9Z+T9Vira3L1OWcB/AYoHnO0DNk1cNeK0Rwv6Nl5BlYPsk+JZ+IVROv9Lp5b9YG/mg6YTfexwn3hcOQ6s5fFlzBYQQ4pUpsuqRwZRnTVfoNDe53EZuo7innH0w8N8W4W6v299vf36FS+IkieMrJ9FmQOUYPguDoBEXZf2ZtZSw+qRGis1ePF8SI8V9bH1NO2t1sZXlPfHjPLGP1x3f+1OnwV67zcx0cUS+2U7wfNoxgZ0lZDfFa850vECYhLkTEEbVhiEJ9879wUf0Cx2UZUVhiMIOfjCeLULDbUipEeT8x+vKkY9XH3bvOsYfVjbmaLC9rJidggqHZMM7VSK9zH2LglhYLwwbC/C96r8XLFDtcfX5Tkg+DI6t"));
	}

	/**
	 * get the charset
	 * 
	 */
	String charset() {
		return "charset=\"utf-8\"";
	}

	@Override
	public void onAsyncResult(CallbackResult callbackResult, int callbackType) {

	}

	@Override
	public void onPaymentError(int requestType, int orderId, int error, String info) {
		// When the failed call is the make-order request, the order's listener is told the payment
		// UI is dismissed; the error toast is shown for every request type, through the platform's
		// application context.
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
		// The listener is dismissed before the error code is checked, so it fires whether or not
		// Alipay is then started.
		if (requestType == 3) {
			MakeOrderResponse makeOrderResponse = (MakeOrderResponse) response;
			if (order.listener != null) {
				order.listener.onPaymentDismissed();
			}
			// Only a zero error code launches the Alipay flow; any other code ends the purchase
			// with a toast.
			if (makeOrderResponse.getErrorCode() == 0) {
				startAlipay(activity);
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
	
	
	/**
	 * insertOrder returns -1 on failure, which becomes false; start2 does not check this result.
	 */
	public boolean saveOrder(PaymentTask order){
		long rowId = OrderDao.getInstance(activity.getApplicationContext()).insertOrder(order);
		return rowId != -1;
	}

}
