/*
 * Shows the verification-code countdown on the request button and restores the button when the
 * countdown ends.
 */
package com.bridetra.platform.singlezbs.ui;

class VerifyCountdownListener2 implements DKAccountManagerActivity.CountdownListener {
    final BindPhoneClickListener parent;

    VerifyCountdownListener2(BindPhoneClickListener bindPhoneClickListener) {
        this.parent = bindPhoneClickListener;
    }

    @Override // com.bridetra.platform.singlezbs.ui.DKAccountManagerActivity.CountdownListener
    public void onTick(int i) {
        // Each tick shows the again-label followed by the count in parentheses, for example the
        // label then "(42)" for a tick of 42.
        this.parent.activity.btnVerifyBindPhone.setText(new StringBuilder(String.valueOf(this.parent.activity.getStringByName("dk_get_verify_code_again"))).append("(").append(i).append(")").toString());
    }

    @Override // com.bridetra.platform.singlezbs.ui.DKAccountManagerActivity.CountdownListener
    public void onFinish() {
        // This re-enables the button that BindPhoneClickListener disabled when it started the
        // countdown.
        this.parent.activity.enableButton(this.parent.activity.btnVerifyBindPhone);
        this.parent.activity.btnVerifyBindPhone.setText(this.parent.activity.getStringByName("dk_btn_string_get_verify_code"));
    }
}
