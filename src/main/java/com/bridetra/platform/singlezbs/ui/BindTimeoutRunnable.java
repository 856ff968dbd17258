/*
 * Unlocks the binding dialog after a timeout: it hides loading and the error view, makes the
 * dialog cancelable and the button clickable, then shows the timeout message. Because it touches
 * views, it has to run on the UI thread.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

class BindTimeoutRunnable implements Runnable {
    final SmsPollingRunnable parent;
    private final LinearLayout loadingLayout;
    private final TextView errorView;
    private final Dialog dialog;
    private final ImageButton button;

    BindTimeoutRunnable(SmsPollingRunnable parent, LinearLayout loadingLayout, TextView errorView, Dialog dialog, ImageButton button) {
        this.parent = parent;
        this.loadingLayout = loadingLayout;
        this.errorView = errorView;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void run() {
        loadingLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        dialog.setCancelable(true);
        button.setClickable(true);
        // The error view is hidden rather than filled, so the timeout reaches the user only
        // through showMessage.
        parent.parent.callback.clickListener.activity.activity.showMessage("dk_pwd_setting_timeout");
    }
}
