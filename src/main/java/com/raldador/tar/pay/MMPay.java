/*
 * Carrier SMS payment backend built on SMSPurchase. setActivity starts asynchronous SDK
 * initialisation, and onInitFinish then enables purchases. pay fails at once before that or for an
 * index outside feeCodes; otherwise it stores the callback and index and sends an order.
 * onBillingFinish reports the outcome and clears the callback. One pair of fields holds the
 * purchase, so a second pay before the result overwrites it.
 */
package com.raldador.tar.pay;

import android.app.Activity;

import com.raldador.core.GameFlags;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class MMPay implements PayInterface,OnSMSPurchaseListener{

	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";
      
	/**
	 * Indexed by feeIndex with six entries, so only indices 0 to 5 can be bought here and higher
	 * fee points fail in pay.
	 */
	private static final String[] feeCodes = { "YOUR_MM_PAYCODE_01",
		"YOUR_MM_PAYCODE_02", "YOUR_MM_PAYCODE_03", "YOUR_MM_PAYCODE_04",
		"YOUR_MM_PAYCODE_05", "YOUR_MM_PAYCODE_06" };	
	private boolean isInitSuccess = false;//初始化成功标志位

	//点击回调时的信息
	RaldaDorPayCallback callback = null;
	int feeIndex = -1;
	@Override
	public void exit() {
		
	}

	/**
	 * 显示关于信息
	 */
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
	public void onBillingFinish(int code, HashMap arg1) {
		//计费结果回调 
		String result="mm pay callback :"+SMSPurchase.getReason(code);
		
		GameFlags.release();
		
		// Only code 1001 counts as success; every other code is reported as failure for the stored
		// index.
		switch (code) {
		case 1001: // 计费成功
			callback.onSuccess(feeIndex);
			break;
		default:
			callback.onFaild(feeIndex);
			break;
		}
		callback = null;
	}

	@Override
	public void onInitFinish(int desIndex) {
		//初始化完成回调 
		isInitSuccess = true;
		String txt = "callbackCode:" + desIndex;
		GameFlags.release();
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	/**
	 * 发起移动短信支付，未初始化或计费点无效时直接回调失败
	 */
	@Override
	public void pay(int feeIndex,RaldaDorPayCallback callback) {
		if (!isInitSuccess||feeIndex<0||feeIndex>=feeCodes.length) {
			String status="直接回调  index = "+feeIndex+" init Result:"+isInitSuccess;
			GameFlags.release();
			callback.onFaild(feeIndex);
			return;
		}

		this.callback=callback;
		this.feeIndex=feeIndex;
		// 发送购买指令
		GameFlags.release();

		 SMSPurchase.getInstance().smsOrder(activity, feeCodes[feeIndex],this); 
	}

	private Activity activity = null;

	@Override
	public void setActivity(Activity act) {
		if (act != null) {
			// Reset before re-initialising so pay fails fast until the new init callback arrives;
			// a null activity skips all of this and keeps the previous state.
			isInitSuccess= false;
			SMSPurchase.getInstance().setAppInfo(APPID, APPKEY,1);
			SMSPurchase.getInstance().smsInit(act, this);
			activity=act;
		}
	}

	/**
	 * 返回移动是否有更多游戏
	 */
	@Override
	public boolean hasMoreGame() {
		return false;
	}

}
