/*
 * Reacts to the outcome of sending the verification SMS and holds the dialog widgets to pass on.
 * Success starts a new thread running SmsPollingRunnable, which keeps the calling thread free.
 * Failure unlocks the dialog with a send-failed message. An unknown outcome checks the code with
 * the server right away through checkSmsCode, and its answer goes to SmsBindResultCallback.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.api.ApiFactory;

class SmsVerifyCallback implements DKAccountManagerActivity.SmsResultListener {
    final PasswordSetupCallback callback;
    private final LinearLayout loadingLayout;
    private final TextView errorView;
    private final Dialog dialog;
    private final ImageButton button;

    SmsVerifyCallback(PasswordSetupCallback callback, LinearLayout loadingLayout, TextView errorView, Dialog dialog, ImageButton button) {
        this.callback = callback;
        this.loadingLayout = loadingLayout;
        this.errorView = errorView;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void successCallback() {
        new Thread(new SmsPollingRunnable(this, loadingLayout, errorView, dialog, button)).start();
    }

    @Override
    public void failedCallback() {
        loadingLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        button.setClickable(true);
        errorView.setText(callback.clickListener.activity.activity.stringId("dk_sms_send_failed"));
    }

    @Override
    public void unknownCallback() {
        // Uses the session id together with the verifyCodeToSend stored by
        // PasswordSetupCallback.onSuccess.
        ApiFactory.getService().checkSmsCode(callback.clickListener.activity.activity.mSessionId, callback.clickListener.activity.activity.verifyCodeToSend, new SmsBindResultCallback(this, loadingLayout, errorView, dialog, button));
    }
}
