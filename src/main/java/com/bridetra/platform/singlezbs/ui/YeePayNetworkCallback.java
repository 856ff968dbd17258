/*
 * Receives the reply to the card recharge request sent by YeePaymentCenterActivity and turns it
 * into an order status, a save through OrderDao and a call on the platform's payment result
 * listener. Every reply and every error first clears the card password field. A network error
 * marks the order "2" and shows a timeout toast. A reply acts only for request id 5, branching
 * first on its error code and then on its status.
 */
package com.bridetra.platform.singlezbs.ui;

import android.widget.Toast;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.dao.OrderDao;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.CardRechargeResponse;
import com.bridetra.platform.singlezbs.order.QueryOrderTask;
import com.bridetra.platform.singlezbs.payment.PaymentTask;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;

import java.util.ArrayList;

class YeePayNetworkCallback implements NetworkCallback {
    /**
     * Screen that sent the request; its password field, loading dialog and payOrder are changed
     * here.
     */
    final YeePaymentCenterActivity activity;

    YeePayNetworkCallback(YeePaymentCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * Not used by this callback; only onPaymentError and onResponse act.
     */
    @Override
    public void onAsyncResult(CallbackResult callbackResult, int arg2) {
    }

    @Override
    public void onPaymentError(int arg0, int arg1, int arg2, String arg3) {
        // Clearing the password means a new attempt needs the card password typed again.
        this.activity.cardPasswordInput.setText("");
        this.activity.dismissLoading();
        this.activity.payOrder.setStatus("2");
        OrderDao.getInstance(this.activity.getApplicationContext()).updateOrder(this.activity.payOrder);
        Toast.makeText(this.activity.getApplicationContext()
                , this.activity.getString(ResourceUtil.getStringId(this.activity.getApplicationContext(), "dk_payment_yeepay_timeout"))
                , 1000).show();
    }

    @Override
    public void onResponse(int arg0, BaseResponse response, int arg2) {
        this.activity.cardPasswordInput.setText("");
        // Only request id 5, the cardRecharge request, is handled; for other ids nothing happens
        // and the loading dialog stays up.
        if (arg0 == 5) {
            CardRechargeResponse cardRechargeResponse = (CardRechargeResponse) response;
            // The numeric status becomes text so it can be compared with "1" and "3"; status 3
            // gives "3".
            String status = new StringBuilder(String.valueOf(cardRechargeResponse.getStatus())).toString();
            if (cardRechargeResponse.getErrorCode() == 0) {
                if (status.equals("1")) {
                    // Still pending: query the order until it is finished
                    ArrayList<PaymentTask> pendingOrders = new ArrayList<PaymentTask>();
                    pendingOrders.add(this.activity.payOrder);
                    // Here the loading dialog stays shown and the status is not saved;
                    // QueryOrderTask gets a one-item list with this order and the application
                    // context.
                    new QueryOrderTask().execute(pendingOrders, this.activity.getApplicationContext());
                } else if (status.equals("3")) {
                    this.activity.dismissLoading();
                    this.activity.payOrder.setStatus(status);
                    OrderDao.getInstance(this.activity.getApplicationContext()).updateOrder(this.activity.payOrder);
                    DKPlatform.getInstance().paymentResultListener.onPaymentSuccess(cardRechargeResponse.getOrderId(), this.activity.payOrder.itemId);
                    this.activity.finish();
                } else {
                    this.activity.dismissLoading();
                    this.activity.payOrder.setStatus(status);
                    OrderDao.getInstance(this.activity.getApplicationContext()).updateOrder(this.activity.payOrder);
                    DKPlatform.getInstance().paymentResultListener.onPaymentFailed(cardRechargeResponse.getOrderId(), this.activity.payOrder.itemId, cardRechargeResponse.getErrorCode(), this.activity.getString(ResourceUtil.getStringId(this.activity.getApplicationContext(), "dk_payment_yeepay_num_pwd_error")));
                }
            } else {
                this.activity.dismissLoading();
                this.activity.payOrder.setStatus("2");
                OrderDao.getInstance(this.activity.getApplicationContext()).updateOrder(this.activity.payOrder);
                DKPlatform.getInstance().paymentResultListener.onPaymentFailed(this.activity.payOrder.orderId, this.activity.payOrder.itemId, cardRechargeResponse.getErrorCode(), "Payment failed");
            }
        }
    }

    @Override
    public void onProgress(long arg0, long arg1, int arg2) {
    }
}
