/*
 * Receives the result of the nickname upload started by NicknameSubmitListener. On failure it
 * hides the progress layout, re-enables submit and picks a status message by error code. On
 * success it saves the user id and nickname and records the score and returned rank in the
 * preference store. It then closes the entry dialog and shows the first-upload dialog through the
 * manager reached via the listener.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.dao.DataManager;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.net.result.ChangeUploadResponse;
import com.bridetra.platform.singlezbs.request.RequestCallback;

class NicknameUploadCallback implements RequestCallback {
    private final Activity activity;
    private final int breakRecord;
    /**
     * Kept so the callback can reach the ScoreDialogManager through listener.handler, for logging
     * and for building the follow-up dialog.
     */
    final NicknameSubmitListener listener;
    private final String nickname;
    private final int score;
    private final ImageButton submitButton;
    private final PreferenceStore prefStore;
    private final LinearLayout progressLayout;
    private final TextView statusText;
    private final String userId;
    private final Dialog dialog;

    NicknameUploadCallback(NicknameSubmitListener listenerRef, LinearLayout progress, String user,
                           String nick, PreferenceStore prefs, int score,
                           ImageButton submit, Activity activity, Dialog dialog, int tipStyle,
                           TextView statusText) {
        this.listener = listenerRef;
        this.progressLayout = progress;
        this.nickname = nick;
        this.userId = user;
        this.prefStore = prefs;
        this.score = score;
        this.submitButton = submit;
        this.activity = activity;
        this.dialog = dialog;
        // breakRecord is the tipStyle value forwarded from the submit listener. It becomes the
        // last argument of createFirstUploadDialog.
        this.breakRecord = tipStyle;
        this.statusText = statusText;
    }

    public void onStart(int requestCode) {
    }

    public void onFailure(int requestCode, int errorCode, String error) {
        // 8 is View.GONE. The button is enabled again so the user can edit the nickname and submit
        // once more.
        this.progressLayout.setVisibility(8);
        this.submitButton.setEnabled(true);
        // Each listed server code gets its own status string, while 504, 1000 and 1001 share the
        // network-dead message. Any other code leaves the status text unchanged; e.g. errorCode 42
        // only hides the spinner and re-enables the button.
        switch (errorCode) {
            case -99999:
                this.statusText.setText(ResourceUtil.getStringId(this.activity, "dk_status_complete_nickname_99999"));
                return;
            case -10005:
                this.statusText.setText(ResourceUtil.getStringId(this.activity, "dk_status_complete_nickname_10005"));
                return;
            case -10003:
                this.statusText.setText(ResourceUtil.getStringId(this.activity, "dk_status_complete_nickname_10003"));
                return;
            case -10002:
                this.statusText.setText(ResourceUtil.getStringId(this.activity, "dk_status_complete_nickname_10002"));
                return;
            case -10001:
                this.statusText.setText(ResourceUtil.getStringId(this.activity, "dk_status_complete_nickname_10001"));
                return;
            case 504:
            case 1000:
            case 1001:
                this.statusText.setText(ResourceUtil.getStringId(this.activity, "dk_user_requesterror_net_dead"));
                return;
            default:
                return;
        }
    }

    public void onSuccess(int requestCode, Object result) {
        this.listener.handler.debugLog("onRequestSuccess()!");
        this.progressLayout.setVisibility(8);
        // The cast requires the upload service to deliver a ChangeUploadResponse. Any other result
        // type throws ClassCastException here, after the spinner has already been hidden.
        ChangeUploadResponse response = (ChangeUploadResponse) result;
        int rankNew = response.getRanking();
        this.listener.handler.debugLog("rankNew == " + rankNew);
        // Only the user id and nickname are set on the UserInfo that is saved.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(this.userId);
        userInfo.setNickname(this.nickname);
        // The nickname is saved before the dialog appears.
        DataManager.getInstance().saveUserInfo(userInfo);
        // These are the same two keys that ProgressUploadCallback and RankUploadCallback write.
        // Whichever successful upload finishes last sets the stored best score and rank.
        this.prefStore.putInt("dk_competition_nonchess_bests_value", this.score);
        this.prefStore.putInt("dk_competition_nonchess_rank_best_number", rankNew);
        this.submitButton.setEnabled(true);
        // The greeting is the nickname joined directly to the localized welcome string, with no
        // separator in between.
        String promptInfo = this.nickname + this.activity.getString(ResourceUtil.getStringId(this.activity, "dk_welecome"));
        // The nickname dialog is closed before the new one is shown, so only one stays on screen.
        // A null or already hidden dialog is skipped.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.listener.handler.createFirstUploadDialog(this.activity, promptInfo, this.score, rankNew, this.breakRecord).show();
    }

    public void onTimeout(int requestCode) {
    }
}
