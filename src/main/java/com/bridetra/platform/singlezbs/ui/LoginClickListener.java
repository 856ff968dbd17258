/*
 * Validates the login form and, when it passes, sends the login request. The username and password
 * are copied into the activity's reservedText3 and reservedText4. The username is checked first,
 * then an empty password, then the password rule. Each failure focuses the bad field and gives it
 * the wrong background. Valid input has its spaces removed, the dialog is locked, and ApiFactory's
 * login is called with a LoginCallback that unlocks the dialog on failure. Without a network, an
 * error is shown and nothing is sent.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.net.NetworkUtil;

class LoginClickListener implements View.OnClickListener {
	final DKAccountManagerActivity activity;
	private final LinearLayout progressLayout;
	private final Dialog dialog;
	private final EditText usernameField;
	private final EditText passwordField;
	private final TextView errorView;
	private final ImageButton loginButton;

	LoginClickListener(DKAccountManagerActivity activity,
			EditText usernameField, EditText passwordField,
			LinearLayout progressLayout, TextView errorView, Dialog dialog,
			ImageButton loginButton) {
		this.activity = activity;
		this.usernameField = usernameField;
		this.passwordField = passwordField;
		this.progressLayout = progressLayout;
		this.errorView = errorView;
		this.dialog = dialog;
		this.loginButton = loginButton;
	}

	@Override
	public void onClick(View v) {
		activity.logDebug("登录操作");
		// The activity fields keep the last typed values. These are the values validated and sent
		// below, not the EditText contents.
		if (usernameField.getText() != null) {
			activity.reservedText3 = usernameField.getText().toString();
		}

		if (passwordField.getText() != null) {
			activity.reservedText4 = passwordField.getText().toString();
		}

		// 如果用户名不合法
		if (!activity.validateUsername(
				activity.reservedText3,
				activity.getResources().getString(
						activity.stringId("dk_username_null")))) {
			// An invalid username stops the flow here. The password field is reset to its normal
			// background so that only one field shows as wrong.
			usernameField.requestFocus();
			usernameField.setBackgroundResource(activity.drawableId("dk_editview_wrong"));
			passwordField.setBackgroundResource(activity.drawableId("dk_edittext_selector"));
		} else {
			// 用户名合法，检查密码
			usernameField.setBackgroundResource(activity.drawableId("dk_edittext_selector"));
			// An empty password is reported separately from a password that breaks the rule.
			if (activity.reservedText4 == null || activity.reservedText4.length() == 0) {
				passwordField.requestFocus();
				passwordField.setBackgroundResource(activity.drawableId("dk_editview_wrong"));
				usernameField.setBackgroundResource(activity.drawableId("dk_edittext_selector"));
				activity.showMessage("dk_login_pwd_null");
			}
			// 密码合法规则
			else if (!activity.isValidPassword(activity.reservedText4)) {
				passwordField.requestFocus();
				passwordField.setBackgroundResource(activity.drawableId("dk_editview_wrong"));
				usernameField.setBackgroundResource(activity.drawableId("dk_edittext_selector"));
				activity.showMessage("dk_complete_info_pwd_rule_error");
			}
			// 密码合法
			else {
				passwordField.setBackgroundResource(activity.drawableId("dk_edittext_selector"));
				// Spaces are removed only after validation, so the checks saw the raw text. For
				// example, "ab c" passes or fails as typed but is sent as "abc".
				activity.reservedText3 = activity.reservedText3.replaceAll(" ",
						"");
				activity.reservedText4 = activity.reservedText4.replaceAll(" ",
						"");
				// Connectivity is checked only after all field checks pass.
				boolean isConnect = NetworkUtil.isNetworkAvailable();
				if (isConnect) {
					activity.logDebug("有网络连接");
					// The dialog is made non-cancelable and the button disabled while the request
					// is in flight, which prevents a second submit. LoginCallback re-enables both
					// on failure.
					progressLayout.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
					dialog.setCancelable(false);
					loginButton.setEnabled(false);
					ApiFactory
							.getService()
							.login(activity.reservedText3,
									activity.reservedText4,
									new LoginCallback(this, dialog,
											progressLayout, errorView,
											loginButton));
				} else {
					// The offline path shows the error in errorView and leaves the button and
					// dialog state unchanged.
					activity.logDebug("无网络连接");
					progressLayout.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
					errorView.setText(activity.stringId("dk_payment_error_2003"));
				}
			}
		}

	}
}
