/*
 * Receives the ticks of the new-phone verification countdown and shows the remaining count on
 * btnModifyBind, then restores the button when the countdown finishes.
 */
package com.bridetra.platform.singlezbs.ui;

class VerifyCountdownListener implements
		DKAccountManagerActivity.CountdownListener {
	final PhoneBindClickListener parent;

	VerifyCountdownListener(PhoneBindClickListener parent) {
		this.parent = parent;

	}

	@Override
	public void onFinish() {
		// Re-enables the button that PhoneBindClickListener disabled and puts back its get-code
		// label.
		parent.activity.enableButton(parent.activity.btnModifyBind);
		parent.activity.btnModifyBind.setText(parent.activity
				.getStringByName("dk_btn_string_get_verify_code"));
	}

	@Override
	public void onTick(int currentSecond) {
		// For example, onTick(42) sets the text to the get-again string followed by "(42)".
		parent.activity.btnModifyBind
				.setText(new StringBuilder(String.valueOf(
						parent.activity
								.getStringByName("dk_get_verify_code_again")))
						.append("(").append(currentSecond).append(")")
						.toString());
	}

}
