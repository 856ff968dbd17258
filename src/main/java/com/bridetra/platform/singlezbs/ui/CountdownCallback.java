/*
 * Updates the activity's pre-phone get-code button, reached through the owning
 * CheckPhoneClickListener, as the countdown ticks and finishes.
 */
package com.bridetra.platform.singlezbs.ui;

class CountdownCallback implements DKAccountManagerActivity.CountdownListener {
    final CheckPhoneClickListener owner;
    CountdownCallback(CheckPhoneClickListener owner){
        this.owner = owner;
    }
    @Override
    public void onFinish() {
        owner.owner.enableButton(owner.owner.btnVerifyCheckPhone);
        owner.owner.btnVerifyCheckPhone.setText(owner.owner.getStringByName("dk_btn_string_get_verify_code"));
    }

    @Override
    public void onTick(int remainTime) {
        // Appends the seconds left in parentheses, so remainTime 42 shows the label followed by
        // "(42)".
        owner.owner.btnVerifyCheckPhone.setText(owner.owner.getStringByName("dk_get_verify_code_again") + "(" + remainTime + ")");
    }
}
