/*
 * Routes the game's pay, exit, about and lifecycle calls to the A5Lib library, whose static state
 * holds the activity it works with. pay turns A5Lib's integer result into the shared success or
 * failure callback, and hasExit lets the CHINAMOBILE and CHINATELECOM channels use A5Lib's own
 * exit.
 */
package com.raldador.tar.pay;

import android.app.Activity;

import com.brivotor.lib.A5Lib;
import com.brivotor.lib.config.SdkConfig;
import com.brivotor.lib.pay.A5PayCallback;
import com.brivotor.lib.types.ChannelType;

/**
 * A5Lib 支付：the first activity sets A5Lib up (carrier and pay type, then onCreate); later ones
 * become A5Lib's activity. A5Lib's result 1 is a success, any other a failure.
 */
public class A5Pay implements PayInterface {

	@Override
	public void pay(final int feeIndex, final RaldaDorPayCallback callback) {
		// The callback always answers with the feeIndex that was requested, not with the index
		// A5Lib passes back.
		A5Lib.A5Pay.pay(feeIndex, new A5PayCallback() {
			@Override
			public void onPayResult(int resultCode, int index) {
				if (resultCode == 1) {
					callback.onSuccess(feeIndex);
				} else {
					callback.onFaild(feeIndex);
				}
			}
		});
	}

	@Override
	public void exit() {
		A5Lib.A5Menu.exitGame();
	}

	@Override
	public boolean hasMoreGame() {
		return false;
	}

	/**
	 * 移动和电信渠道由A5Lib退出（它们有自己的确认），其余渠道用游戏自己的退出确认
	 */
	@Override
	public boolean hasExit() {
		ChannelType channel = SdkConfig.getInstance().getChannelType();
		return channel == ChannelType.CHINAMOBILE || channel == ChannelType.CHINATELECOM;
	}

	@Override
	public void setActivity(Activity act) {
		if (act == null) {
			return;
		}
		// A5Lib.activity still being null means the library has not been set up yet, so the pay
		// type is detected before onCreate runs.
		if (A5Lib.activity == null) {
			A5Lib.detectPayType(act);
			A5Lib.onCreate(act);
		} else {
			A5Lib.activity = act;
		}
	}

	@Override
	public String getAbout() {
		return "公司名称：" + A5Lib.A5About.getCompanyName() + "\n客服电话："
				+ A5Lib.A5About.getServiceCallNumber() + "\n客服邮箱："
				+ A5Lib.A5About.getServiceMail();
	}

	@Override
	public void moreGame() {
	}

	@Override
	public void onPause() {
		A5Lib.onPause();
	}

	@Override
	public void onResume() {
		A5Lib.onResume();
	}
}
