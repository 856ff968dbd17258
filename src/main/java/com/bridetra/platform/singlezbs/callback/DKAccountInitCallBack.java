/*
 * Callback pair for loading account data: success delivers the account info, failure gives no
 * detail.
 */
package com.bridetra.platform.singlezbs.callback;

import com.bridetra.platform.singlezbs.bean.DKAccountInfo;

/** 账号数据初始化回调 */
public interface DKAccountInitCallBack {
	void onGetAccountDataSuccess(DKAccountInfo info);

	void onGetAccountDataFailure();
}
