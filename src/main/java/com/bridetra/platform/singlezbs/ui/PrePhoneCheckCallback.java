/*
 * Receives the result of a check on the currently bound phone. Success opens the
 * change-bound-phone view through owner.owner, and listed error codes show a message or restart
 * the app.
 */
package com.bridetra.platform.singlezbs.ui;

import com.bridetra.platform.singlezbs.request.RequestCallback;

class PrePhoneCheckCallback implements RequestCallback {
	private final CheckPhoneClickListener owner;

	PrePhoneCheckCallback(CheckPhoneClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onStart(int requestType) {
	}

	@Override
	public void onSuccess(int requestType, Object responseObj) {
		// setupModifyBindView runs only after the server accepts the check.
		owner.owner.setupModifyBindView();
	}

	@Override
	public void onFailure(int requestType, int errorCode, String msg) {
		// Only 504, 1000, 1001, 1004 and 1008 get a response. Any other code shows nothing.
		switch (errorCode) {
		case 504:
		case 1000:
		case 1001:
			owner.owner.showMessage("dk_user_requesterror_net_dead");
			break;
		case 1004:
			owner.owner.restartApp();
			break;
		case 1008:
			owner.owner.showMessage("dk_phone_verifycode_timeout");
			break;
		}
	}

	@Override
	public void onTimeout(int requestType) {
	}
}
