/*
 * Reads the phone carrier first and stores it in the static DKSingleSDKSettings.PHONE_MNC, then
 * calls RequestManager.initialize to set up networking.
 */
package com.bridetra.platform.singlezbs.core;

import android.content.Context;

import com.bridetra.platform.singlezbs.dialog.CarrierUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.setting.DKSingleSDKSettings;

/** SDK启动：读取运营商，建立网络请求管理 */
public class AppInitializer {

	public static void init(Context context) {
		DKSingleSDKSettings.PHONE_MNC = CarrierUtil.getOperator(context);
		RequestManager.initialize();
	}
}
