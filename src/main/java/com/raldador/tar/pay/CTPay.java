/*
 * Fills the pay interface with fixed answers: every pay call fails, there is no SDK exit or
 * more-games entry, and the lifecycle and activity calls do nothing.
 */
package com.raldador.tar.pay;

import android.app.Activity;

/**
 * 电信支付。电信的计费SDK不在本版本中，所以每次支付都失败，和SDK无法计费时的回答一样。
 */
public class CTPay implements PayInterface {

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
	public void pay(int feeIndex, RaldaDorPayCallback callback) {
		// The failure callback runs before pay returns.
		callback.onFaild(feeIndex);
	}

	@Override
	public void setActivity(Activity act) {
	}
}
