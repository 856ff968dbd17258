/*
 * Receives the result of the request for a verification code for the new phone. On success it
 * stores the returned code, access time and phone number in PreferenceStore under the new_phone
 * keys. PhoneBindClickListener reads those keys when the user commits, and BindPhoneCallback
 * removes them. On failure it shows a message, stops the countdown, and restores the get-code
 * button.
 */
package com.bridetra.platform.singlezbs.ui;

import com.bridetra.platform.singlezbs.request.RequestCallback;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.net.result.TitleMessageResult;

class NewPhoneVerifyCallback implements RequestCallback {
	private final PhoneBindClickListener owner;

	/**
	 * get verification code for new phone
	 */
	NewPhoneVerifyCallback(PhoneBindClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onStart(int requestType) {
	}

	@Override
	public void onSuccess(int requestType, Object responseObj) {
		// 获取并保存验证码
		TitleMessageResult msgResult = (TitleMessageResult) responseObj;
		// The result's title holds the code and its message holds the phone number. The commit
		// step compares both against the user's input.
		String lastAccessTime = msgResult.getLastAccessTime();
		String verifyCode = msgResult.getTitle();
		String plainPhoneNumber = msgResult.getMessage();
		PreferenceStore.getInstance(owner.activity).putString(
				"dk_modify_phone_verifycode_for_new_phone",
				verifyCode);
		PreferenceStore
				.getInstance(owner.activity)
				.putString(
						"dk_modify_phone_verifycode_for_new_phone_last_accesstime",
						lastAccessTime);
		PreferenceStore
				.getInstance(owner.activity)
				.putString(
						"dk_modify_phone_verifycode_for_new_phone_phone_number",
						plainPhoneNumber);

	}

	@Override
	public void onFailure(int requestType, int errorCode, String msg) {
		// Codes 504, 1000 and 1001 share the network message, 1004 restarts, and 1012 reports that
		// the number is already bound. All other codes show the generic failure.
		switch (errorCode) {
		case 504:
		case 1000:
		case 1001:
			owner.activity.showMessage("dk_user_requesterror_net_dead");
			break;
		case 1004:
			owner.activity.restartApp();
			break;
		case 1012:
			owner.activity.showMessage("dk_phonenum_had_bind");
			break;
		default:
			owner.activity.showMessage("dk_get_verify_code_failed");
			break;
		}
		// Removing countdownTaskThird stops further ticks. The button text and enabled state are
		// then restored so that a new code can be requested straight away.
		owner.activity.handler.removeCallbacks(owner.activity.countdownTaskThird);// 停止计时
		owner.activity.btnModifyBind
				.setText(owner.activity
						.getStringByName("dk_btn_string_get_verify_code"));
		owner.activity
				.enableButton(owner.activity.btnModifyBind);
	}

	@Override
	public void onTimeout(int requestType) {
	}
}
