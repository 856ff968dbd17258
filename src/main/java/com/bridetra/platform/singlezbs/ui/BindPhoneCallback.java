/*
 * Handles the reply to the phone-binding request sent from PhoneBindClickListener. On success it
 * deletes the verification codes stored in PreferenceStore, saves the new phone number for the
 * current user, and opens the account manager screen. It then posts a delayed task on the
 * activity's handler. On failure it maps the error code to a user message or a restart. onStart
 * and onTimeout do nothing, so a timeout gives the user no feedback.
 */
package com.bridetra.platform.singlezbs.ui;

import android.content.Intent;

import com.bridetra.platform.singlezbs.request.RequestCallback;
import com.bridetra.platform.singlezbs.dao.DataManager;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;

class BindPhoneCallback implements RequestCallback {
	private final String phoneNumber;
	final PhoneBindClickListener owner;

	BindPhoneCallback(PhoneBindClickListener owner, String phoneNumber) {
		this.owner = owner;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onStart(int requestType) {

	}

	@Override
	public void onSuccess(int requestType, Object responseObj) {
		// 清除本地缓存的验证信息
		PreferenceStore.getInstance(owner.activity).remove(
				"dk_modify_phone_verifycode_for_pre_phone");
		// These keys are the same ones that PrePhoneVerifyCallback and NewPhoneVerifyCallback
		// write. Removing them means an old code cannot be reused for a later bind.
		PreferenceStore.getInstance(owner.activity).remove(
				"dk_modify_phone_verifycode_for_pre_phone_phone_number");
		PreferenceStore.getInstance(owner.activity).remove(
				"dk_modify_phone_verifycode_for_new_phone");
		PreferenceStore.getInstance(owner.activity).remove(
				"dk_modify_phone_verifycode_for_new_phone_last_accesstime");
		PreferenceStore.getInstance(owner.activity).remove(
				"dk_modify_phone_verifycode_for_new_phone_phone_number");

		owner.activity.showMessage("dk_modify_bind_success");

		// The UserInfo carries only the user id and the bound number. It takes the number the
		// listener validated, not the value the server returned.
		final UserInfo info = new UserInfo();
		info.setUserId(owner.activity.mUserId);
		info.setPhone(phoneNumber);
		DataManager.getInstance().saveUserInfo(info);

		Intent it = new Intent(owner.activity, DKAccountManagerActivity.class);
		owner.activity.startActivity(it);
		// The DelayedFinishTask is posted 100 ms after startActivity, not run right away, so it
		// runs after the new activity has been launched.
		owner.activity.handler.postDelayed(new DelayedFinishTask(owner.activity), 100L);
	}

	@Override
	public void onFailure(int requestType, int errorCode, String msg) {
		// Errors 504, 1000 and 1001 share the network-dead message, and 1004 restarts the app. Any
		// code not listed falls to the generic bind-failed message.
		switch (errorCode) {
		case 504:
		case 1000:
		case 1001:
			owner.activity.showMessage("dk_user_requesterror_net_dead");
			break;
		case 1004:
			owner.activity.restartApp();
			break;
		case 1008:
			owner.activity.showMessage("dk_verfifycode_timeout");
			break;
		case 1012:
			owner.activity.showMessage("dk_phonenum_had_bind");
			break;
		default:
			owner.activity.showMessage("dk_bind_phone_failed");
			break;
		}
	}

	@Override
	public void onTimeout(int requestType) {

	}

}
