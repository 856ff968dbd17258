/*
 * Handles the two clicks of the bind-phone form on DKAccountManagerActivity: asking for a
 * verification code and binding the phone. The code path checks the typed number, disables the
 * request button, posts a 60-step countdown on the activity's handler and sends the number with
 * the session id. VerifyCodeCallback later stores the returned code, access time and number in
 * PreferenceStore. The bind path reads those three values back and sends bindPhone only when the
 * typed code and typed number both equal the stored ones.
 */
package com.bridetra.platform.singlezbs.ui;

import android.view.View;

import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.view.ClickGuard;

class BindPhoneClickListener implements View.OnClickListener {
    final DKAccountManagerActivity activity;

    BindPhoneClickListener(DKAccountManagerActivity dKAccountManagerActivity) {
        this.activity = dKAccountManagerActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view == this.activity.btnVerifyBindPhone) {
            this.activity.logDebug("获取验证码流程");
            // Spaces are removed after trimming, so a number typed in spaced groups is checked as
            // 11 contiguous characters.
            String phone = this.activity.edBindPhone.getText().toString().trim().replaceAll(" ", "");
            Exception exc = null;
            // Only the shape is tested here: exactly 11 characters that start with "1". Letters or
            // symbols that pass this test are caught by the parse below.
            if (phone.length() != 11 || !phone.startsWith("1")) {
                this.activity.showMessage("dk_please_input_correct_phone_num");
                this.activity.highlightBindPhoneError();
                return;
            }
            try {
                // The parsed value is discarded. The parse only rejects input that is not a whole
                // number.
                Long.parseLong(phone);
            } catch (Exception e) {
                exc = e;
            }
            if (exc != null) {
                this.activity.showMessage("dk_phone_edit_wrong");
                this.activity.highlightBindPhoneError();
                return;
            }
            // The normal input background is restored once the number passes both checks.
            this.activity.edBindPhone.setBackgroundResource(this.activity.drawableId("dk_edittext_selector"));
            this.activity.disableButton(this.activity.btnVerifyBindPhone);
            // The task is kept in countdownTaskFirst so that VerifyCodeCallback can remove it from
            // the handler on failure. Otherwise the button is re-enabled by
            // VerifyCountdownListener2.onFinish.
            this.activity.countdownTaskFirst = this.activity.new CountdownTask(60, new VerifyCountdownListener2(this));
            this.activity.handler.post(this.activity.countdownTaskFirst);
            // The literal 2 is passed as requestVerifyCode's third argument. On success,
            // VerifyCodeCallback writes the values that the bind branch below reads.
            ApiFactory.getService().requestVerifyCode(phone, this.activity.mSessionId, 2, new VerifyCodeCallback(this));
            return;
        }
        // The rapid-click guard is consulted only for the bind button, because of the
        // short-circuit. A tap within 400 ms of the last accepted click is ignored.
        if (view == this.activity.mBtnCommonBindPhone && !ClickGuard.getInstance().checkRapidClick()) {
            this.activity.logDebug("绑定手机流程");
            if (this.activity.edBindVerify.getText() != null) {
                String code = this.activity.edBindVerify.getText().toString().trim();
                this.activity.bindPhoneToSend = this.activity.edBindPhone.getText().toString().trim();
                this.activity.bindPhoneToSend = this.activity.bindPhoneToSend.replaceAll(" ", "");
                // These keys are written by VerifyCodeCallback.onSuccess and hold the code, its
                // access time and the number it was issued for.
                String string = PreferenceStore.getInstance(this.activity).getString("dk_bind_phone_verifycode");
                String string2 = PreferenceStore.getInstance(this.activity).getString("dk_bind_phone_verifycode_last_accesstime");
                String string3 = PreferenceStore.getInstance(this.activity).getString("dk_bind_phone_verifycode_phone_number");
                // An empty code is rejected before any comparison with the stored values.
                if (code.equals("")) {
                    this.activity.showMessage("dk_please_input_verify_code");
                    this.activity.highlightVerifyError();
                    return;
                }
                this.activity.edBindVerify.setBackgroundResource(this.activity.drawableId("dk_edittext_selector"));
                // The check is done locally. A wrong code flags the input, and a right code with a
                // different number shows the mismatch message. Only when both match is the request
                // sent.
                if (!string.equals(code)) {
                    this.activity.showMessage("dk_verifycode_error");
                    this.activity.highlightVerifyError();
                } else if (string.equals(code) && !this.activity.bindPhoneToSend.equals(string3)) {
                    this.activity.showMessage("dk_phone_verify_not_match");
                } else {
                    // The stored code and access time are sent, not the typed text. They are equal
                    // to it at this point.
                    ApiFactory.getService().bindPhone(this.activity.bindPhoneToSend, string, string2, this.activity.mSessionId, new BindPhoneResultListener(this));
                }
            }
        }
    }
}
