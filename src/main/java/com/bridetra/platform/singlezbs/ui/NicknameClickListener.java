/*
 * Validates the nickname typed in the dialog and, if it passes, sends the change request with the
 * user and session ids, handing the result to NicknameChangeCallback. Checks run in order: empty,
 * shorter than 2 characters, then network availability. Each failed check only shows a message.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.net.NetworkUtil;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.view.ClickGuard;

class NicknameClickListener implements View.OnClickListener {
    private final EditText nicknameInput;
    private final TextView errorView;
    private final LinearLayout loadingLayout;
    private final ImageButton button;
    private final Dialog dialog;
    final AccountManagerClickListener activity;

    NicknameClickListener(AccountManagerClickListener activity, EditText nicknameInput, TextView errorView, LinearLayout loadingLayout, ImageButton button, Dialog dialog) {
        this.activity = activity;
        this.nicknameInput = nicknameInput;
        this.errorView = errorView;
        this.loadingLayout = loadingLayout;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (ClickGuard.getInstance().checkRapidClick()) {
            return;
        }

        String nickName = nicknameInput.getText().toString();
        // An empty field gives the null-nickname message, "a" fails the 2-character minimum, and
        // "ab" goes on to the network check.
        if (nickName != null && !"".equals(nickName)) {
            if (nickName.length() < 2) {
                activity.activity.showMessage("dk_nick_name_edit_hint");
            } else if (!NetworkUtil.isNetworkAvailable()) {
                activity.activity.showMessage("dk_payment_yeepay_net_error");
            } else {
                if (errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                }
                // Loading stays visible and the button disabled until NicknameChangeCallback
                // re-enables it, which blocks duplicate submits while the request is in flight.
                loadingLayout.setVisibility(View.VISIBLE);
                button.setClickable(false);

                String params = RequestBuilder.getInstance().buildChangeNicknameParams(activity.activity.mUserId, activity.activity.mSessionId, nickName);
                // The endpoint is the dk_host_gamesdk_m string resource with
                // /standalone/changeNickname appended.
                RequestManager.getStore().sendRequest(ResourceUtil.getString(activity.activity, "dk_host_gamesdk_m") + "/standalone/changeNickname", 11, params, new NicknameChangeCallback(this, errorView, loadingLayout, button, nicknameInput, dialog, nickName));
            }
        } else {
            activity.activity.showMessage("dk_dialog_complete_nickname_error_null");
        }
    }
}
