/*
 * Process-wide holder that wires the SDK together around a host Activity. onCreate must run first.
 * It sets up logging, starts the "MSDK" HandlerThread, and builds the HTTP manager, game config
 * and callback. It then initialises the stats, webview, notice and task modules and reports
 * "StartGame". Later calls such as getAppId, setListener and getLooper(LOOPER_TYPE_MSDK) use the
 * objects built there, so calling them before onCreate hits null fields. The pause, resume and
 * destroy hooks forward lifecycle events to the notice and stats modules.
 */
package com.tencent.agsdk.framework;

import android.app.Activity;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.agsdk.api.AGSDKListener;
import com.tencent.agsdk.framework.config.ConfigManager;
import com.tencent.agsdk.framework.request.HttpRequestManager;
import com.tencent.agsdk.framework.stat.StatManager;
import com.tencent.agsdk.libware.task.TaskManager;
import com.tencent.agsdk.libware.tools.CommonUtil;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.module.notice.NoticeManager;
import com.tencent.agsdk.module.webview.WebViewManager;

public class MSDKSystem {
	private static final String AGSDK_VERSION = "1.0.0";
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile MSDKSystem instance = null;
	private Activity mActivity = null;
	private MSDKGame mGame = null;
	private HttpRequestManager mHttpRequestManager = null;
	private MSDKCallback mCallback = null;
	private HandlerThread mHandlerThread = null;
	//looper type
	public static final int LOOPER_TYPE_UI = 0; // 在ui线程
	public static final int LOOPER_TYPE_MSDK = 1; // 在MSDK线程

	private MSDKSystem() {

	}

	public static MSDKSystem getInstance() {
		if (instance == null) {
			synchronized (MSDKSystem.class) {
				if (instance == null)
					instance = new MSDKSystem();
			}
		}
		return instance;
	}

	public Activity getActivity() {
		return this.mActivity;
	}

	/**
	 * mGame is null until onCreate, so this and the other game getters throw NullPointerException
	 * if called earlier.
	 */
	public String getAppId() {
		return this.mGame.getAppId();
	}

	public String getAppKey() {
		return this.mGame.getAppKey();
	}

	public MSDKCallback getCallback() {
		return this.mCallback;
	}

	public String getChannelId() {
		return this.mGame.getChannelId();
	}

	public MSDKGame getGame() {
		return this.mGame;
	}

	public HttpRequestManager getHttpRequestManager() {
		return this.mHttpRequestManager;
	}
	
	/**
	 * LOOPER_TYPE_MSDK returns the looper of the thread started in onCreate; any type other than
	 * the two constants yields null.
	 */
	public Looper getLooper(int type) {
		if(type == LOOPER_TYPE_UI) {
			return Looper.getMainLooper();
		}else if(type == LOOPER_TYPE_MSDK) {
			return mHandlerThread.getLooper();
		}
		return null;
	}

	public String getQIMEI() {
		return StatManager.getInstance().getQIMEI();
	}
	
	/**
	 * The VERSION entry of agsdkinfo.ini wins over the built-in "1.0.0". An empty value or any
	 * value containing "$" falls back to "1.0.0". For example, "1.2.0" is returned as is, with a
	 * mismatch log.
	 */
	public String getVersion() {
		
		String msdkVer = ConfigManager.readValueByKey(getActivity(), "agsdkinfo.ini", "VERSION");
		
		if(CommonUtil.ckIsEmpty(msdkVer)){
			Logger.d("MSDK_VERSION not fount in agsdkinfo.ini");
			msdkVer = AGSDK_VERSION;
		}
		
		if(!AGSDK_VERSION.equals(msdkVer)){
			Logger.d("MSDK_VERSION in code is different from VERSION in assets/agsdkinfo.ini");
		}
		
		if(msdkVer.contains("$")){
			msdkVer = AGSDK_VERSION;
		}
		return msdkVer;
	}
	
	public void logConfigInfo(){
		Logger.d("************************************************");
		Logger.d("\t SDK Version:" + getVersion());
		Logger.d("\t APPID :" + getAppId());
		Logger.d("\t APPKey:" + getAppKey());
		Logger.d("\t Channel:" + getChannelId());
		Logger.d("************************************************");
	}

	public void onCreate(Activity activity) {
		Logger.d("onCreate start");
		// Logger is initialised first so that the logging during the rest of start-up follows the
		// localLog setting.
		Logger.init(ConfigManager.readValueByKey(activity, ConfigManager.NEED_LOCAL_LOG));
		
		// Assigned before any module starts, because DBManager.getInstance obtains its Context
		// through getActivity.
		mActivity = activity;
		// 启动HandlerThread
		mHandlerThread = new HandlerThread("MSDK");
		mHandlerThread.start();
		// 初始化基本模块
		mHttpRequestManager = new HttpRequestManager(activity);
		mHttpRequestManager.init();
		
		mGame = new MSDKGame(activity);

		mCallback = new MSDKCallback();
		mCallback.init();

		StatManager.getInstance().init(activity, true);

		// 初始化webview组件
		WebViewManager.getInstance().init(activity);

		NoticeManager.getInstance().init(activity);
		
		TaskManager.getInstance().init();
		TaskManager.getInstance().startTimer();
		
		StatManager.getInstance().reportEvent("StartGame");
		Logger.d("onCreate end");
	}

	public void onDestroy(Activity activity) {
		StatManager.getInstance().reportEvent("ExitGame");
		
	}

	public void onPause(Activity activity) {
		NoticeManager.getInstance().onPause();
	}

	public void onResume(Activity activity) {
		NoticeManager.getInstance().onResume();
	}

	/**
	 * Requires onCreate to have created mCallback.
	 */
	public void setListener(AGSDKListener listener) {
		this.mCallback.setListener(listener);
	}
}
