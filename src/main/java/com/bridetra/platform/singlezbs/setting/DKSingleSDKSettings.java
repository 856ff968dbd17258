/*
 * Process-wide static settings of the SDK: app credentials, channel, mode, screen orientation,
 * phone user agent and carrier, and the carrier amount config.
 */
package com.bridetra.platform.singlezbs.setting;

import com.bridetra.platform.singlezbs.callback.DKPlatformSettings.SdkMode;
import com.bridetra.platform.singlezbs.manager.CarrierConfig;

/** SDK的全局设置 */
public class DKSingleSDKSettings {
	public static String SDK_APPID;
	public static String SDK_APPKEY;
	public static String SDK_APPSECRET;
	public static String SDK_CHANNELID;
	public static SdkMode SDK_MODE;
	/** 999: 不指定横竖屏 */
	public static int SCREEN_ORIENT = 999;
	public static String PHONE_UA;
	/** 运营商: "cm" 移动, "cu" 联通, "ct" 电信 */
	public static String PHONE_MNC;
	public static CarrierConfig validChannelAmount;

	/** 联通分多条短信发送的金额 */
	public enum CUSMSAmount {
		/**
		 * getValue returns the amount as a plain int, e.g. 6 for CUAmountSix.
		 */
		CUAmountFour(4), CUAmountSix(6);

		private final int value;

		CUSMSAmount(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
