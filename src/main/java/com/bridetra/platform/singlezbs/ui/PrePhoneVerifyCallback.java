/*
 * Receives the result of the request for a verification code for the currently bound phone. On
 * success it stores the code, access time and phone number under the pre_phone keys of
 * PreferenceStore. On failure it shows a message, stops countdownTaskSecond, and restores
 * btnVerifyCheckPhone so the code can be requested again.
 */
package com.bridetra.platform.singlezbs.ui;

import com.bridetra.platform.singlezbs.request.RequestCallback;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.net.result.TitleMessageResult;

/**
 * 获取验证码回调 */
class PrePhoneVerifyCallback implements RequestCallback {
	private final CheckPhoneClickListener owner;
	

	PrePhoneVerifyCallback(CheckPhoneClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onStart(int requestType) {
	}

	@Override
	public void onSuccess(int requestType, Object responseObj) {
		
		//获取并保存验证码
		TitleMessageResult msgResult = (TitleMessageResult) responseObj;
		// The title carries the code and the message carries the phone number, the same layout
		// NewPhoneVerifyCallback reads.
		String lastAccessTime = msgResult.getLastAccessTime();
		String verifyCode = msgResult.getTitle();
		String plainPhoneNumber = msgResult.getMessage();
		PreferenceStore.getInstance(owner.owner).putString(
				"dk_modify_phone_verifycode_for_pre_phone",
				verifyCode);
		PreferenceStore
				.getInstance(owner.owner)
				.putString(
						"dk_modify_phone_verifycode_for_pre_phone_last_accesstime",
						lastAccessTime);
		PreferenceStore.getInstance(owner.owner).putString(
				"dk_modify_phone_verifycode_for_pre_phone_phone_number",
				plainPhoneNumber);

		
	}

	@Override
	public void onFailure(int requestType, int errorCode, String msg) {
		// Unlike the new-phone callback, there is no 1012 case here, so every code not listed gets
		// the generic failure message.
		switch (errorCode) {
		case 504:
		case 1000:
		case 1001:
			owner.owner.showMessage("dk_user_requesterror_net_dead");
			break;
		case 1004:
			owner.owner.restartApp();
			break;
		default:
			owner.owner.showMessage("dk_get_verify_code_failed");
			break;
		}
		// Stopping the countdown first means no later tick can overwrite the restored button text.
		owner.owner.handler.removeCallbacks(owner.owner.countdownTaskSecond);// 停止计时
		owner.owner.btnVerifyCheckPhone
				.setText(owner.owner
						.getStringByName("dk_btn_string_get_verify_code"));
		owner.owner
				.enableButton(owner.owner.btnVerifyCheckPhone);
	}

	@Override
	public void onTimeout(int requestType) {
	}
	
}
