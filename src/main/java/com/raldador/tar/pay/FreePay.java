/*
 * Payment backend that charges nothing: pay only remembers the request and shows ConfirmDialog,
 * whose buttons settle the purchase through the same callback. The lifecycle, exit and more-game
 * hooks do nothing.
 */
package com.raldador.tar.pay;

import android.app.Activity;

import com.raldador.core.GameFlags;

public class FreePay implements PayInterface{

	private Activity activity;
	private RaldaDorPayCallback callback;
	private int feeIndex;
	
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
		this.callback=callback;
		this.feeIndex=feeIndex;
		GameFlags.reset();
		new ConfirmDialog(activity,feeIndex,callback).show();
	}

	@Override
	public boolean hasMoreGame() {
		return false;
	}

	@Override
	public void setActivity(Activity activity) {
		this.activity=activity;
	}

	/**
	 * Settles the stored request another way: 0 reports failure and any other value reports
	 * success, both for the index kept by the last pay call.
	 */
	public void click(int i){
		if(i==0){
			callback.onFaild(feeIndex);
		}
		else
			callback.onSuccess(feeIndex);
	}
	
}
