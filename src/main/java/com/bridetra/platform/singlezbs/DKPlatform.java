/*
 * Serves as the single entry point of a standalone Android game SDK, handling payment, account UI
 * and competition ranking. The public init reads the settings, stores the mode in sdkMode and then
 * runs only the setup that mode needs. That setup writes app credentials, channel and device data
 * into static DKSingleSDKSettings fields, and for payment modes it prepares the payment managers
 * and re-queries pending orders. The instance keeps a Context that nearly every later call relies
 * on, so init or initContext must run before doPay, isItemPaid, onActivityResume or any rank
 * screen. Each later feature first checks sdkMode and shows a dk_sdkmode_tip toast when the
 * current mode does not offer it.
 */
package com.bridetra.platform.singlezbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridetra.platform.singlezbs.bean.DKAccountInfo;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.callback.DKAccountInitCallBack;
import com.bridetra.platform.singlezbs.callback.DKCloseRankCallback;
import com.bridetra.platform.singlezbs.callback.DKCompetitionInitCallBack;
import com.bridetra.platform.singlezbs.callback.DKGetAccountNicknamesCallBack;
import com.bridetra.platform.singlezbs.callback.DKHomeRaceWindowListener;
import com.bridetra.platform.singlezbs.callback.DKInitializedCallBack;
import com.bridetra.platform.singlezbs.callback.DKPlatformSettings;
import com.bridetra.platform.singlezbs.callback.DKPlatformSettings.SdkMode;
import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;
import com.bridetra.platform.singlezbs.competition.ScoreDialogManager;
import com.bridetra.platform.singlezbs.dao.OrderDao;
import com.bridetra.platform.singlezbs.core.AppInitializer;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.item.DKCompetitionAwardItem;
import com.bridetra.platform.singlezbs.item.DKCompetitionItem;
import com.bridetra.platform.singlezbs.item.GoodsItem;
import com.bridetra.platform.singlezbs.item.NonchessMyRankItem;
import com.bridetra.platform.singlezbs.manager.AccountInitManager;
import com.bridetra.platform.singlezbs.manager.NicknameManager;
import com.bridetra.platform.singlezbs.manager.NonConsumerManager;
import com.bridetra.platform.singlezbs.manager.OnlineTimeManager;
import com.bridetra.platform.singlezbs.manager.PayChannelManager;
import com.bridetra.platform.singlezbs.listener.DKPaymentResultListener;
import com.bridetra.platform.singlezbs.net.NetworkUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.order.QueryOrderTask;
import com.bridetra.platform.singlezbs.payment.PaymentTask;
import com.bridetra.platform.singlezbs.dialog.AppConfig;
import com.bridetra.platform.singlezbs.dialog.CarrierUtil;
import com.bridetra.platform.singlezbs.dialog.DateUtil;
import com.bridetra.platform.singlezbs.dialog.DialogHelper;
import com.bridetra.platform.singlezbs.dialog.Logger2;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.setting.DKSingleSDKSettings;
import com.bridetra.platform.singlezbs.ui.DKCPSelfRankActivity;
import com.bridetra.platform.singlezbs.ui.DKPayCenterActivity;
import com.bridetra.platform.singlezbs.ui.DKRankActivity;

import java.util.ArrayList;

/**
 * 
 * 多酷平台Android标准版主入口类
 * 
 * @see 包含多酷平台的所有接口
 */
public class DKPlatform {

	/**
	 * Starts at -1; showDKCompetitionRankContent and showDKCompetitionTipWindow return silently
	 * unless this equals 1.
	 */
	public static int competitionEnabled = -1;
    /**
     * The award dialog appears only when this is 1, competitionAwardItem is non-null and the
     * competition has type 1 and status 3.
     */
    public static int competitionAwardStatus = 0;
	public static DKCompetitionAwardItem competitionAwardItem;

	/**
	 * Assigned at the start of the public init, before the callbacks are checked; while it is null
	 * every mode check fails and only the mode toast is shown.
	 */
	DKPlatformSettings.SdkMode sdkMode;

	/**
	 * Set by initSdkSettings, init(Context) or initContext; while it is unset,
	 * getApplicationContext logs an error and returns null.
	 */
	private Context context;

	/** PaymentCallback */
	public DKPaymentResultListener paymentResultListener;
	/**
	 * Stored by startInit; the pending-order query runs only when this is non-null.
	 */
	public DKInitializedCallBack initializedCallback;

	private static DKPlatform instance;

	/**
	 * Holds the SIM operator code as a number, or 0 when no operator string is available; doPay
	 * forwards it to the pay activity.
	 */
	public static int simOperator;

	private DKCloseRankCallback closeRankCallback;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private DKPlatform() {
	}

	/**
	 * Both callbacks, either of which may be null, are handed to the AccountInitManager singleton
	 * before its init runs, so they are in place when it starts.
	 */
	private void initAccountAndCompetition(Context context, DKCompetitionInitCallBack pCompetitionCallback,
			DKAccountInitCallBack pAccountCallback) {
		AccountInitManager accountInitManager =  AccountInitManager.getInstance();

		accountInitManager.setCallbacks(pCompetitionCallback, pAccountCallback);
		accountInitManager.init(context);
	}

	private void initSdkSettings(Context context, String appid, String appkey, String app_secret,
			SdkMode sdkMode) {
		// A null context returns before any static setting is written, so earlier credentials and
		// mode stay as they were.
		if (context == null) {
			String msg = "Please init the application "
					+ "with init(Context pContext, String appid, String appkey, "
					+ "String app_secret, DKInitializedCallBack callback) and context cannot be null";
			Log.e("ERROR", msg);
			return;
		}

		Log.i("DKStandalondSDK", "1.0.1_20130722");
		// Keeps the context exactly as passed; unlike initContext, this replaces an existing value
		// and does not convert it to the application context.
		this.context = context;

		// These values go into static fields, so they are shared across the process rather than
		// held on this instance.
		DKSingleSDKSettings.SDK_APPID = appid;
		DKSingleSDKSettings.SDK_APPKEY = appkey;
		DKSingleSDKSettings.SDK_APPSECRET = app_secret;
		DKSingleSDKSettings.SDK_MODE = sdkMode;

		// Must run after this.context is assigned, because initWebView builds its WebView from the
		// field.
		initWebView();

		AppInitializer.init(context);
		// Reads the channel from the manifest meta-data key dksdk_channel; a missing key makes get
		// return null, toString throws, and the catch leaves SDK_CHANNELID and the stat channel
		// unset.
		try {
			DKSingleSDKSettings.SDK_CHANNELID = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.get("dksdk_channel").toString();
			StatService.setAppChannel(DKSingleSDKSettings.SDK_CHANNELID);
		} catch (Exception nameNot) {
			nameNot.printStackTrace();
		}

		// getSimOperator returns the MCC+MNC digits, so for example "46001" becomes 46001; a null
		// or empty string gives 0.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOper = tm.getSimOperator();
		if (simOper == null || "".equals(simOper)) {
			simOperator = 0;
		} else {
			simOperator = Integer.valueOf(tm.getSimOperator());
		}

		StatService.setAppKey("YOUR_MTJ_APP_KEY"); // 在百度MTJ网站申请的APPKey
		// Each pass that gets this far records one "sdk Initialized." event with StatService.
		StatService.onEvent(context, "10001", "sdk Initialized.");
	}

	/**
	 * 初始化webview
	 */
	private void initWebView() {
		WebView mWebView = new WebView(context);
		// PHONE_UA is filled from Build.MODEL, the device model string; the WebView built above is
		// not read for it.
		DKSingleSDKSettings.PHONE_UA = Build.MODEL;
	}

	/**
	 *Description: 保存上次在线时长基准时间
	 */
    private void saveOnlineStartTime(Context context){
        // Uses the application context so that the store is not tied to a single Activity.
        PreferenceStore mPrefer = PreferenceStore.getInstance(context.getApplicationContext());
        // onActivityResume measures online time from this base, and each resume moves the base
        // forward to the current time.
        mPrefer.putLong("online_start_time", Long.valueOf(System.currentTimeMillis()));
    }
    
    /**
     * Description: 上报激活信息
     */
	private void reportClientActive() {
		// Sends the built parameters to the host read from the dk_host_gamesdk string resource, so
		// context must already be set when this runs.
		String params = RequestBuilder.getInstance().buildParams();
		RequestManager
				.getStore()
				.sendRequest(ResourceUtil.getString(context, "dk_host_gamesdk") + "/standalone/clientActive", 100,
						params, null);
	}

	/**
	 * 获取多酷实例
	 */
	public static synchronized DKPlatform getInstance() {
		// Creates the instance lazily under the class lock, so callers that arrive at the same
		// time still share one instance.
		if (instance == null) {
			instance = new DKPlatform();
		}

		return instance;
	}

	/**
	 * 1、多酷支付和竞技数据服务的初始化（初始化资源、建立网络连接等），以异步的方式完成支付的初始化
	 * 2、多酷账号UI的初始化相关操作
	 * 
	 * @param sdkSettings
	 *            游戏的APPID、APPKEY、APPSECRET、横竖屏属性以及接入SDK的方式（支付、账号UI、竞技及其组合）
	 */
	public void init(Context context, DKPlatformSettings sdkSettings, DKInitializedCallBack pInitCallback,
			DKCompetitionInitCallBack pCompetitionCallback, DKAccountInitCallBack pAccountCallback) {

		// Missing credentials are only logged; setup still continues with null values.
		String appid = sdkSettings.getAppId();
		String appkey = sdkSettings.getAppKey();
		String app_secret = sdkSettings.getAppSecret();

		if (appid == null || appkey == null || app_secret == null) {
			Log.e("ERROR", "DKPlatformSettings error, please check your settings!");
		}

		int orientation = sdkSettings.getOrientation();
		// Accepts only orientation 0 or 1; any other value, for example 2, leaves SCREEN_ORIENT
		// unchanged.
		if (orientation == 0
				|| orientation == 1) {
			DKSingleSDKSettings.SCREEN_ORIENT = orientation;
		}

		sdkMode = sdkSettings.getSdkMode();

		// Each mode requires its own callbacks, and a missing one logs and returns before any
		// setup runs, although sdkMode has already been stored. Pay modes go through the private
		// init, which calls initSdkSettings itself, while the other modes call initSdkSettings
		// directly. A mode matched by no branch does nothing beyond storing sdkMode.
		if (sdkMode == SdkMode.SDK_PAY) {
			if (pInitCallback == null) {
				String msg = "Please init DKInitializedCallBack";
				Log.e("ERROR", msg);
				return;
			}

			init(context, appid, appkey, app_secret, sdkMode, pInitCallback);
		} else if (sdkMode == SdkMode.SDK_COMPETITION) {
			if (pCompetitionCallback == null) {
				String msg = "Please init DKCompetitionInitCallBack";
				Log.e("ERROR", msg);
				return;
			}
			initSdkSettings(context, appid, appkey, app_secret, sdkMode);
			// The account callback is forwarded here even though this mode does not require it, so
			// it may be null.
			initAccountAndCompetition(context, pCompetitionCallback, pAccountCallback);
		} else if (sdkMode == SdkMode.SDK_DKACCOUNT_UI) {
			if (pAccountCallback == null) {
				String msg = "Please init DKAccountInitCallBack";
				Log.e("ERROR", msg);
				return;
			}
			
			initSdkSettings(context, appid, appkey, app_secret, sdkMode);
			initAccountAndCompetition(context, pCompetitionCallback, pAccountCallback);
		} else if (sdkMode == SdkMode.SDK_PAY_AND_DKACCOUNT_UI) {
			if (pInitCallback == null) {
				String msg = "Please init DKInitializedCallBack";
				Log.e("ERROR", msg);
				return;
			}
			
			if (pAccountCallback == null) {
				String msg = "Please init DKAccountInitCallBack";
				Log.e("ERROR", msg);
				return;
			}

			init(context, appid, appkey, app_secret, sdkMode, pInitCallback);
			initAccountAndCompetition(context, pCompetitionCallback, pAccountCallback);
		} else if (sdkMode == SdkMode.SDK_PAY_AND_COMPETITION) {
			if (pInitCallback == null) {
				String msg = "Please init DKInitializedCallBack";
				Log.e("ERROR", msg);
				return;
			}

			if (pCompetitionCallback == null) {
				String msg = "Please init DKCompetitionInitCallBack";
				Log.e("ERROR", msg);
				return;
			}
			
			init(context, appid, appkey, app_secret, sdkMode, pInitCallback);
			initAccountAndCompetition(context, pCompetitionCallback, pAccountCallback);
		}
	}

	/**
	 * 支付相关的初始化
	 * 
	 * @param context
	 * @param appid
	 * @param appkey
	 * @param app_secret
	 * @param sdkMode
	 * @param pInitCallback
	 */
	private void init(Context context, String appid, String appkey, String app_secret,
			SdkMode sdkMode, DKInitializedCallBack pInitCallback) {
		// Settings run first because they set context; startInit comes last because OrderDao needs
		// that context to load pending orders.
		initSdkSettings(context, appid, appkey, app_secret, sdkMode);

		NonConsumerManager nonConsumerManager = NonConsumerManager.getInstance();
		nonConsumerManager.init(context);
		PayChannelManager.getInstance().init(context);

        // 保存游戏在线时长基准时间
        saveOnlineStartTime(context);

        // 上报激活信息
        reportClientActive();

		// 初始在线时长上报
		OnlineTimeManager.getInstance().init(context);

		startInit(pInitCallback);
	}

	/** 仅保存上下文 */
	private void init(Context context) {
		// Only replaces the stored context as given, overwriting any earlier value.
		this.context = context;
	}

	/**
	 * 保存初始化回调，并查询未完成的订单
	 */
	public void startInit(DKInitializedCallBack callback) {
		// Pending orders are always loaded, but the query task only executes when the callback is
		// non-null; without context, OrderDao receives null from getApplicationContext.
		this.initializedCallback = callback;
		ArrayList<PaymentTask> tasks = OrderDao.getInstance(getApplicationContext()).getPendingOrders();
		QueryOrderTask query = new QueryOrderTask();
		if (initializedCallback != null) {
			query.execute(tasks, getApplicationContext());
		}
	}

	/**
	 * Runs its checks in a fixed order: amount, then an earlier purchase of a non-SMS item, then
	 * network availability, and only then opens the pay center.
	 */
	public void doPay(String itemId, int amount, String description, boolean isSms, boolean needConfirm) {
		// A non-positive amount, such as 0, never opens the pay center; it is reported with code
		// 2003 and the dk_payment_invalid_amount message.
		if (amount <= 0) {
			if (paymentResultListener == null) {
				String errorMsg = "Payment callback can not be null";
				Log.e("ERROR", errorMsg);
			} else {
				paymentResultListener.onPaymentException("", itemId, 2003,
						context.getString(ResourceUtil.getStringId(context, "dk_payment_invalid_amount")));
			}
			return;
		}

		// 检查是否已经购买过该商品
		if (!isSms) {
			String orderKV = OrderDao.getInstance(getApplicationContext()).getPaidOrderId(itemId);
			if (!"".equals(orderKV) && !itemId.equals("")) {
				if (paymentResultListener == null) {
					String errorMsg = "Payment callback can not be null";
					Log.e("ERROR", errorMsg);
					return;
				} else {
					paymentResultListener.onPaymentSuccess(orderKV, itemId);
					return;
				}
			}
		}

		GoodsItem item = new GoodsItem(itemId + "", amount, description, isSms, needConfirm);
		// 支付在单独的Activity中处理；网络不可用时调用回调函数，并传入error code： 2003， 表示无法与支付中心连接
		if (NetworkUtil.isNetworkAvailable()) {
			// FLAG_ACTIVITY_NEW_TASK is needed because context may be an application context, and
			// Android requires this flag when starting an activity from a non-Activity context.
			Intent intent = new Intent(context, DKPayCenterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The SIM operator code and the GoodsItem are passed to the pay activity as extras.
			intent.putExtra("cp_to_bridetra_sim_operator", simOperator);
			intent.putExtra("cp_to_bridetra_data", item);
			context.startActivity(intent);
		} else {
			// When there is no network, code 2003 is reported with the dk_payment_error_2003
			// message, meaning the payment center cannot be reached.
			if (paymentResultListener == null) {
				String errorMsg = "Payment callback can not be null";
				Log.e("ERROR", errorMsg);
			} else {
				paymentResultListener.onPaymentException("", itemId, 2003, getApplicationContext()
						.getString(ResourceUtil.getStringId(getApplicationContext(), "dk_payment_error_2003")));
			}
		}
	}

	/**
	 * 上报竞技成绩
	 * 
	 * @param actContext
	 *            游戏的主界面上下文
	 * @param listener
	 * @param uploadType
	 */
	public void doUpload(Activity actContext, int score, String competitionId, String competitionEventId, String competitionEventDate, String extra,
			DKProCallbackListener.DKUploadListener listener, int uploadType) {
		// 仅竞技模式可用
		if (sdkMode == SdkMode.SDK_PAY_AND_COMPETITION || sdkMode == SdkMode.SDK_COMPETITION) {
			// The upload listener is registered before the score is reported, so the report's
			// result can reach it.
			DKProCallbackListener.setDKUploadListener(listener);
			ScoreDialogManager scoreDialogManager = ScoreDialogManager.getInstance();
			scoreDialogManager.reportScore(actContext, score, competitionId, competitionEventId, competitionEventDate, extra, uploadType);
		} else {
			// Any other mode only shows the mode toast, and the listener is not stored.
			Toast.makeText(context,
			ResourceUtil.getStringId(context, "dk_sdkmode_tip"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 功能描述 :返回该Application的应用实例
	 */
	public Context getApplicationContext() {
		// Returns the stored context without falling back to anything else; callers such as
		// OrderDao.getInstance receive null when init has not run.
		if (null == this.context) {
			String msg = "Please init the application "
					+ "with init(Context pContext, String appid, String appkey, String app_secret, "
					+ "DKInitializedCallBack callback) and context cannot be null";
			Log.e("ERROR", msg);
			return null;
		}
		return this.context;
	}

	/**
	 * 获取当前登录的多酷账号信息
	 */
	public DKAccountInfo getCurrentLoginUserInfo() {
		// Copies seven fields of the current UserInfo into a new DKAccountInfo.
		UserInfo userInfo = ApiFactory.getService().getCurrentUser();
		return new DKAccountInfo(userInfo.getUserId(), userInfo.getUserName(), 
			userInfo.getSessionId(), userInfo.getNickname(), userInfo.getAvatarUrl(), userInfo.getGender(), userInfo.getAccountType());
	}

	/**
	 * 获取当前游戏的SDK工作模式
	 */
	public SdkMode getSdkMode() {
		return sdkMode;
	}
	
	/**
	 * 如果游戏通过其他非多酷的登录方式获取到用户账号对应的userId，CP后台可以通过调用多酷后台的接口，
	 * 根据userId批量获取到这些用户目前的昵称。
	 * @param pContext
	 * @param userIdList
	 * @param getAccountNicknamesCallBack
	 */
	public void getUserNicknamesByUserId(Context pContext,
			ArrayList<String> userIdList,
			DKGetAccountNicknamesCallBack getAccountNicknamesCallBack) {
		// A null or empty list is only logged, and the callback is never invoked.
		if (userIdList == null || userIdList.size() == 0) {
			Log.e("ERROR", "userIdList data error");
		} else {
			NicknameManager nickNameManager = NicknameManager.getInstance();
			// Sets the ids and callback before init, the same order that initAccountAndCompetition
			// uses.
			nickNameManager.setNicknameCallback(userIdList, getAccountNicknamesCallBack);
			nickNameManager.init(pContext);
		}
	}

	/**
	 * 是否DEBUG模式
	 * @param isDebug
	 */
	public void setDebug(boolean isDebug) {
		// Writes a static flag, so the setting applies across the whole process.
		AppConfig.debugMode = isDebug;
	}

	/**
	 * 设置回调
	 *
	 * @param paymentResultListener
	 */
	public void setPaymentCallback(DKPaymentResultListener paymentResultListener) {
		// Rejects null with an exception, so this method cannot clear a listener once one has been
		// set.
		if (paymentResultListener == null) {
			throw new NullPointerException("Payment callback can not be null.");
		}
		this.paymentResultListener = paymentResultListener;
	}

	/**
	 * 获取DKCloseRankCallback接口
	 * @return
	 */
	public DKCloseRankCallback getCloseRankCallback() {
		// Logs an error and returns null when no callback has been set.
		if (closeRankCallback == null) {
			Log.e("ERROR", "Please init DKCloseRankCallback");
			
			return null;
		}
		
		return closeRankCallback;
	}
	
	/**
	 * 设置回调
	 *
	 * @param closeRankCallback
	 */
	public void setDKCloseRankCallback(DKCloseRankCallback closeRankCallback) {
		this.closeRankCallback = closeRankCallback;
	}
	
	/**
	 * 通过商品ID查询该商品是否支付成功
	 *
	 * @param ItemID
	 * @return
	 */
	public boolean isItemPaid(String ItemID) {
		// Any non-empty stored order id counts as paid; an empty string means not paid.
		String orderKV = OrderDao.getInstance(getApplicationContext()).getPaidOrderId(ItemID);
		return !"".equals(orderKV);
	}

	/**
	 * 设置应用上下文，已设置时不覆盖
	 */
	public void initContext(Context context) {
		// Keeps the first context it receives and stores its application context, so later calls
		// cannot replace it and no Activity is held.
		Logger2.getLogger("DKPlatform").log("PID: " + Process.myPid());
		if (this.context == null) {
			this.context = context.getApplicationContext();
		}
	}

    /**
     *功能描述 ：进入行为统计页面，并记录在线时长
     * @param activity 需要传入当前的Activity
     */
	public void onActivityResume(Activity activity) throws Exception {
		if (!(activity instanceof Activity)) {
			throw new Exception( activity.getString(ResourceUtil.getStringId(activity,
					"dk_pass_activity_context")));
		}
        // 在此处添加activity
        StatService.onResume(activity);

        // Duration is measured from the last saved base time, which then moves to now; e.g. base
        // 1000 ms and now 61000 ms records "60000".
        long start_time = PreferenceStore.getInstance(context.getApplicationContext()).getLong("online_start_time");
        long now = System.currentTimeMillis();
        long duration = now - start_time;
        // Records today's date, the elapsed milliseconds, the carrier and "0", then resets the
        // base so the next resume measures only the new interval.
        OrderDao.getInstance(getApplicationContext()).recordOnlineDuration(DateUtil.getCurrentDate(), String.valueOf(duration), CarrierUtil.getOperator(context), "0");
        saveOnlineStartTime(context);
	}

	 /**
     * 展示排行内容
     * 
     * @param actContext
     *            当前Activity的上下文
     * @param competitionItem
     */
	public void showDKRankByCPData(Activity actContext, DKCompetitionItem competitionItem, ArrayList<NonchessMyRankItem> myDatas, int mySubKey, ArrayList<NonchessMyRankItem> datas) {
    	// Offered only in the account UI modes and, unlike showDKCompetitionRankContent, does not
    	// check competitionEnabled.
    	if (sdkMode == SdkMode.SDK_DKACCOUNT_UI || sdkMode == SdkMode.SDK_PAY_AND_DKACCOUNT_UI) {
    		UserInfo userInfo = ApiFactory.getService().getCurrentUser();
			if (userInfo != null) {
				String nickName = userInfo.getNickname();
				// Without a nickname, the nickname dialog is shown with all the rank data instead
				// of starting the activity.
				if (nickName == null || "".equals(nickName)) {			
					DialogHelper.showRankNicknameDialog(actContext, competitionItem, myDatas, mySubKey, datas).show();
					return;
				}

				// The competition item, both rank lists and the user index travel as extras to
				// DKCPSelfRankActivity.
				Intent intent = new Intent(actContext, DKCPSelfRankActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				intent.putExtra("dk_competition_data", competitionItem);
				intent.putExtra("myranks", myDatas);
				intent.putExtra("rank_user_index", mySubKey);
				intent.putExtra("ranks", datas);
				context.startActivity(intent);
			} else {
				Toast.makeText(context,
						ResourceUtil.getStringId(context,"dk_userinfo_error"), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context,
				ResourceUtil.getStringId(context, "dk_sdkmode_tip"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 展示排行内容
	 * 
	 * @param actContext 当前Activity的上下文
	 * @param competitionItem 拼凑好的
	 */
	public void showDKCompetitionRankContent(Activity actContext, DKCompetitionItem competitionItem){
		// Offered only in competition modes, and then only when competitionEnabled is 1; otherwise
		// it returns without any message.
		if (sdkMode == SdkMode.SDK_PAY_AND_COMPETITION || sdkMode == SdkMode.SDK_COMPETITION) {
			if (competitionEnabled != 1) {
				return;
			}
			UserInfo userInfo = ApiFactory.getService().getCurrentUser();
			if (userInfo != null) {
				String nickName = userInfo.getNickname();
				// 普通竞技且没有设置昵称时，先弹出昵称对话框
				if ((nickName == null || "".equals(nickName))
						&& competitionItem.getCompetitionType() == 0) {
					DialogHelper.showNicknameDialog(actContext, userInfo,
							competitionItem).show();
				} else {
					// Opens when a nickname exists or the competition type is not 0, passing the
					// current user and the competition item as extras.
					Intent intent = new Intent(actContext, DKRankActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("dk_competition_recent_login_user", userInfo);
					intent.putExtra("dk_competition_data", competitionItem);
					context.startActivity(intent);
				}
			} else {
				Toast.makeText(context,
						ResourceUtil.getStringId(context,"dk_userinfo_error"), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context,
				ResourceUtil.getStringId(context, "dk_sdkmode_tip"), Toast.LENGTH_SHORT).show();
		}
	
	}
	
	/**
	 * 展示主页排行榜信息
	 * 
	 * @param actContext
	 * @param item
	 * @param listener
	 */
	public void showDKCompetitionTipWindow(Activity actContext, DKCompetitionItem item,
			DKHomeRaceWindowListener listener) {
		// Checks in order: mode, then network, then competitionEnabled, then competition type and
		// status.
		if (sdkMode == SdkMode.SDK_PAY_AND_COMPETITION || sdkMode == SdkMode.SDK_COMPETITION) {
			// 判断当前的网络是否可用
			if (!NetworkUtil.isNetworkAvailable()) {
				Toast.makeText(actContext,
						ResourceUtil.getStringId(getApplicationContext(), "dk_payment_error_2003"), Toast.LENGTH_SHORT).show();
			} else {
				// Because this check comes after the network check, an offline device sees the
				// 2003 toast even when competition is disabled.
				if (competitionEnabled != 1) {
					return;
				}
				int status = item.getCompetitionStatus();
                int competitionType = item.getCompetitionType();
                // Type 1 shows the home dialog for status 1 or the award dialog for status 3; type
                // 0 shows the home dialog for status 1; every other combination shows nothing.
                if (1 == competitionType) {
	                // 竞赛进行中
                    if (1 == status) {
                        // A true dk_competition_home_tip_flag_show preference suppresses the home
                        // dialog.
                        if (PreferenceStore.getInstance(actContext).getBoolean(
                            "dk_competition_home_tip_flag_show")) {
                            return;
                        }
                        DialogHelper.showHomeRaceDialog(actContext, item, listener).show();
                    }
                    // 有奖竞赛未领奖弹窗
                    else if (3 == status
                        && DKPlatform.competitionAwardStatus == 1 && DKPlatform.competitionAwardItem != null) {
                         DialogHelper.showAwardDialog(actContext, item.getCompetitionTitle(), competitionAwardItem).show();
                    }
                } else if (0 == competitionType) {
                    if (1 == status) {
                        if (PreferenceStore.getInstance(actContext).getBoolean(
                            "dk_competition_home_tip_flag_show")) {
                            return;
                        }
                        DialogHelper.showHomeRaceDialog(actContext, item, listener).show();
                    }
                }
			}
		} else {
			// Uses the stored context for the toast, while the network toast above uses
			// actContext.
			Toast.makeText(context,
					ResourceUtil.getStringId(context,"dk_sdkmode_tip"), Toast.LENGTH_SHORT).show();
		}
	}
	
}
