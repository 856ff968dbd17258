/*
 * Handles the server reply to the password-setup request. On success it builds the SMS body from
 * the returned code and the stored password, sends it, starts the screen's timer, resets
 * retryRound and registers a SmsVerifyCallback as the screen's smsResultCallback. On failure it
 * unlocks the dialog and shows a message or relaunches the app.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.net.result.ValueResult;
import com.bridetra.platform.singlezbs.request.RequestCallback;

class PasswordSetupCallback implements RequestCallback {
    final PasswordInputClickListener clickListener;
    private final LinearLayout loadingLayout;
    private final TextView errorView;
    private final Dialog dialog;
    private final ImageButton button;

    PasswordSetupCallback(PasswordInputClickListener clickListener, LinearLayout loadingLayout, TextView errorView, Dialog dialog, ImageButton button) {
        this.clickListener = clickListener;
        this.loadingLayout = loadingLayout;
        this.errorView = errorView;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onStart(int type) {

    }

    @Override
    public void onSuccess(int type, Object object) {
        ValueResult valueResult = (ValueResult) object;
        // The returned value is kept on the screen as verifyCodeToSend, which
        // SmsVerifyCallback.unknownCallback later passes to checkSmsCode.
        clickListener.activity.activity.verifyCodeToSend = valueResult.getValue();

        clickListener.activity.activity.logDebug("randomCode == " + clickListener.activity.activity.verifyCodeToSend);

        // The body is the code, then "#", then the password: with code 123 and password abc1 it
        // reads 123#abc1.
        String msg = clickListener.activity.activity.verifyCodeToSend + "#" + clickListener.activity.activity.reservedText1;

        // the password part of the message is masked in the log
        clickListener.activity.activity.logDebug("msg == " + clickListener.activity.activity.verifyCodeToSend + "#******");

        clickListener.activity.activity.sendVerifySms(msg);
        clickListener.activity.activity.startTimer2();
        // Loading, dialog and button stay locked on success; SmsVerifyCallback and the bind
        // callbacks restore them later.
        clickListener.activity.activity.retryRound = 0;
        clickListener.activity.activity.smsResultCallback = new SmsVerifyCallback(this, loadingLayout,
                errorView, dialog, button);
    }

    @Override
    public void onFailure(int type, int errorCode, String err) {
        loadingLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        button.setClickable(true);
        // 504 gets the timeout text and 1004 relaunches the launch activity; other codes leave the
        // error view visible with its previous text.
        switch (errorCode) {
            case 504:
                errorView.setText(clickListener.activity.activity.stringId("dk_pwd_setting_timeout"));
                break;
            case 1004:
                Intent intent = clickListener.activity.activity.getApplicationContext().getPackageManager().getLaunchIntentForPackage(clickListener.activity.activity.getApplicationContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                clickListener.activity.activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onTimeout(int type) {

    }
}
