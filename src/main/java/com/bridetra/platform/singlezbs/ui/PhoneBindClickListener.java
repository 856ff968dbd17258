/*
 * Handles the two buttons of the change-bound-phone form. The get-code button checks the typed
 * number, disables itself, starts a 60-step countdown on the activity's handler, and requests a
 * code of type 2. NewPhoneVerifyCallback stores that code. The commit button compares the typed
 * code and number with the stored values. Only when both match does it call bindPhone, which
 * BindPhoneCallback then handles. The code must therefore be requested before a commit can
 * succeed.
 */
package com.bridetra.platform.singlezbs.ui;

import android.view.View;

import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.view.ClickGuard;

class PhoneBindClickListener implements View.OnClickListener {
	final DKAccountManagerActivity activity;

	PhoneBindClickListener(DKAccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view == activity.btnModifyBind) {
			// 获取验证码
			activity.logDebug("为新手机号获取验证码");
			// Spaces are removed anywhere in the number, not just at the ends.
			String phoneString4 = activity.edModifyPhone.getText()
					.toString().trim().replaceAll(" ", "");
			// The number starts out marked wrong. It passes only when it has 11 characters, begins
			// with "1", and parses as a long. For example, "138 0000 0000" becomes "13800000000"
			// and passes, while "1380000000a" fails to parse.
			boolean phoneNumberWrong = true;
			if (phoneString4.length() == 11 && phoneString4.startsWith("1")) {
				Exception e = null;
				try {
					Long.parseLong(phoneString4);
				} catch (Exception e2) {
					e = e2;
					phoneNumberWrong = true;
				}
				phoneNumberWrong = e != null;
			}
			if (phoneNumberWrong) {
				activity.showMessage("dk_phone_edit_wrong");
				activity.highlightModifyBindPhoneError();
			} else {
				activity.edModifyPhone.setBackgroundResource(activity.drawableId(
						"dk_edittext_selector"));
				// The button is disabled before the countdown starts. VerifyCountdownListener
				// updates its text on each tick and re-enables it when the countdown finishes.
				activity.disableButton(activity.btnModifyBind);
				activity.countdownTaskThird = activity.new CountdownTask(
						60,
						new VerifyCountdownListener(this));
				activity.handler.post(activity.countdownTaskThird);
				// The request is sent at the same moment the countdown starts.
				// NewPhoneVerifyCallback stops the countdown if the request fails.
				ApiFactory.getService().requestVerifyCode(phoneString4,
						activity.mSessionId,
						2,
						new NewPhoneVerifyCallback(this));
			}
		} else if (view == activity.mModifyBtnCommitModifyPhone) {
			// A rapid repeat click on commit is ignored.
			if (!ClickGuard.getInstance().checkRapidClick()) {
				// 绑定手机
				activity.logDebug("提交绑定手机");
				if (activity.edModifyVerySmsPhone.getText() != null) {
					String verifyString = activity.edModifyVerySmsPhone
							.getText().toString().trim();
					String phoneString = activity.edModifyPhone.getText()
							.toString().trim().replaceAll(" ", "");

					String localVerifyCode = PreferenceStore.getInstance(
							activity).getString(
							"dk_modify_phone_verifycode_for_new_phone");
					String lastAccessTime = PreferenceStore.getInstance(
							activity)
							.getString(
									"dk_modify_phone_verifycode_for_new_phone_last_accesstime");
					String plainPhoneNumber = PreferenceStore
							.getInstance(activity)
							.getString(
									"dk_modify_phone_verifycode_for_new_phone_phone_number");
					// An empty code is reported before any comparison is made.
					if (verifyString.equals("")) {
						activity.showMessage("dk_please_input_verify_code");
						activity.highlightModifyBindVerifyError();
					} else {
						activity.edModifyVerySmsPhone
								.setBackgroundResource(activity.drawableId(
										"dk_edittext_selector"));
						// The typed code must equal the code stored by NewPhoneVerifyCallback.
						if (!localVerifyCode.equals(verifyString)) {
							activity.showMessage("dk_verifycode_error");
							activity.highlightModifyBindVerifyError();
						} else if (localVerifyCode.equals(verifyString)) {
							// The number must also equal the one stored with the code. Editing the
							// number after requesting a code therefore blocks binding.
							if (!phoneString.equals(plainPhoneNumber)) {
								activity.showMessage("dk_phone_verify_not_match");
							} else {
								// The stored access time is sent along with the code and the
								// session id.
								ApiFactory
										.getService()
										.bindPhone(phoneString,
												verifyString,
												lastAccessTime,
												activity.mSessionId,
												new BindPhoneCallback(this,
														phoneString));
							}

						}

					}
				}
			}
		}
	}
}
