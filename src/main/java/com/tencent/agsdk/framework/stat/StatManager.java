/*
 * Sets up event statistics and crash reporting, and sends tagged events with a snapshot of device
 * details. getInstance lazily creates one shared instance, and init must run before getQIMEI or
 * reportEvent because deviceinfo is only set there. init registers the app id and channel with
 * UserAction, then configures CrashReport with a strategy and the listener from
 * getCrashHandleListener. reportEvent tracks play time from the last 'StartGame' event and sends
 * every field as a string map through UserAction.onUserAction.
 */
package com.tencent.agsdk.framework.stat;

import android.app.Activity;
import android.content.Context;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.libware.tools.CommonUtil;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.beacon.event.UserAction;
import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.feedback.eup.CrashStrategyBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StatManager {
    private String appid = "";
    private String channelId = "";
    private static final String MSDK_EVENT_HEADER = "MSDK_AGSDK_";
    
    private DeviceInfo deviceinfo;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile StatManager instance; // current instance
    /**
     * Epoch seconds of the last 'StartGame' event; it stays 0 until one arrives, so until then
     * playtime equals the current epoch seconds.
     */
    private long gameStartTime = 0;
    /**
     * 9 * 1024 = 9216 bytes kept from the extra crash message.
     */
    private final static long MAX_SAVE_BUSINESS_LOG_LEN = 9 * 1024; // 9k
    
    public static StatManager getInstance() {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager();
                }
            }
        }
        return instance;
    }




	/**
	 * 业务上报crashlistener
	 * **/
	protected CrashHandleListener getCrashHandleListener() {
		// Built fresh on each call; init passes it to CrashReport.initCrashReport.
		CrashHandleListener mCrashHandleListener = new CrashHandleListener() {

			/** 自定义日志上传 **/
			public String getCrashExtraMessage() {
				// 最多上传9K，超出截断
				String extendedMessage = MSDKSystem.getInstance().getCallback().OnCrashExtMessageNotify(0, "upload extra crash message");
				Logger.d("getCrashExtraMessage, extMsg:" + extendedMessage);
				// A null from the game callback means no extra message is attached.
				if (extendedMessage == null) {
					return null;
				}
				// Truncation keeps the tail: a 10000-byte message starts at offset 784 and keeps
				// 9216 bytes, decoded with the default charset.
				byte[] buf = extendedMessage.getBytes();
				long len = buf.length;
				if (len > MAX_SAVE_BUSINESS_LOG_LEN) {
					extendedMessage = new String(buf,
							(int) (len - MAX_SAVE_BUSINESS_LOG_LEN),
							(int) MAX_SAVE_BUSINESS_LOG_LEN);
				}
				return extendedMessage;
			}

			// No extra binary data is attached; this always returns null.
			public byte[] getCrashExtraData() {
				byte[] extendedData = null;

				return extendedData;
			}

			@Override
			public void onNativeCrash(int errorStatus, int errorCode, String errorMsg) {

			}

			@Override
			public void onCrashHappen(Thread t, Throwable e) {

			}
			
			@Override
			public boolean onCrashFinished(Thread t,Throwable e){
				
				return true;
				
			}
		
		};
		return mCrashHandleListener;
	}
 
	
	/**
	 * Needs init first, because deviceinfo is null until then.
	 */
	public String getQIMEI() {
		return deviceinfo.getQImei();
	}
    
    /**
     * Reads appid and channelId from MSDKSystem first, since both UserAction and CrashReport are
     * given them below; debug switches logging for both libraries and for native crash capture.
     */
    public void init(Activity activity, boolean debug) {
    	Logger.d("init");
        this.appid = MSDKSystem.getInstance().getAppId();
        this.channelId = MSDKSystem.getInstance().getChannelId();
        
        this.deviceinfo = new DeviceInfo(activity);
        
        UserAction.setLogAble(debug, false);
        
        UserAction.initUserAction(activity);
        
        /* for sdk statics */
        try {
            // A failing setAppKey is logged and skipped, so the channel and crash reporting are
            // still set up.
            UserAction.setAppKey(activity, appid);
        } catch (Exception e) {
            Logger.d("setAppKey", "setAppKey error");
            e.printStackTrace();
        }
        
        UserAction.setChannelID(channelId);
        
        /* for crash report */
    	CrashReport.setLogAble(debug, false);
    	
		CrashReport.setDengta_AppKey(activity, appid);
		
		CrashStrategyBean crashbean = new CrashStrategyBean();
		crashbean.setMerged(true);// 设置合并上传
		crashbean.setMaxStoredNum(10);// 设置本地保存的最大crash数量
		crashbean.setMaxUploadNum_GPRS(1);// 设置GPRS下每一次上传的最大crash数量
		crashbean.setMaxUploadNum_Wifi(3);// 设置Wifi下每一次上传的最大crash数量
		crashbean.setMaxLogRow(300);// 此处设置下次记录的最大logcat条数
		CrashReport.initCrashReport(activity, getCrashHandleListener(), null, true, crashbean);
		
		// getDir creates the private 'tomb' directory if it is missing; its absolute path goes to
		// the native crash reporter.
		File dir = activity.getDir("tomb", Context.MODE_PRIVATE);
		CrashReport.initNativeCrashReport(activity, dir.getAbsolutePath(), debug);
    }
    
    public void reportEvent(String ops) {
    	// Null or empty event names are ignored.
    	if (CommonUtil.ckIsEmpty(ops)) {
    		return;
    	}
    	
        // Seconds, to match gameStartTime.
        long currenttime = System.currentTimeMillis() / 1000;
        
        // A 'StartGame' event resets the clock, so its own playtime is 0.
        if("StartGame".equals(ops)){
        	gameStartTime = currenttime;
        }
        
        // Example: 'StartGame' becomes 'MSDK_AGSDK_StartGame'.
        String event = MSDK_EVENT_HEADER + ops;
        Map<String,String> params = new HashMap<String,String>();
		 
		 String mid = deviceinfo.getMid();
		 String QIMEI = getQIMEI();
		 String os = deviceinfo.getOs();
		 // The version name and version code are joined with no separator.
		 String appVersionCode = deviceinfo.getAPPVersion() + deviceinfo.getVersionCode();
		 String sdkVersion = MSDKSystem.getInstance().getVersion();
		 String currenttimestr = "" + currenttime;
		 // Example: a start at 1000 s and a current time of 1060 s give '60'.
		 String playtime = "" + (currenttime - gameStartTime);
		 String phonebadge = deviceinfo.getBrand();//手机品牌
		 String phoneversion =  deviceinfo.getModel();//手机型号
		 String phoneos = deviceinfo.getSystemVersion();//手机系统版本号
		 String imei = deviceinfo.getImei();//设备imei号
		 String rom = deviceinfo.getROMInfo();
		 String ram = deviceinfo.getRAMInfo();
		 String cpu = deviceinfo.getCpuInfo();
		 String apn = deviceinfo.getApn();
		 
		 
		 params.put("appid", this.appid);
		 params.put("mid", mid);
		 params.put("QIMEI", QIMEI);
		 params.put("channelid", this.channelId);
		 params.put("os", os);
		 params.put("appVersionCode", appVersionCode);
		 params.put("sdkVersion", sdkVersion);
		 params.put("currenttime", currenttimestr);
		 params.put("playtime", playtime);
		 params.put("phonebadge", phonebadge);
		 params.put("phoneversion", phoneversion);
		 params.put("phoneos", phoneos);
		 params.put("imei", imei);
		 params.put("Rom", rom);
		 params.put("Ram", ram);
		 params.put("CPU", cpu);
		 params.put("network", apn);
		 
		 Logger.d("Report:", "event:" + event + "appid:" + appid + ";mid:" + mid + ";QIMEI:" + QIMEI + ";channelid:" + channelId + ";os:" + os + 
				 ";appVersionCode:" + appVersionCode + ";sdkVersion:" + sdkVersion + ";currenttime:" + currenttimestr + 
				 "playtime" + playtime + ";phonebadge:" + phonebadge + ";phoneversion:" + phoneversion + ";phoneos:" + phoneos + ";imei:" + imei + 
				 ";Rom:" + rom + ";Ram:" + ram + ";CPU:" + cpu  + ";network:" + apn
				 );

		 // The result is only logged; a failed send is not retried here.
		 boolean result = UserAction.onUserAction(event, true, -1, -1, params, true);
		 
		 Logger.d("Upload result:", result + "");
    }
 

}
