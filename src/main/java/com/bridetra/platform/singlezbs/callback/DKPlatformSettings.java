/*
 * Holds the settings a game passes in: app credentials, an orientation and an SdkMode. All fields
 * are set once in the constructor and are only read afterwards, so an instance cannot change.
 */
package com.bridetra.platform.singlezbs.callback;

/**
 * 游戏接入多酷平台的设置：APPID、APPKEY、APPSECRET、横竖屏以及SDK的接入方式
 */
public class DKPlatformSettings {

	/**
	 * Each mode is payment, competition or account UI alone, or one of the combinations listed;
	 * this class only stores the chosen mode.
	 */
	public enum SdkMode {
		SDK_PAY, SDK_COMPETITION, SDK_DKACCOUNT_UI, SDK_PAY_AND_DKACCOUNT_UI, SDK_PAY_AND_COMPETITION
	}

	private String appId;
	private String appKey;
	private String appSecret;
	private int orientation;
	private SdkMode sdkMode;

	public DKPlatformSettings(String appId, String appKey, String appSecret, int orientation, SdkMode sdkMode) {
		this.appId = appId;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.orientation = orientation;
		this.sdkMode = sdkMode;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public int getOrientation() {
		return orientation;
	}

	public SdkMode getSdkMode() {
		return sdkMode;
	}
}
