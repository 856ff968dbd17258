/*
 * Sends each purchase through the dcLoader Utils SDK and turns its result flag into the shared pay
 * callback. setActivity must first get a non-null activity, which loads the fee codes and starts
 * the SDK; pay then looks up the code for a fee index.
 */
package com.raldador.tar.pay;

import android.app.Activity;

import com.unicom.dcLoader.Utils;

/**
 * 联通沃商店支付，计费点取自 a5_sms_cu_codes
 */
public class CUPay implements PayInterface, Utils.UnipayPayResultListener {

	private Activity activity = null;
	private String[] feeCodes = null;

	//点击回调时的信息
	RaldaDorPayCallback callback = null;
	int feeIndex = -1;

	@Override
	public void exit() {

	}

	@Override
	public String getAbout() {
		return "公司名称：示例游戏公司\n客服电话：0000-00000000\n客服邮箱：service@company.example";
	}

	@Override
	public boolean hasExit() {
		return false;
	}

	@Override
	public boolean hasMoreGame() {
		return false;
	}

	@Override
	public void moreGame() {
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void PayResult(String payCode, int flag, String msg) {
		// 1、9、15 计费成功
		if (flag == 1 || flag == 9 || flag == 15) {
			callback.onSuccess(feeIndex);
		} else {
			callback.onFaild(feeIndex);
		}
		callback = null;
	}

	@Override
	public void pay(int feeIndex, RaldaDorPayCallback callback) {
		// Only one request is tracked at a time: a second pay before the result arrives replaces
		// the stored callback and index.
		this.callback = callback;
		this.feeIndex = feeIndex;
		Utils.getInstances().pay(activity, feeCodes[feeIndex], this);
	}

	@Override
	public void setActivity(Activity act) {
		if (act != null) {
			// Fee codes are loaded and the SDK is initialised only once; later activities just
			// replace the one used for paying.
			if (feeCodes == null) {
				feeCodes = act.getResources().getStringArray(act.getResources()
						.getIdentifier("a5_sms_cu_codes", "array", act.getPackageName()));
				Utils.getInstances().initSDK(act, 1);
			}
			activity = act;
		}
	}
}
