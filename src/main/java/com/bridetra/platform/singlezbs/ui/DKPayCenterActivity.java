/*
 * Runs a payment screen for one goods item passed in through the launch intent. The user picks a
 * carrier SMS channel or another channel, and each result, cancellation or error goes to the
 * platform's payment result listener. On first start, loadPaymentData reads the carrier and stores
 * that carrier's amount table in the shared DKSingleSDKSettings.validChannelAmount. It then
 * creates the PaymentTask in startPayment and picks a layout by whether the item's price has an
 * entry in that table. The public methods that take a View are click handlers that act on the
 * shared task. The otherLayoutShown flag records which of two panels is visible, and it is
 * reapplied whenever a layout is rebuilt.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.adapter.ChannelAdapter;
import com.bridetra.platform.singlezbs.callback.PaymentCallback;
import com.bridetra.platform.singlezbs.dao.ChannelAmountDao;
import com.bridetra.platform.singlezbs.dao.OrderDao;
import com.bridetra.platform.singlezbs.item.GoodsItem;
import com.bridetra.platform.singlezbs.manager.CarrierConfig;
import com.bridetra.platform.singlezbs.manager.ChannelConfig;
import com.bridetra.platform.singlezbs.net.NetworkUtil;
import com.bridetra.platform.singlezbs.payment2.PaymentBase;
import com.bridetra.platform.singlezbs.payment2.PaymentFactory;
import com.bridetra.platform.singlezbs.payment2.PaymentFactory.PaymentType;
import com.bridetra.platform.singlezbs.setting.DKSingleSDKSettings;
import com.bridetra.platform.singlezbs.payment.PaymentTask;
import com.bridetra.platform.singlezbs.dialog.AppConfig;
import com.bridetra.platform.singlezbs.dialog.CarrierUtil;
import com.bridetra.platform.singlezbs.dialog.CarrierUtil.CarrierType;
import com.bridetra.platform.singlezbs.dialog.RandomUtil;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.dialog.ToastUtil;

import java.util.ArrayList;

public class DKPayCenterActivity extends DKBaseActivity implements
		PaymentCallback {
	
	/**
	 * Set in onCreate only once the platform context exists; closeAfterPayment finishes through
	 * it, so it refers to the most recently created instance.
	 */
	public static DKPayCenterActivity instance;

	/**
	 * Read from the "cp_to_bridetra_data" extra in onCreate; when null, loadPaymentData reports a
	 * parameter error and closes the screen.
	 */
	GoodsItem orderItem;

	/**
	 * Detected carrier; while UNKNOWN, doSMSPaymentAction replaces it with the carrier of the
	 * button the user taps.
	 */
	CarrierType operator;

	int orientation;

	Button footerServiceButton;

	/**
	 * Entry for the item's price in the current amount table, keyed by getCount() as a string
	 * (count 6 looks up "6"); null means that price is not offered on the channel.
	 */
	ChannelConfig channelConfig;

	RelativeLayout hintContainer;

	TextView itemNameView;

	GridView buttonGrid;

	/**
	 * Formatted once per loadPaymentData and copied into the itemName view by refreshItemName
	 * after each layout change.
	 */
	String hintText;

	/**
	 * Created in startPayment; onStart checks it for null so the data load runs only on the first
	 * start.
	 */
	PaymentTask paymentOrder;

	ProgressDialog progressDialog;

	/**
	 * True while layoutOther is shown instead of layoutSMS; setupOperatorLayout reapplies it after
	 * replacing the content view.
	 */
	boolean otherLayoutShown = false;

	/**
	 * The dk_payment_hint template gets price and then desc as its two format arguments.
	 */
	private void setPaymentHint(int price, String desc) {
		int id = ResourceUtil.getStringId(getApplicationContext(),
				"dk_payment_hint");
		hintText = String.format(getString(id), price, desc);
	}

	/**
	 * Hides the SMS panel and shows the other panel; either argument may be null when the current
	 * layout lacks that panel.
	 */
	private void showPaymentLayout(View sms, View other) {
		if(sms!=null){
			sms.setVisibility(View.GONE);
		}
		
		if(other!=null){
			Button btnAlipay = ((Button) findViewById(ResourceUtil.getViewId(
					getApplicationContext(), "btnPaymentOtherAliPay")));
			LinearLayout ll = (LinearLayout) findViewById(ResourceUtil
					.getViewId(getApplicationContext(), "llPaymentYeepay"));
			CarrierConfig yeepayAmount = ChannelAmountDao
					.getInstance(getApplicationContext()).getYeepayAmount();
			// The Yeepay row stays visible only when the Yeepay table has a key equal to the item
			// count, e.g. count 10 needs key "10".
			if (yeepayAmount == null
					|| yeepayAmount.amountMap.containsKey(orderItem.getCount() + "") == false) {
				ll.setVisibility(View.GONE);
			}
			other.setVisibility(View.VISIBLE);
		}
		
		// Set even when both views are null, so the flag can disagree with what is on screen.
		otherLayoutShown = true;
	}

	/**
	 * Each call installs a new adapter, replacing whatever the grid showed before.
	 */
	private void bindChannelGrid(GridView buttonContainer,
			ArrayList<String> channelList) {
		ChannelAdapter adapter = new ChannelAdapter(getApplicationContext(),
				channelList);
		buttonContainer.setAdapter(adapter);
	}

	/**
	 * Builds a new dialog on every call and stores it on the task, not in this activity's
	 * progressDialog field, so dismissProgressDialog does not close it.
	 */
	private void showPaymentDialog(final PaymentTask payment, int resId) {
		payment.progressDialog = createProgressDialog(resId);

		if (!payment.progressDialog.isShowing()) {
			payment.progressDialog.setMessage(getResources().getString(resId));
			payment.progressDialog.show();
		}
	}

	/**
	 * For a known carrier, loads the shared known-operator layout and hides the buttons of the
	 * other carriers. UNKNOWN delegates to the carrier-picking layout, and any other value gets
	 * the other-channel layout.
	 */
	private void setupOperatorLayout(CarrierType operator, int orientation) {
		switch (operator) {
		case ChinaMobile:
			setContentView(ResourceUtil.getLayoutId(getApplicationContext(),
					"dk_payment_operator_known"));
			Button unicomBtn = (Button) findViewById(ResourceUtil.getViewId(
					getApplicationContext(), "btnPaymentByLiantong"));
			Button telecomBtn = (Button) findViewById(ResourceUtil.getViewId(
					getApplicationContext(), "btnPaymentByDianxin"));
			if (unicomBtn != null) {
				unicomBtn.setVisibility(View.GONE);
			}

			if (telecomBtn != null) {
				telecomBtn.setVisibility(View.GONE);
			}
			break;

		case ChinaUnicom:
			setContentView(ResourceUtil.getLayoutId(getApplicationContext(),
					"dk_payment_operator_known"));
			Button mobileBtn = (Button) findViewById(ResourceUtil.getViewId(
					getApplicationContext(), "btnPaymentByYidong"));
			Button telecomButton = (Button) findViewById(ResourceUtil.getViewId(
					getApplicationContext(), "btnPaymentByDianxin"));
			if (mobileBtn != null) {
				mobileBtn.setVisibility(View.GONE);
			}

			if (telecomButton != null) {
				telecomButton.setVisibility(View.GONE);
			}
			break;

		case ChinaTelcom:
			setContentView(ResourceUtil.getLayoutId(getApplicationContext(),
					"dk_payment_operator_known"));
			// In this branch the Liantong and Yidong buttons are hidden, leaving only the Dianxin
			// button.
			Button mobile = (Button) findViewById(ResourceUtil.getViewId(
					getApplicationContext(), "btnPaymentByLiantong"));
			Button unicom = (Button) findViewById(ResourceUtil.getViewId(
					getApplicationContext(), "btnPaymentByYidong"));
			if (mobile != null) {
				mobile.setVisibility(View.GONE);
			}

			if (unicom != null) {
				unicom.setVisibility(View.GONE);
			}
			break;

		case UNKNOWN:
			showUnknownOperatorLayout();
			break;

		default:
			setContentView(ResourceUtil.getLayoutId(getApplicationContext(),
					"dk_payment_channel_other"));
			break;
		}

		hintContainer = (RelativeLayout) findViewById(ResourceUtil.getViewId(
				getApplicationContext(), "hintContainer"));

		// Restores the panel state that was in effect before setContentView replaced the views.
		togglePaymentLayout(otherLayoutShown);
		refreshItemName();
	}

	/**
	 * When more than one channel is listed, each carrier button whose code ("cm", "cu", "ct") is
	 * absent is hidden; e.g. ["cm","ct"] hides only the Liantong button. Zero or one channel falls
	 * back to the other-channel layout.
	 */
	private void hideUnsupportedChannels(ArrayList<String> channelList) {
		if (channelList.size() > 1) {
			if (channelList.contains("cm") == false) {
				((Button) findViewById(ResourceUtil.getViewId(
						getApplicationContext(), "btnPaymentByYidong")))
						.setVisibility(View.GONE);
			}

			if (channelList.contains("cu") == false) {
				((Button) findViewById(ResourceUtil.getViewId(
						getApplicationContext(), "btnPaymentByLiantong")))
						.setVisibility(View.GONE);
			}

			if (channelList.contains("ct") == false) {
				((Button) findViewById(ResourceUtil.getViewId(
						getApplicationContext(), "btnPaymentByDianxin")))
						.setVisibility(View.GONE);
			}
		} else {
			showOtherChannelLayout();
		}
	}

	/**
	 * Reverses showPaymentLayout and makes the Yeepay row visible again, since showPaymentLayout
	 * may have hidden it.
	 */
	private void hidePaymentLayout(View sms, View other) {
		if(sms!=null){
			sms.setVisibility(View.VISIBLE);
		}
		if(other!=null){
			other.setVisibility(View.GONE);
			((LinearLayout) findViewById(ResourceUtil.getViewId(
					getApplicationContext(), "llPaymentYeepay")))
					.setVisibility(View.VISIBLE);
		}
		
		otherLayoutShown = false;
	}

	/**
	 * Looks the panels up in whatever content view is current; the show and hide helpers skip a
	 * null panel.
	 */
	private void togglePaymentLayout(boolean showLayout) {
		View layoutSMS = findViewById(ResourceUtil.getViewId(
				getApplicationContext(), "layoutSMS"));
		View layoutOther = findViewById(ResourceUtil.getViewId(
				getApplicationContext(), "layoutOther"));

		if (showLayout) {
			showPaymentLayout(layoutSMS, layoutOther);
			// The helpers already set the flag; it is set again here to the requested value.
			otherLayoutShown = true;
		} else {
			hidePaymentLayout(layoutSMS, layoutOther);
			otherLayoutShown = false;
		}
	}

	/**
	 * Amount table with an entry for this price: carrier layout. Table without that price: other
	 * channels. No table: the carrier-picking layout if a SIM card is present, otherwise other
	 * channels.
	 */
	private void initPaymentView(final int orientation) {
		if (DKSingleSDKSettings.validChannelAmount != null) {
			channelConfig = DKSingleSDKSettings.validChannelAmount.amountMap
					.get(orderItem.getCount() + "");
			if (channelConfig != null) {
				setupOperatorLayout(operator, orientation);
			} else {
				showOtherChannelLayout();
			}
		} else {
			if (CarrierUtil.hasSimCard(getApplicationContext())) {
				showUnknownOperatorLayout();
			} else {
				showOtherChannelLayout();
			}
		}
		
		Resources res = getResources();		
		footerServiceButton = (Button) findViewById(ResourceUtil.getViewId(
				getApplicationContext(), "footer_msg_cc"));
		StringBuffer tempText = new StringBuffer();
		tempText.append(res.getString(ResourceUtil.getStringId(
				getApplicationContext(),"dk_payment_dialog_customer_service")));
		// The footer shows the service label followed by the telephone string in red, bold and
		// underlined, rendered from HTML.
		tempText.append("<font color='red'>");
		tempText.append("<strong><u>")
				.append(res.getString(ResourceUtil.getStringId(
									getApplicationContext(),"dk_payemnt_dialog_telephone")))
				.append(" </u></strong></font>");
		footerServiceButton.setText(Html.fromHtml(tempText.toString()));
	}

	private void loadPaymentData() {
		// Reread on every call because onConfigurationChanged also comes through here.
		orientation = getResources().getConfiguration().orientation;

		operator = CarrierUtil.getCarrierType(getApplicationContext());
		// Must be set before startPayment, which copies this table's channel into the new task.
		DKSingleSDKSettings.validChannelAmount = ChannelAmountDao
				.getInstance(getApplicationContext()).getCurrentOperatorAmount();
		if (orderItem != null) {
			startPayment(orderItem);
			setPaymentHint(orderItem.getCount(), orderItem.getDesc());
			// 初始化支付布局
			initPaymentView(orientation);
		} else {
			// Reports error code 1 with empty order and item ids, then closes the screen.
			DKPlatform.getInstance().paymentResultListener.onPaymentException("", "", 1, getString(ResourceUtil.getStringId(getApplicationContext(),"dk_payment_param_error")));
			finish();
		}
	}

	/**
	 * In portrait with more than one channel, the channels fill a grid. In any other orientation
	 * the fixed carrier buttons are filtered by hideUnsupportedChannels.
	 */
	private void showUnknownOperatorLayout() {
		setContentView(ResourceUtil.getLayoutId(getApplicationContext(),
				"dk_payment_operator_unknown"));

		final int orientation = getResources().getConfiguration().orientation;
		ArrayList<String> channelList = ChannelAmountDao.getInstance(
				getApplicationContext()).listChannels(orderItem.getCount() + "");
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (channelList.size() > 1) {
				GridView buttonContainer = (GridView) findViewById(ResourceUtil
						.getViewId(getApplicationContext(),
								"gvButtons"));
				bindChannelGrid(buttonContainer, channelList);
			} else {
				showOtherChannelLayout();
			}
		} else {
			hideUnsupportedChannels(channelList);
		}

		refreshItemName();
	}

	/**
	 * Overwrites the shared validChannelAmount with the Yeepay table, so later readers of that
	 * setting see it instead of the carrier table.
	 */
	private void showOtherChannelLayout() {
		CarrierConfig channelAmount = ChannelAmountDao.getInstance(
				getApplicationContext()).getYeepayAmount();
		DKSingleSDKSettings.validChannelAmount = channelAmount;

		setContentView(ResourceUtil.getLayoutId(getApplicationContext(),
				"dk_payment_channel_other"));
		if (channelAmount != null) {
			channelConfig = channelAmount.amountMap.get(orderItem
					.getCount() + "");
		}

		LinearLayout ll = (LinearLayout) findViewById(ResourceUtil.getViewId(
				getApplicationContext(), "llPaymentYeepay"));
		// When the Yeepay table is null, channelConfig keeps its earlier value, and that value
		// decides whether the row is hidden.
		if (channelConfig == null) {
			ll.setVisibility(View.GONE);
		}
		
		refreshItemName();
	}

	/**
	 * Some layouts have no itemName view, so the hint is set only when the lookup succeeds.
	 */
	private void refreshItemName() {
		itemNameView = (TextView) findViewById(ResourceUtil.getViewId(
				getApplicationContext(), "itemName"));
		if (itemNameView != null) {
			itemNameView.setText(hintText);
		}
	}

	/**
	 * Reports cancellation with the item name before closing.
	 */
	private void cancelPayment() {
		DKPlatform.getInstance().paymentResultListener.onPaymentCanceled(orderItem.getName());
		finish();
	}

	@Override
	public void closeAfterPayment() {
		// Finishes the instance stored in the static field, not necessarily this object.
		instance.finish();
	}

	@Override
	public void onPaymentProgress(int status) {
	}

	// Keeps the back key from dismissing the progress dialog
	static final class ProgressDialogKeyListener implements
			OnKeyListener {

		/**
		 * The argument is ignored; the listener keeps no reference to the activity.
		 */
		ProgressDialogKeyListener(Activity context) {
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consuming the back key keeps the dialog open. Other keys return false and get the
			// default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}

			return false;
		}

	}

	/**
	 * Copies the goods into a new task: count becomes the price string, desc the description, name
	 * the item id, with status "0" and the current start time. The listener is registered before
	 * startOrder is called.
	 */
	public void startPayment(final GoodsItem goods) {
		paymentOrder = new PaymentTask(getApplicationContext());
		paymentOrder.setPrice(goods.getCount() + "");
		paymentOrder.setDescription(goods.getDesc());
		paymentOrder.setItemId(goods.getName());
		paymentOrder.itemName = "";
		paymentOrder.setStatus("0");
		paymentOrder.startTime = System.currentTimeMillis();
		paymentOrder.appContext = this;
		
		// The channel is taken from the shared table only if one was loaded; otherwise the task
		// keeps its default.
		if (DKSingleSDKSettings.validChannelAmount != null) {
			paymentOrder.setChannel(DKSingleSDKSettings.validChannelAmount.channel);
		}
		paymentOrder.setListener(this);
		paymentOrder.startOrder(paymentOrder);
	}

	@Override
	public void onPaymentDismissed() {
		dismissProgressDialog();
	}

	/**
	 * Reuses the dialog until dismissProgressDialog clears the field, and only updates the message
	 * when it is not already showing.
	 */
	public void showProgressDialog(int resId) {
		if (progressDialog == null) {
			progressDialog = createProgressDialog(resId);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.setMessage(getResources().getString(resId));
			progressDialog.show();
		}
	}

	/**
	 * Indeterminate and not cancelable, and its key listener swallows the back key, so only code
	 * can close it.
	 */
	public ProgressDialog createProgressDialog(int resId) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setMessage(getResources().getString(resId));
		dialog.setOnKeyListener(new ProgressDialogKeyListener(this));
		return dialog;
	}

	@Override
	public String getExtraInfo() {
		return null;
	}

	public void closePaymentCenter(View view) {
		cancelPayment();
	}

	@Override
	public String getOrderFailedMessage() {
		return getString(ResourceUtil.getStringId(this, "dk_payment_order_failed"));
	}

	/**
	 * Needs both an item and network access. It opens YeePaymentCenterActivity with request code 0
	 * and the item under "good".
	 */
	public void doActionToRechargeCardModule(View view) {
		if (orderItem != null) {
			boolean isNetWorkUsed = NetworkUtil.isNetworkAvailable();
			if (isNetWorkUsed) {
				Intent intent = new Intent(this, YeePaymentCenterActivity.class);
				intent.putExtra("good", orderItem);
				startActivityForResult(intent, 0);
			} else {
				// The message resource name is built from the code, giving
				// "dk_payment_error_2003".
				int errorCode = 2003;
				DKPlatform
						.getInstance()
						.paymentResultListener
						.onPaymentException(
								"",
								orderItem.getName(),
								errorCode,
								getString(ResourceUtil.getStringId(
										this,
										"dk_payment_error_" + errorCode)));
			}
		} else {
			DKPlatform
					.getInstance()
					.paymentResultListener
					.onPaymentException(
							"",
							"",
							1,
							getString(ResourceUtil.getStringId(
									this,
									"dk_payment_param_error")));
		}
	}

	/**
	 * The dialog is held in the activity field so onPaymentDismissed can close it. The shared
	 * task's channel is forced to "ali" before payment starts.
	 */
	public void doAliPaymentAction(View view) {
		boolean isNetWorkUsed = NetworkUtil.isNetworkAvailable();
		if (isNetWorkUsed) {
			showProgressDialog(ResourceUtil.getStringId(this,
					"dk_payment_upload_order"));
			PaymentBase payment = PaymentFactory
					.createPayment(PaymentType.Alipayment);

			paymentOrder.setChannel("ali");
			payment.start2(this, paymentOrder);

		} else {
			int errorCode = 2003;
			DKPlatform
					.getInstance()
					.paymentResultListener
					.onPaymentException(
							"",
							orderItem.getName(),
							errorCode,
							getString(ResourceUtil.getStringId(
									this,
									"dk_payment_error_" + errorCode)));
		}
	}

	public void doSMSPaymentAction(View view) {
		boolean isNetWorkUsed = NetworkUtil.isNetworkAvailable();
		if(isNetWorkUsed){
			// Only for an unknown carrier: the tapped button sets the carrier, the PHONE_MNC code
			// and the channel. Yidong sets cm/mm, Liantong sets cu/cuhj, and Dianxin sets ct/sfdx.
			if (operator == CarrierType.UNKNOWN) {
				int viewId = view.getId();
				if (viewId == ResourceUtil.getViewId(getApplicationContext(),
						"btnPaymentByYidong")) {
					operator = CarrierType.ChinaMobile;
					DKSingleSDKSettings.PHONE_MNC = "cm";
					paymentOrder.setChannel("mm");
				}
	
				if (viewId == ResourceUtil.getViewId(getApplicationContext(),
						"btnPaymentByLiantong")) {
					operator = CarrierType.ChinaUnicom;
					DKSingleSDKSettings.PHONE_MNC = "cu";
					paymentOrder.setChannel("cuhj");
				}
	
				if (viewId == ResourceUtil.getViewId(getApplicationContext(),
						"btnPaymentByDianxin")) {
					operator = CarrierType.ChinaTelcom;
					DKSingleSDKSettings.PHONE_MNC = "ct";
					paymentOrder.setChannel("sfdx");
				}
			}
			// Reloaded after the carrier choice, so a missing table moves the user to other
			// channels instead of paying.
			DKSingleSDKSettings.validChannelAmount = ChannelAmountDao
					.getInstance(getApplicationContext())
					.getCurrentOperatorAmount();
			// Without an amount table for the chosen carrier, the user is moved to the other
			// payment channels.
			if (DKSingleSDKSettings.validChannelAmount == null) {
				showOtherChannelLayout();
				return;
			}
			channelConfig = DKSingleSDKSettings.validChannelAmount.amountMap
					.get(orderItem.getCount() + "");

			// PHONE_MNC is compared with == against literals, which matches only the same String
			// instance, such as the literals assigned in this class.
			if (DKSingleSDKSettings.PHONE_MNC == "cm"
					&& DKSingleSDKSettings.validChannelAmount.channel
							.equals("hfb")) {
	
				// The order id is "G" followed by the result of randomDigits(7). The channel is
				// switched to "hfb" before payment or failure is reported.
				String orderId = "G"
						+ RandomUtil.randomDigits(7);
				paymentOrder.setOrderId(orderId);
				paymentOrder.setChannel("hfb");
	
				if (channelConfig != null) {
					showProgressDialog(ResourceUtil.getStringId(
							this, "dk_payment_upload_order"));
					PaymentBase payment = PaymentFactory
							.createPayment(PaymentType.HuafubaoPayment);
					// Passes the price's code and the item's selected flag along with the task.
					payment.start2(this, paymentOrder, channelConfig.getCode(),orderItem.isSelected());
				} else {
					// A price missing from the hfb table is reported as ERROR_UNSUPPORTED_AMOUNT
					// instead of falling back to other channels.
					DKPlatform
							.getInstance()
							.paymentResultListener
							.onPaymentFailed(
									paymentOrder.getOrderId(),
									paymentOrder.itemId,
									AppConfig.ERROR_UNSUPPORTED_AMOUNT,
									getResources()
											.getString(
													ResourceUtil
															.getStringId(
																	this,
																	"tip_huafubao_unsupport_amount")));
				}
	
			} else {
				if (channelConfig != null ) {
					if (DKSingleSDKSettings.PHONE_MNC == "cu") {
						paymentOrder.setChannel("cuhj");
						// When the price string equals CUAmountFour's value, a toast shows for
						// 3000 ms with "2" filled into the split message. CUAmountSix does the
						// same with "3".
						if (paymentOrder.getPrice().equals(
								DKSingleSDKSettings.CUSMSAmount.CUAmountFour
										.getValue()
										+ "")) {
							ToastUtil
									.showToast(
											getApplicationContext(),
											getString(
													ResourceUtil.getStringId(
															getApplicationContext(),
															"dk_payment_sms_message_split"),
													"2"), 3000);
						}
						if (paymentOrder.getPrice().equals(
								DKSingleSDKSettings.CUSMSAmount.CUAmountSix
										.getValue()
										+ "")) {
							ToastUtil
									.showToast(
											getApplicationContext(),
											getString(
													ResourceUtil.getStringId(
															getApplicationContext(),
															"dk_payment_sms_message_split"),
													"3"), 3000);
						}
					}
					if (DKSingleSDKSettings.PHONE_MNC == "cm") {
						paymentOrder.setChannel("mm");
					}
					if (DKSingleSDKSettings.PHONE_MNC == "ct") {
						paymentOrder.setChannel("sfdx");
					}
					// This dialog is stored on the task, not in the activity field.
					showPaymentDialog(paymentOrder, ResourceUtil.getStringId(this,
							"dk_payment_sms_message"));
					PaymentBase payment = PaymentFactory
							.createPayment(PaymentType.SMSPayment);
					// startOrder runs again on the task that startPayment already started, now
					// carrying the channel just chosen. Then the SMS payment gets the config's
					// number and code.
					paymentOrder.startOrder(paymentOrder);
					payment.start2(this, channelConfig.getSmsNumber(),
							channelConfig.getCode(), paymentOrder);
				} else {
					// A price with no entry for this carrier moves the user to the other-channel
					// layout.
					showOtherChannelLayout();
				}
				
			}
		}else{
			// Offline, this handler only shows a 1000 ms toast and does not call the result
			// listener.
			ToastUtil.showToast(this, getString(ResourceUtil.getStringId(this, "dk_payment_error_2003")), 1000);
		}
		
	}

	@Override
	public String getPaymentDescription() {
		return null;
	}

	/**
	 * Clears the field even when the dialog was not showing, so the next showProgressDialog builds
	 * a fresh one.
	 */
	public synchronized void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	public void makeTelephoneCall(View view) {
		// ACTION_CALL dials immediately instead of opening the dialer, and Android requires the
		// CALL_PHONE permission for it.
		startActivity(new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:4000000000")));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 5554 is handled here; other codes, including the 0 used for the
		// recharge screen, go straight to the superclass.
		if (requestCode == 5554) {
			// Status starts at "2" and becomes "3" only on success. In every branch the status is
			// written to OrderDao for the task's order id.
			String status = "2";
			Resources res = getResources();
			int success = ResourceUtil.getStringId(this, "tip_pay_success");
			int failed = ResourceUtil.getStringId(this, "tip_pay_fail");
			// Missing result data counts as a failure reported with the returned result code.
			if (data == null) {
				DKPlatform
						.getInstance()
						.paymentResultListener
						.onPaymentFailed(paymentOrder.getOrderId(),
								paymentOrder.getItemId(), resultCode,
								res.getString(failed));
			} else {
				Bundle extras = data.getExtras();
				boolean succ = extras.getBoolean("succ");
				if (succ) {
					DKPlatform.getInstance().paymentResultListener
							.onPaymentSuccess(paymentOrder.getOrderId(),
									paymentOrder.itemId);
					status = "3";
					// Only success closes the screen; after a failure the user stays and can
					// choose another channel.
					finish();
				} else {
					DKPlatform
							.getInstance()
							.paymentResultListener
							.onPaymentFailed(paymentOrder.getOrderId(),
									paymentOrder.getItemId(), resultCode,
									res.getString(failed));
				}
			}

			OrderDao.getInstance(getApplicationContext()).updateOrderStatus(
					paymentOrder.getOrderId(), status);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds everything, including a new PaymentTask and a new startOrder call, before the
		// superclass handles the change.
		loadPaymentData();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing base context
		if (DKPlatform.getInstance().getApplicationContext() == null) {
			PackageManager pm = getBaseContext().getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(getBaseContext()
					.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		} else {
			instance = this;
		}

		
		orderItem = (GoodsItem) getIntent().getSerializableExtra("cp_to_bridetra_data");
		
		// 设置方向
		if (DKSingleSDKSettings.SCREEN_ORIENT != 999) {

			setRequestedOrientation(DKSingleSDKSettings.SCREEN_ORIENT);
		}

		// 设置Session间隔时间
		StatService.setSessionTimeOut(100);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		View layoutSMS = findViewById(ResourceUtil.getViewId(
				getApplicationContext(), "layoutSMS"));
		View layoutOther = findViewById(ResourceUtil.getViewId(
				getApplicationContext(), "layoutOther"));
		// Back while the other panel is visible switches to the SMS panel and is consumed (flag
		// stays true). Otherwise back cancels the payment and also gets the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (layoutOther != null && layoutOther.getVisibility() == View.VISIBLE) {
				togglePaymentLayout(!otherLayoutShown);
				break;
			}
			cancelPayment();
			// falls through to the default key handling
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}

		return flag;
	}

	@Override
	protected void onStart() {
		// The layout and task are built here rather than in onCreate, and only on the first start
		// of this instance.
		if (paymentOrder == null) {
			loadPaymentData();
		}
		super.onStart();
	}

	public void showOtherPaymentLayout(View view) {
		View layoutSMS = findViewById(ResourceUtil.getViewId(
				getApplicationContext(), "layoutSMS"));
		View layoutOther = findViewById(ResourceUtil.getViewId(
				getApplicationContext(), "layoutOther"));
		// layoutOther is dereferenced without a null check, so this handler needs a layout that
		// contains it.
		if (layoutOther.getVisibility() == View.GONE) {
			showPaymentLayout(layoutSMS, layoutOther);
		} else {
			hidePaymentLayout(layoutSMS, layoutOther);
		}
	}

}
