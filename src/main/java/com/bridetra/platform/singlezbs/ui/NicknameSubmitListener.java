/*
 * Validates the nickname typed in the dialog and sends the change request. The name must be
 * non-empty and at least two characters long, and the network must be available. Otherwise a
 * message is shown and nothing is sent. Before sending, it hides any earlier error, shows the
 * progress row and locks the submit button. NicknameChangeCallback2 receives the same views and
 * reverses these changes when the reply arrives.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.net.NetworkUtil;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.request.RequestBuilder;

class NicknameSubmitListener implements View.OnClickListener {
    final AccountButtonClickListener owner;
    private final Dialog dialog;
    private final TextView errorView;
    private final EditText nameInput;
    private final LinearLayout progressView;
    private final ImageButton submitButton;

    NicknameSubmitListener(AccountButtonClickListener accountButtonClickListener, EditText editText, TextView textView, LinearLayout linearLayout, ImageButton imageButton, Dialog dialog) {
        this.owner = accountButtonClickListener;
        this.nameInput = editText;
        this.errorView = textView;
        this.progressView = linearLayout;
        this.submitButton = imageButton;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String obj = this.nameInput.getText().toString();
        if (obj != null && !"".equals(obj)) {
            // The length counts UTF-16 chars, so one character fails and two pass. No upper bound
            // or character rule is checked here.
            if (obj.length() < 2) {
                this.owner.activity.showMessage("dk_nick_name_edit_hint");
            } else if (!NetworkUtil.isNetworkAvailable()) {
                this.owner.activity.showMessage("dk_payment_yeepay_net_error");
            } else {
                // Any error left from an earlier attempt is hidden, so only the progress row shows
                // while the request is pending.
                if (this.errorView.getVisibility() == 0) {
                    this.errorView.setVisibility(8);
                }
                this.progressView.setVisibility(0);
                // The button stays unclickable until the callback re-enables it on either outcome,
                // which blocks duplicate submissions.
                this.submitButton.setClickable(false);
                // The URL is the host string resource plus the changeNickname path, and the
                // literal 11 is sendRequest's second argument. The submitted name is handed to the
                // callback so it can record exactly what was sent.
                RequestManager.getStore().sendRequest(ResourceUtil.getString(this.owner.activity, "dk_host_gamesdk_m") + "/standalone/changeNickname", 11, RequestBuilder.getInstance().buildChangeNicknameParams(this.owner.activity.mUserId, this.owner.activity.mSessionId, obj), new NicknameChangeCallback2(this, this.submitButton, this.errorView, this.progressView, this.nameInput, obj, this.dialog));
            }
        } else {
            this.owner.activity.showMessage("dk_dialog_complete_nickname_error_null");
        }
    }
}
