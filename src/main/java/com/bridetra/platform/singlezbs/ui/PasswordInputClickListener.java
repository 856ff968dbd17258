/*
 * Starts password setup from the dialog: it validates the typed password, checks the SIM and
 * network, then asks the server for a code through requestPasswordSetup with
 * PasswordSetupCallback. The password is kept on the screen in reservedText1, so
 * PasswordSetupCallback can later put it into the verification SMS. Without a ready SIM the dialog
 * is closed and the screen finished.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.net.NetworkUtil;
import com.bridetra.platform.singlezbs.api.ApiFactory;

class PasswordInputClickListener implements View.OnClickListener {
    final AccountManagerClickListener activity;
    private final EditText passwordInput;
    private final LinearLayout loadingLayout;
    private final TextView errorView;
    private final Dialog dialog;
    private final ImageButton button;

    PasswordInputClickListener(AccountManagerClickListener activity, EditText passwordInput,
                               LinearLayout loadingLayout, TextView errorView, Dialog dialog, ImageButton button) {
        this.activity = activity;
        this.passwordInput = passwordInput;
        this.loadingLayout = loadingLayout;
        this.errorView = errorView;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Stored before validation, so reservedText1 holds the latest typed text even when that
        // text is rejected.
        activity.activity.reservedText1 = passwordInput.getText().toString();
        if (activity.activity.reservedText1 != null && activity.activity.reservedText1.length() != 0) {
            // A rejected password marks the field with the wrong-input background, and a valid one
            // restores the normal selector.
            if (!activity.activity.isValidPassword(activity.activity.reservedText1)) {
                passwordInput.setBackgroundResource(activity.activity.drawableId("dk_editview_wrong"));
                activity.activity.showMessage("dk_complete_info_pwd_rule_error");
            } else {
                passwordInput.setBackgroundResource(activity.activity.drawableId("dk_edittext_selector"));
                // Only SIM_STATE_READY continues. ABSENT and every other state show a message,
                // close the dialog and finish the screen. The default label sits before ABSENT,
                // but switch cases match by value, so ABSENT still reaches its own case.
                switch (activity.activity.tManager.getSimState()) {
                    case TelephonyManager.SIM_STATE_READY:
                        activity.activity.logDebug("SIM卡良好！");
                        if (NetworkUtil.isNetworkAvailable()) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            // The dialog becomes non-cancelable and the button disabled for the
                            // request; PasswordSetupCallback.onFailure, or the later SMS and bind
                            // callbacks, undo this.
                            dialog.setCancelable(false);
                            button.setClickable(false);

                            ApiFactory.getService().requestPasswordSetup(activity.activity.mSessionId, new PasswordSetupCallback(this, loadingLayout, errorView, dialog, button));
                        } else {
                            // Without network no request is sent and the dialog stays usable,
                            // showing the network hint inline.
                            loadingLayout.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText(activity.activity.stringId("dk_net_bad_hint"));
                        }
                        break;
                    default:
                        activity.activity.showMessage("dk_sim_not_ready");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        activity.activity.finish();
                        break;
                    case TelephonyManager.SIM_STATE_ABSENT:
                        activity.activity.showMessage("dk_no_sim_hint");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        activity.activity.finish();
                        break;
                }
            }
        } else {
            passwordInput.setBackgroundResource(activity.activity.drawableId("dk_editview_wrong"));
            activity.activity.showMessage("dk_please_input_pwd");
        }
    }
}
