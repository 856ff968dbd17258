/*
 * Runs the prepaid card payment screen: picks a carrier tab, limits card number and password
 * length per carrier, checks the input, then pays in two requests. validateAndPay fills payOrder
 * and sends makeOrder (request id 3), whose reply reaches onResponse here. A good reply leads
 * requestCardRecharge to send the card details (request id 5) to a YeePayNetworkCallback.
 * carrierType (1 to 3) sets both the highlighted tab and the length limits. payOrder is created in
 * onCreate, filled in onStart, and holds the loading dialog used by showLoading and
 * dismissLoading.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.callback.PaymentCallback;
import com.bridetra.platform.singlezbs.dao.ChannelAmountDao;
import com.bridetra.platform.singlezbs.item.GoodsItem;
import com.bridetra.platform.singlezbs.manager.CarrierConfig;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.NetworkUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.MakeOrderResponse;
import com.bridetra.platform.singlezbs.payment.PaymentTask;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.setting.DKSingleSDKSettings;
import com.bridetra.platform.singlezbs.dialog.CarrierUtil;
import com.bridetra.platform.singlezbs.dialog.Logger2;
import com.bridetra.platform.singlezbs.dialog.RandomUtil;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.dialog.ToastUtil;

import java.util.ArrayList;

public class YeePaymentCenterActivity extends DKBaseActivity implements TextView.OnEditorActionListener, PaymentCallback, NetworkCallback {
    /**
     * Card number length caps indexed by carrierType - 1: carrier 1 allows 17, carrier 2 allows
     * 15, carrier 3 allows 19.
     */
    static int[] maxCardNumLengths = new int[]{17, 15, 19};
    /**
     * Password caps in the same order: 18, 19 and 18 for carriers 1, 2 and 3.
     */
    static int[] maxCardPwdLengths = new int[]{18, 19, 18};
    /**
     * Set in onCreate; closeAfterPayment finishes the screen through this static reference.
     */
    static YeePaymentCenterActivity instance;
    GoodsItem good;
    int amount;
    EditText cardNumberInput;
    EditText cardPasswordInput;
    TextView tipText;
    Button mobileButton;
    Button unicomButton;
    Button telecomButton;
    Button footerButton;
    ProgressDialog progressDialog;
    Logger2 logger = Logger2.getLogger(YeePaymentCenterActivity.class.getName());
    /**
     * View id of the highlighted tab; 0 until pickCarrier or changeCardChargeType sets it, and
     * changeCardChargeType ignores a click on the tab stored here.
     */
    int selectedButtonId = 0;
    // 1 = China Mobile, 2 = China Unicom, 3 = China Telecom
    int carrierType = 1;
    /**
     * Order for this payment; also owns the loading dialog shared by showLoading and
     * dismissLoading.
     */
    PaymentTask payOrder;

    /**
     * Looks only at the first listed id: "cm" gives 1, "cu" gives 2, "ct" gives 3, and that tab's
     * view id is recorded as well. A list ["cu","ct"] returns 2. An empty list, or a first id
     * matching none of the three, keeps the current carrierType.
     */
    private int pickCarrier(ArrayList<String> pluginIds) {
        if (pluginIds.size() > 0) {
            String str = pluginIds.get(0);
            if (str.equals("cm")) {
                this.selectedButtonId = ResourceUtil.getViewId(getApplicationContext(), "btnCardRechargeYidong");
                return 1;
            } else if (str.equals("cu")) {
                this.selectedButtonId = ResourceUtil.getViewId(getApplicationContext(), "btnCardRechargeLiantong");
                return 2;
            } else if (str.equals("ct")) {
                this.selectedButtonId = ResourceUtil.getViewId(getApplicationContext(), "btnCardRechargeDianxin");
                return 3;
            }
        }
        return this.carrierType;
    }

    /**
     * Returns true at the first character Character.isDigit rejects: "1234" gives false, while
     * "12a4" stops at index 2 with true. An empty string gives false, which is why validateAndPay
     * checks for empty input first.
     */
    private boolean hasNonDigit(String raw) {
        boolean hasNonDigit = false;
        for (int i = 0; i < raw.length(); i++) {
            if (!Character.isDigit(raw.charAt(i))) {
                hasNonDigit = true;
                break;
            }
        }
        return hasNonDigit;
    }

    /**
     * Sends makeOrder with request id 3 and this activity as callback, so the reply arrives in
     * onResponse below. The request is built from payOrder's channel, order id and price, the
     * goods name, an empty string and the goods description.
     */
    private void requestOrder(String orderId) {
        String request = RequestBuilder.getInstance().buildMakeOrderRequest(this.payOrder.getChannel(), this.payOrder.getOrderId(), this.payOrder.price, this.good.getName(), "", this.good.getDesc());
        RequestManager.getStore().sendRequest(ResourceUtil.getString(this, "dk_host_sdk") + "/standalone/makeOrder", 3, request, this);
    }

    /**
     * Finds the carriers allowed for this goods amount in the stored yeepay config and closes the
     * screen when there is no config or no entry; the key is the count as text, so count 10 looks
     * up "10".
     */
    private void hideUnsupportedCarriers() {
        CarrierConfig yeepayAmountConfig = ChannelAmountDao.getInstance(getApplicationContext()).getYeepayAmount();
        if (yeepayAmountConfig == null || !yeepayAmountConfig.amountMap.containsKey(new StringBuilder(String.valueOf(this.good.getCount())).toString())) {
            finish();
            return;
        }
        String allPluginIDs = yeepayAmountConfig.amountMap.get(new StringBuilder(String.valueOf(this.good.getCount())).toString()).getCarrierIds();
        // A carrier list that splits into no entries also closes the screen.
        if (allPluginIDs.split(",").length < 1) {
            finish();
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        for (String s : allPluginIDs.split(",")) {
            ids.add(s);
        }
        // Each carrier missing from the list has its tab's visibility changed. If it was the
        // current carrier, pickCarrier moves to the first listed one and that tab is styled. With
        // list "cu,ct" and carrierType 1, the screen moves to carrier 2.
        if (!ids.contains("cm")) {
            this.mobileButton.setVisibility(8);
            if (this.carrierType == 1) {
                this.carrierType = pickCarrier(ids);
                applyCarrierTabStyle();
            }
        }
        if (!ids.contains("cu")) {
            this.unicomButton.setVisibility(8);
            if (this.carrierType == 2) {
                this.carrierType = pickCarrier(ids);
                applyCarrierTabStyle();
            }
        }
        if (!ids.contains("ct")) {
            this.telecomButton.setVisibility(8);
            if (this.carrierType == 3) {
                this.carrierType = pickCarrier(ids);
                applyCarrierTabStyle();
            }
        }
    }

    /**
     * Called from onCreate and again from onResume: looks up every widget by resource name and
     * registers this activity for editor actions on the password field. It then styles the current
     * tab, which also sets the length filters.
     */
    private void initViews() {
        this.mobileButton = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "btnCardRechargeYidong"));
        this.unicomButton = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "btnCardRechargeLiantong"));
        this.telecomButton = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "btnCardRechargeDianxin"));
        this.tipText = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "tvRechargeTip"));
        this.cardNumberInput = (EditText) findViewById(ResourceUtil.getViewId(getApplicationContext(), "etCardNumber"));
        this.cardPasswordInput = (EditText) findViewById(ResourceUtil.getViewId(getApplicationContext(), "etCardPassword"));
        this.cardPasswordInput.setOnEditorActionListener(this);
        applyCarrierTabStyle();
        Resources r = getResources();
        this.footerButton = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "footer_msg_cc"));
        // The footer is HTML: the customer service text followed by the phone text in red, bold
        // and underlined.
        StringBuffer sb = new StringBuffer();
        sb.append(r.getString(ResourceUtil.getStringId(getApplicationContext(), "dk_payment_dialog_customer_service")));
        sb.append("<font color='red'>");
        sb.append("<strong><u>").append(r.getString(ResourceUtil.getStringId(getApplicationContext(), "dk_payemnt_dialog_telephone"))).append(" </u></strong></font>");
        this.footerButton.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * Clears every tab's background and sets dark grey text, so only the tab styled next by
     * applyCarrierTabStyle looks selected.
     */
    private void resetTabStyles() {
        this.mobileButton.setBackgroundResource(0);
        this.mobileButton.setTextColor(Color.parseColor("#333333"));
        this.unicomButton.setBackgroundResource(0);
        this.unicomButton.setTextColor(Color.parseColor("#333333"));
        this.telecomButton.setBackgroundResource(0);
        this.telecomButton.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Highlights the tab for carrierType and replaces both fields' filters with its caps;
     * carrierType 3 allows 19-digit numbers and 18-digit passwords. Any value outside 1 to 3
     * changes nothing.
     */
    private void applyCarrierTabStyle() {
        switch (this.carrierType) {
            case 1:
                this.mobileButton.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "tab_selected"));
                this.mobileButton.setTextColor(Color.parseColor("#ffffff"));
                this.cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCardNumLengths[0])});
                this.cardPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCardPwdLengths[0])});
                return;
            case 2:
                this.unicomButton.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "tab_selected"));
                this.unicomButton.setTextColor(Color.parseColor("#ffffff"));
                this.cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCardNumLengths[1])});
                this.cardPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCardPwdLengths[1])});
                return;
            case 3:
                this.telecomButton.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "tab_selected"));
                this.telecomButton.setTextColor(Color.parseColor("#ffffff"));
                this.cardNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCardNumLengths[2])});
                this.cardPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCardPwdLengths[2])});
                return;
            default:
                return;
        }
    }

    /**
     * Rejects an empty number, then an empty password, each with its own toast, then any non-digit
     * character in either field.
     */
    private void validateAndPay() {
        if (this.cardNumberInput.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), getString(ResourceUtil.getStringId(getApplicationContext(), "alert_card_num_cannot_null")), 1000).show();
        } else if (this.cardPasswordInput.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), getString(ResourceUtil.getStringId(getApplicationContext(), "alert_card_pwd_cannot_null")), 1000).show();
        } else {
            String cardnumber = this.cardNumberInput.getText().toString();
            String cardpassword = this.cardPasswordInput.getText().toString();
            if (hasNonDigit(cardnumber) || hasNonDigit(cardpassword)) {
                ToastUtil.showToast(getApplicationContext(), getString(ResourceUtil.getStringId(getApplicationContext(), "dk_incorrect_type_of_card_num_or_pwd")), 1000);
                return;
            }
            // From here the order is set up for a new attempt: the loading dialog shows, this
            // activity becomes the order's listener, and a fresh random seven-character id, status
            // "1", start time and create time are set before makeOrder is sent.
            showLoading();
            this.payOrder.setListener((PaymentCallback) this);
            hideKeyboard();
            this.payOrder.setOrderId(RandomUtil.randomString(7));
            this.payOrder.setStatus("1");
            this.payOrder.startTime = System.currentTimeMillis();
            this.payOrder.setCreateTime(new StringBuilder(String.valueOf(System.currentTimeMillis())).toString());
            this.payOrder.retryOnTimeout = false;
            requestOrder(this.payOrder.orderId);
        }
    }

    private void requestCardRecharge() {
        // Request id 5 goes to a new YeePayNetworkCallback, not to this activity; carrierType is
        // passed twice, with the fixed value 2, the goods count, both card fields and the goods
        // name.
        String request = RequestBuilder.getInstance().buildCardRechargeRequest(this.payOrder.getOrderId(), this.carrierType, 2, this.good.getCount(), this.cardNumberInput.getText().toString(), this.cardPasswordInput.getText().toString(), this.carrierType, this.good.getName());
        RequestManager.getStore().sendRequest(ResourceUtil.getString(this, "dk_host_sdk") + "/standalone/cardRecharge", 5, request, new YeePayNetworkCallback(this));
    }

    private void hideKeyboard() {
        // Any exception, such as a null getCurrentFocus(), is caught and printed, so the payment
        // goes on even if the keyboard stays open.
        try {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DKPlatform.getInstance().getApplicationContext() == null) {
            // Platform not initialised: restart the host app from its launcher activity
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(67108864);
            startActivity(intent);
            finish();
            return;
        }
        instance = this;
        // The goods item arrives as the "good" extra; without it the screen closes at once, before
        // payOrder is created.
        this.good = (GoodsItem) getIntent().getExtras().get("good");
        if (this.good == null) {
            finish();
            return;
        }
        // A SCREEN_ORIENT of 999 leaves the orientation as it is.
        if (DKSingleSDKSettings.SCREEN_ORIENT != 999) {
            setRequestedOrientation(DKSingleSDKSettings.SCREEN_ORIENT);
        }
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "dk_payment_channel_rechargecard"));
        // The first tab follows the SIM carrier reported by CarrierUtil; any other result falls
        // back to carrier 1.
        switch (CarrierUtil.getCarrierType(getApplicationContext())) {
            case ChinaMobile:
                this.carrierType = 1;
                break;
            case ChinaUnicom:
                this.carrierType = 2;
                break;
            case ChinaTelcom:
                this.carrierType = 3;
                break;
            default:
                this.carrierType = 1;
                break;
        }
        initViews();
        // payOrder must exist before onStart, which fills in its item, price, channel and status.
        this.payOrder = new PaymentTask(getApplicationContext());
        StatService.setSessionTimeOut(100);
    }

    @Override
    protected void onDestroy() {
        // The relaunch path in onCreate finishes before payOrder is created, so the loading dialog
        // is dismissed only when the platform context is set.
        if (DKPlatform.getInstance().getApplicationContext() != null) {
            dismissLoading();
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        validateAndPay();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        // Views are looked up again and the current tab restyled on every resume.
        initViews();
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onStart() {
        // Runs on every start. The tip shows the goods count in the hint format. payOrder gets the
        // item name ("" when null), the count as price text, channel "yeepay" and status "0", and
        // then unsupported carriers are hidden.
        this.amount = this.good.getCount();
        this.tipText.setText(String.format(getString(ResourceUtil.getStringId(getApplicationContext(), "dk_payment_hint_yuan")), Integer.valueOf(this.amount)));
        this.payOrder.setItemId(this.good.getName() == null ? "" : this.good.getName());
        this.payOrder.setPrice(new StringBuilder(String.valueOf(this.good.getCount())).toString());
        this.payOrder.setChannel("yeepay");
        this.payOrder.setStatus("0");
        hideUnsupportedCarriers();
        super.onStart();
    }

    public void yeepay_rechargeAction(View view) {
        // Submit button handler: with no network it shows the dk_payment_error_2003 toast and
        // sends nothing.
        if (NetworkUtil.isNetworkAvailable()) {
            validateAndPay();
        } else {
            ToastUtil.showToast(this, getString(ResourceUtil.getStringId(this, "dk_payment_error_2003")), 1000);
        }
    }

    public void changeCardChargeType(View view) {
        // Acts only when a different tab is clicked: the styles reset, carrierType is set from
        // whichever tab id matches, and that tab is highlighted with its length filters.
        if (this.selectedButtonId != view.getId()) {
            this.selectedButtonId = view.getId();
            resetTabStyles();
            if (this.selectedButtonId == this.mobileButton.getId()) {
                this.carrierType = 1;
            }
            if (this.selectedButtonId == this.unicomButton.getId()) {
                this.carrierType = 2;
            }
            if (this.selectedButtonId == this.telecomButton.getId()) {
                this.carrierType = 3;
            }
            applyCarrierTabStyle();
        }
    }

    public void closePaymentCenter(View view) {
        finish();
    }

    @Override
    public void closeAfterPayment() {
        // Finishes the screen through the static instance, then closes DKPayCenterActivity too
        // when its instance is set.
        instance.finish();
        if (DKPayCenterActivity.instance != null) {
            DKPayCenterActivity.instance.closeAfterPayment();
        }
    }

    @Override
    public void onPaymentError(int requestId, int resultCode, int netJsFailCode, String error) {
        dismissLoading();
        Toast.makeText(this, getString(ResourceUtil.getStringId(this, "dk_payment_yeepay_net_error")), 1000).show();
    }

    @Override
    public void onResponse(int requestId, BaseResponse response, int extra) {
        // Only the makeOrder reply, request id 3, is handled here.
        if (requestId == 3) {
            MakeOrderResponse makeOrderResponse = (MakeOrderResponse) response;
            if (makeOrderResponse.getErrorCode() == 0) {
                // State 4: generate a new order id and place the order again
                if (makeOrderResponse.getOrderStatus() == 4) {
                    this.payOrder.orderId = RandomUtil.randomString(7);
                    requestOrder(this.payOrder.orderId);
                    return;
                }
                // Any other order status with error code 0 moves on to the card recharge request,
                // with the loading dialog still shown.
                this.payOrder.isSaved();
                requestCardRecharge();
                return;
            }
            // A non-zero error code ends the attempt with the order error toast.
            dismissLoading();
            Toast.makeText(this, getString(ResourceUtil.getStringId(this, "dk_payment_error_1001")), 1000).show();
        }
    }

    @Override
    public void onAsyncResult(CallbackResult arg0, int status) {
    }

    @Override
    public void onProgress(long read, long count, int precent) {
    }

    @Override
    public void onPaymentDismissed() {
        dismissLoading();
    }

    @Override
    public void onPaymentProgress(int status) {
    }

    @Override
    public String getOrderFailedMessage() {
        return getString(ResourceUtil.getStringId(this, "dk_payment_yeepay_num_pwd_error"));
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public String getPaymentDescription() {
        return null;
    }

    public void showLoading() {
        // Creates the dialog on first use and stores it on payOrder, then shows it only when it is
        // not already showing, so repeated calls keep a single dialog.
        if (this.payOrder.progressDialog == null) {
            this.payOrder.progressDialog = createLoadingDialog();
        }
        if (this.payOrder.progressDialog != null && !this.payOrder.progressDialog.isShowing()) {
            this.payOrder.progressDialog.show();
        }
    }

    public ProgressDialog createLoadingDialog() {
        // Indeterminate and not cancelable, so it stays until dismissLoading; key presses go to
        // DKPayCenterActivity.ProgressDialogKeyListener.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("请稍候.....");
        progressDialog.setOnKeyListener(new DKPayCenterActivity.ProgressDialogKeyListener(this));
        return progressDialog;
    }

    public void dismissLoading() {
        // Delegates to payOrder, which owns the dialog created by showLoading.
        this.payOrder.dismissDialog();
    }

    public void makeTelephoneCall(View view) {
        // Starts a call intent to the fixed tel: number.
        startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000")));
    }
}
