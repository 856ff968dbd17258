/*
 * Handles the submit tap on a nickname form. The typed nickname is first checked locally. If the
 * network is up, it is then uploaded for the stored type-2 account together with the game,
 * channel, score type and two extra strings. While the request runs, the submit button is disabled
 * and the progress layout is shown. NicknameUploadCallback receives those views and the dialog so
 * it can restore or close them when the result arrives. Validation failures and a missing network
 * only show a toast and send nothing.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.dao.DataManager;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.dialog.ToastUtil;
import com.bridetra.platform.singlezbs.net.NetworkUtil;

class NicknameSubmitListener implements View.OnClickListener {
    private final int breakRecord;
    private final Activity activity;
    private final String channelId;
    private final Dialog dialog;
    private final String gameId;
    private final LinearLayout progressLayout;
    private final EditText nickEdit;
    private final ImageButton submitButton;
    private final PreferenceStore prefStore;
    final ScoreDialogManager handler;
    private final TextView statusText;
    private final String extraA;
    private final String extraB;
    private final int scoreType;

    NicknameSubmitListener(ScoreDialogManager manager, EditText e, Activity activity,
                           ImageButton submit, LinearLayout progress, String game,
                           String channel, int score, String param1,
                           String param2, PreferenceStore prefs, Dialog dialog,
                           int tipStyle, TextView statusText) {
        this.handler = manager;
        this.nickEdit = e;
        this.activity = activity;
        this.submitButton = submit;
        this.progressLayout = progress;
        this.gameId = game;
        this.channelId = channel;
        // scoreType is both sent with the upload and handed to the callback, which stores it under
        // the best-score preference key on success.
        this.scoreType = score;
        this.extraA = param1;
        this.extraB = param2;
        this.prefStore = prefs;
        this.dialog = dialog;
        // breakRecord holds the constructor's tipStyle argument. It is not used here and is passed
        // on unchanged to NicknameUploadCallback.
        this.breakRecord = tipStyle;
        this.statusText = statusText;
    }

    public void onClick(View view) {
        String nickname = this.nickEdit.getText().toString();
        // An empty field shows the null-nickname toast, and a one-character name shows the
        // edit-hint toast instead. The shortest name that gets uploaded is therefore 2 characters,
        // e.g. "ab" passes and "a" stops here.
        if (nickname == null || "".equals(nickname)) {
            ToastUtil.showToast(this.activity, this.activity.getString(ResourceUtil.getStringId(this.activity, "dk_dialog_complete_nickname_error_null")));
        } else if (nickname.length() < 2) {
            ToastUtil.showToast(this.activity, this.activity.getString(ResourceUtil.getStringId(this.activity, "dk_nick_name_edit_hint")));
        } else if (NetworkUtil.isNetworkAvailable()) {
            // Uses the stored account of type 2.
            UserInfo user = DataManager.getInstance().getUserInfo(2);
            String userId = user.getUserId();
            String token = user.getToken();
            // Disabling the button before the request blocks a second upload while one is pending.
            // NicknameUploadCallback turns it back on in both onFailure and onSuccess.
            this.submitButton.setEnabled(false);
            String nickname2 = this.nickEdit.getText().toString();
            // 0 is View.VISIBLE. The callback hides the layout again with 8, View.GONE.
            this.progressLayout.setVisibility(0);
            // The user id and the nickname actually sent are both handed to the callback, which
            // saves exactly these two values on success.
            ApiFactory.getService().uploadNickname(userId, token, nickname2, this.gameId, this.channelId, this.scoreType, "", this.extraA, this.extraB, new NicknameUploadCallback(this, this.progressLayout, userId, nickname2, this.prefStore, this.scoreType, this.submitButton, this.activity, this.dialog, this.breakRecord, this.statusText));
        } else {
            ToastUtil.showToast(this.activity, this.activity.getString(ResourceUtil.getStringId(this.activity, "dk_payment_yeepay_net_error")));
        }
    }
}
