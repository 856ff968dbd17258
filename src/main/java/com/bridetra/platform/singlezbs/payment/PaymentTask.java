/*
 * Tracks one payment order through its life: the order's fields, its row kept through OrderDao,
 * and the results reported to DKPlatform's paymentResultListener. startOrder posts a makeOrder
 * request. run() waits 30 seconds and, unless success or blocked has been set, sets retryOnTimeout
 * and calls cancel(). cancel() sends a status query with type 4 and itself as callback, and type 4
 * is the only type onResponse handles. onResponse maps the reply's status and error code to
 * success or failure callbacks, closes the progress dialog and updates the stored status.
 * completeSuccess and onSmsBlocked let other code end the order directly.
 */
package com.bridetra.platform.singlezbs.payment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.callback.PaymentCallback;
import com.bridetra.platform.singlezbs.dao.OrderDao;
import com.bridetra.platform.singlezbs.dialog.DateUtil;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.CardRechargeResponse;
import com.bridetra.platform.singlezbs.request.RequestBuilder;

import java.io.Serializable;

public class PaymentTask implements NetworkCallback, AsyncCallback, OrderCallback,
		Serializable, Runnable {
	/**
	 * Used for every OrderDao lookup and for some string loads; only the Context constructor
	 * assigns it.
	 */
	private Context context = null;
	private int maxRetry = 15;
	public String orderId;
	public String channel;
	public String itemId;
	public String itemName;
	public String price;
	public String description;
	public String createTime;
	public String status;

	/**
	 * Kept only in memory through its getter and setter; toContentValues does not write it.
	 */
	public long createdAt;

	public boolean loading = false;
	public Context appContext;
	public String requestId;

	public ProgressDialog progressDialog;

	/**
	 * Set by run() once the wait has passed. When a later query reply still carries no final
	 * status, this flag makes onResponse fail the order as timed out.
	 */
	public boolean retryOnTimeout = false;
	public PaymentCallback listener = null;

	/**
	 * Public flags read by run() and onResponse. When either is true, run() skips the status
	 * query, and onResponse reports blocked or success before it examines the reply.
	 */
	public boolean success = false;
	public boolean blocked = false;
	public long startTime;
	public long endTime;

	public PaymentTask(Context context) {
		this.context = context;
	}

	public PaymentTask(String orderId) {

	}

	/**
	 * Reads columns by position 0 through 7, in the order orderId, channel, price, itemId,
	 * itemName, status, description, createTime. The cursor's query must select the columns in
	 * exactly that order.
	 */
	public PaymentTask(Cursor cursor) {
		this.orderId = cursor.getString(0);
		this.channel = cursor.getString(1);
		this.price = cursor.getString(2);
		this.itemId = cursor.getString(3);
		this.itemName = cursor.getString(4);
		this.status = cursor.getString(5);
		this.description = cursor.getString(6);
		this.createTime = cursor.getString(7);
	}

	public void setCreatedAt(long created) {
		this.createdAt = created;
	}

	@Override
	public void onProgress(long total, long read, int count) {

	}

	@Override
	public void onPaymentError(int retCode, int domain, int code, String what) {
		// Marks the order failed with status "2" and writes the whole task back through OrderDao.
		// It then reports failure with the given code and a network-error string. The report is
		// skipped when the platform or its application context is null, but the dialog dismissal
		// and the database update still happen.
		dismissDialog();
		status = "2";
		OrderDao.getInstance(context).updateOrder(this);

		if (DKPlatform.getInstance() != null
				&& DKPlatform.getInstance().getApplicationContext() != null) {
			DKPlatform.getInstance().paymentResultListener.onPaymentFailed(
					orderId ,itemId, code,
					DKPlatform.getInstance().getApplicationContext().getString(
							ResourceUtil.getStringId(DKPlatform.getInstance().getApplicationContext(), "dk_payment_yeepay_net_error")));
		}
	}

	@Override
	public void onResponse(int type, BaseResponse response, int seq) {
		// Only type 4 replies are handled here, the type cancel() sends with; any other type is
		// ignored.
		if (type == 4) {
			CardRechargeResponse rechargeResponse = (CardRechargeResponse) response;
			// The status is stored as the decimal text of the reply's integer status, so 3 becomes
			// "3" and the string comparisons below work.
			this.status = rechargeResponse.getStatus() + "";

			// Blocked takes priority over everything else. The order is reported failed with code
			// 3001, the dialog and listener are closed, status becomes "2", and remove() writes
			// the row back.
			if (blocked) {
				DKPlatform.getInstance().paymentResultListener.onPaymentFailed(
						orderId, itemId, 3001,
						context.getString(ResourceUtil.getStringId(DKPlatform.getInstance().getApplicationContext(), "dk_sms_blocked")));

				this.dismissDialog();

				if (listener != null) {
					listener.closeAfterPayment();
				}
				this.status = "2";

				this.remove();
				return;
			}

			// A preset success flag reports success and progress step 3 without touching the
			// stored status or the dialog.
			if (success) {
				DKPlatform.getInstance().paymentResultListener
						.onPaymentSuccess(orderId, itemId);
				if (listener != null) {
					listener.onPaymentProgress(3);
					listener.closeAfterPayment();
				}

				return;
			}

			// Error code 0 with status "3" or "2" is final. The row's status is saved and the
			// dialog closed; "3" is reported as success, and "2" as failure with the listener's
			// message. Any other status falls through to the timeout check.
			if (rechargeResponse.getErrorCode() == 0) {
				if (status.equals("3") || status.equals("2")) {
					OrderDao.getInstance(context).updateOrderStatus(orderId,
							status);
					this.dismissDialog();

					if (status.equals("3")) {
						DKPlatform.getInstance().paymentResultListener
								.onPaymentSuccess(orderId, itemId);
						if (listener != null) {
							listener.closeAfterPayment();
						}
					}

					if (status.equals("2")) {
						DKPlatform.getInstance().paymentResultListener
								.onPaymentFailed(orderId, itemId,
										rechargeResponse.getErrorCode(),
										listener.getOrderFailedMessage());
					}

					return;
				}

				// A non-final status after run() has timed out counts as failure, and the row is
				// set to "2". Without the flag nothing is reported, because codes 1001 and 3000
				// cannot match a code of 0, so the order stays as it was.
				if (retryOnTimeout) {
					this.dismissDialog();
					OrderDao.getInstance(context).updateOrderStatus(orderId,
							"2");

					if (DKPlatform.getInstance() != null
							&& DKPlatform.getInstance()
									.getApplicationContext() != null) {
						// channel is the receiver of equals here, so it must be non-null. The
						// channel checked here gets the timeout message; any other channel gets
						// the SMS-failure message.
						if (channel.equals("yeepay")) {
							DKPlatform.getInstance().paymentResultListener
									.onPaymentFailed(
											orderId,itemId,
											rechargeResponse.getErrorCode(),
											context.getString(
													ResourceUtil.getStringId(DKPlatform.getInstance().getApplicationContext(), "dk_payment_yeepay_timeout")));
						} else {
							DKPlatform.getInstance().paymentResultListener
									.onPaymentFailed(
											orderId,
											itemId,
											rechargeResponse.getErrorCode(),
											context.getString(
													ResourceUtil.getStringId(DKPlatform.getInstance().getApplicationContext(), "dk_payment_sms_failed")));
						}
					}
					return;
				}
			}

			// Codes 1001 and 3000 close the dialog and report fixed English messages. Any other
			// code ends without a callback.
			if (rechargeResponse.getErrorCode() == 1001) {
				this.dismissDialog();
				DKPlatform.getInstance().paymentResultListener.onPaymentFailed(
						orderId, itemId, rechargeResponse.getErrorCode(), "Inner Error!");
				return;
			}

			if (rechargeResponse.getErrorCode() == 3000) {
				this.dismissDialog();
				DKPlatform.getInstance().paymentResultListener.onPaymentFailed(
						orderId, itemId, rechargeResponse.getErrorCode(), "Time out");
				return;
			}

		}

	}

	public void setListener(PaymentCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onAsyncResult(NetworkCallback.CallbackResult result, int seq) {

	}

	@Override
	public void startOrder(NetworkCallback callback) {
		// Builds the makeOrder body from channel, orderId, price, itemId, an empty string and
		// description. It posts the body as request type 3 to the host read from the
		// dk_host_gamesdk_m resource, and the reply goes to the given callback rather than to this
		// task.
		String content = RequestBuilder.getInstance().buildMakeOrderRequest(channel,
				orderId, price, itemId, "", description);

		RequestManager.getStore().sendRequest(ResourceUtil.getString(DKPlatform.getInstance().getApplicationContext(), "dk_host_gamesdk_m") + "/standalone/makeOrder",
				3, content, callback);
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public boolean save() {
		// True when OrderDao's insert returns anything other than -1.
		return OrderDao.getInstance(context).insertOrder(this) != -1;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public synchronized boolean remove() {
		// Writes the current fields back with updateOrder rather than any delete, and returns
		// false in every case.
		OrderDao.getInstance(context).updateOrder(this);
		return false;
	}

	@Override
	public void cancel() {
		// Sends a queryOrderById request for orderId as type 4 with this task as callback. It does
		// nothing else locally; the reply is handled by the type 4 branch of onResponse.
		String content = RequestBuilder.getInstance().buildQueryRequest(orderId);

		RequestManager.getStore().sendRequest(ResourceUtil.getString(DKPlatform.getInstance().getApplicationContext(), "dk_host_gamesdk_m") + "/standalone/queryOrderById",
				4, content, this);
	}

	public void setCreateTime(String dateStr) {
		this.createTime = dateStr;
	}

	/**
	 * Maps the fields to the column names of the order row. order_time and create_time are both
	 * set to the current time on each call, so the task's own createTime is never written.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("channel", this.channel);
		values.put("orderid", this.orderId);
		values.put("itemid", this.itemId);
		values.put("itemname", this.itemName);
		values.put("status", this.status);
		values.put("desc", this.description);
		values.put("price", this.price);
		values.put("order_time", DateUtil.getCurrentTime());
		values.put("create_time", DateUtil.getCurrentTime());

		return values;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return this.description;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public String getStatus() {
		return this.status;
	}

	public String getChannel() {
		return this.channel;
	}

	public String getPrice() {
		return this.price;
	}

	public String getItemId() {
		return this.itemId;
	}

	public boolean isSaved() {
		// Performs the same insert as save() and reports whether the result was not -1.
		return OrderDao.getInstance(context).insertOrder(this) != -1;
	}

	public void dismissDialog() {
		// Clears the reference after dismissing, so a second call does nothing. A dialog that
		// exists but is not showing is kept.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void completeSuccess() {
		// Finishes the order locally first: status "3" saved, dialog closed, success reported,
		// listener closed. Only then does it send makeOrder with a null callback, so the server's
		// answer is not observed.
		status = "3";
		OrderDao.getInstance(context)
				.updateOrderStatus(orderId, status);
		dismissDialog();

		DKPlatform.getInstance().paymentResultListener.onPaymentSuccess(
				orderId, itemId);
		if (listener != null) {
			listener.closeAfterPayment();
		}

		String content = RequestBuilder.getInstance().buildMakeOrderRequest(
				channel, orderId, price, itemId, "", description);

		RequestManager.getStore().sendRequest(ResourceUtil.getString(DKPlatform.getInstance().getApplicationContext(), "dk_host_gamesdk_m") + "/standalone/makeOrder",
				3, content, null);
	}

	public void onSmsBlocked() {
		// Takes the same failure path as the blocked branch of onResponse, with code 3001, but
		// does not call the listener's closeAfterPayment.
		DKPlatform.getInstance().paymentResultListener.onPaymentFailed(
				orderId, itemId, 3001,
				context.getString(ResourceUtil.getStringId(DKPlatform.getInstance().getApplicationContext(), "dk_sms_blocked")));

		this.dismissDialog();

		this.status = "2";
		this.remove();
	}

	@Override
	public void run() {
		try {

			// Sleeps for 30 s (30 * 1000 ms), so run() must execute off the UI thread.
			Thread.sleep(30 * 1000L);

			// Without a success or block result after the wait, the order status is queried from the server.
			if (success || blocked) {
				return;
			}

			// Set before cancel() so that onResponse treats a non-final query reply as a timeout.
			retryOnTimeout = true;
			cancel();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
