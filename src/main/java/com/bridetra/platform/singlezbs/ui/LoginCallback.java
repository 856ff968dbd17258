/*
 * Receives the result of the login request started by LoginClickListener and updates the login
 * dialog widgets that listener passed in. Success dismisses the dialog and finishes every activity
 * in ActivityStack. Failure hides the progress view, makes the dialog usable again, and writes a
 * message chosen by error code into errorView.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.request.RequestCallback;
import com.bridetra.platform.singlezbs.view.ActivityStack;

class LoginCallback implements RequestCallback {
	private final Dialog dialog;
	private final ImageButton loginButton;
	private final LinearLayout progressLayout;
	private final TextView errorView;
	final LoginClickListener parent;

	LoginCallback(LoginClickListener parent, Dialog dialog,
			LinearLayout progressLayout, TextView errorView,
			ImageButton loginButton) {
		this.parent = parent;
		this.dialog = dialog;
		this.progressLayout = progressLayout;
		this.errorView = errorView;
		this.loginButton = loginButton;

	}

	@Override
	public void onStart(int requestType) {
	}

	@Override
	public void onSuccess(int requestType, Object responseObj) {
		parent.activity.logDebug("登录成功！");
		// Dismisses only a dialog that is still showing, which avoids dismissing one that is
		// already gone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Finishes all activities tracked by ActivityStack once the login succeeds.
		ActivityStack.getInstance().finishAll();
	}

	@Override
	public void onFailure(int requestType, int errorCode, String msg) {
		parent.activity.logDebug("登录失败：errorCode == " + errorCode);
		// Undoes the locked state that LoginClickListener set before sending, so the user can edit
		// the fields and retry.
		progressLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		loginButton.setEnabled(true);
		dialog.setCancelable(true);
		switch (errorCode) {
		case 504:
		case 1000:
		case 1001:
			errorView.setText(parent.activity.stringId("dk_user_requesterror_net_dead"));
			break;
		// Restarts the app and sets no text, so errorView stays visible with its previous text.
		case 1004:
			parent.activity.restartApp();
			break;
		case 1003:
		case 1011:
			errorView.setText(parent.activity.stringId("dk_account_or_pwd_error"));
			break;
		default:
			errorView.setText(parent.activity.stringId("dk_login_failed_general_error_hint"));
			break;
		}
	}

	@Override
	public void onTimeout(int requestType) {
	}

}
