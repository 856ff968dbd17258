/*
 * Holds the app id, app key and channel id, which are read once from packaged assets and the APK
 * when an instance is built. The constructor loads the id and key through ConfigManager and then
 * works out the channel. The getters return these stored values without reading the sources again.
 * An instance therefore reflects the configuration as it was at construction time.
 */
package com.tencent.agsdk.framework;

import android.app.Activity;

import com.tencent.agsdk.framework.config.ConfigManager;
import com.tencent.agsdk.libware.tools.ApkExternalInfoTool;
import com.tencent.agsdk.libware.tools.CommonUtil;
import com.tencent.agsdk.libware.tools.Logger;

import java.io.File;
import java.io.IOException;

public class MSDKGame {
	public static final String DEFAULT_CHANNEL = "00000000";

	private String mAppId = "";
	private String mAppKey = "";
	// 渠道id
	private String mChannelId = "";
	
	private boolean isInit = false;

	public MSDKGame(Activity activity) {
		
		String tmpAppid = ConfigManager.readValueByKey(activity,
				ConfigManager.KEY_APPID);
		String tmpAppKey = ConfigManager.readValueByKey(activity,
				ConfigManager.KEY_APPKEY);

		//appid or appkey 为null时不抛异常
		if(CommonUtil.ckIsEmpty(tmpAppid) || CommonUtil.ckIsEmpty(tmpAppKey)){
			Logger.e("appid or appkey may be null");
		}else{
			mAppId = tmpAppid;
			mAppKey = tmpAppKey;
		}
		
		// 初始化渠道号
		mChannelId = initChannelID(activity);
		// Set last, so it becomes true only after every field above has been assigned.
		isInit = true;
	}

	private String initChannelID(Activity activity) {
		// 初始化渠道
		// 优先从apk的comment里面读取
		// 如果comment里没有，从预留的assert文件里面读取
		// 还没有，设置一个默认渠道号
		
		String apkFilePath = activity.getPackageCodePath();
		// An IOException from the APK read is logged and falls through to the asset lookup, just
		// like an empty result. With neither source giving a value, the channel becomes
		// "00000000".
		String channel = null;
		try {
			channel = ApkExternalInfoTool.readChannelId(new File(apkFilePath));
			Logger.d("Comment: " + channel);
			if (!CommonUtil.ckIsEmpty(channel)) {
				return channel;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.e("Read apk file for channelId Error");
		}
		
		// comment没读到从assert读取
		channel = ConfigManager.readValueByKey(activity, "channel.ini",ConfigManager.KEY_CHANNEL_ID);
		//assert里面是""
		if (CommonUtil.ckIsEmpty(channel)) {
			Logger.e("channel in assert is null");
			// 从assert里面也没有读到设置为默认渠道号
			channel = DEFAULT_CHANNEL;
		}
		return channel;
	}

	public String getAppId() {
		
		if(!isInit) Logger.e("Game havan't init");
		
		return mAppId;
	}

	public String getAppKey() {
		
		if(!isInit) Logger.e("Game havan't init");
		
		return mAppKey;
	}

	public String getChannelId() {
		
		if(!isInit) Logger.e("Game havan't init");
		
		return mChannelId;
	}
}
