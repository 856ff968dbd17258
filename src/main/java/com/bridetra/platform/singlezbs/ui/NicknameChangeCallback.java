/*
 * Receives the result of the change-nickname request that NicknameClickListener sends. An error
 * re-enables the button and shows a message chosen by error code, or restarts the app for 1004. A
 * response saves the nickname locally, updates the screen, closes the dialog and broadcasts the
 * change. The widgets and the submitted nickname are captured at construction, so no lookups are
 * needed.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.dao.DataManager;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;

class NicknameChangeCallback implements NetworkCallback {
    final NicknameClickListener parent;
    private final TextView errorView;
    private final LinearLayout loadingLayout;
    private final ImageButton button;
    private final EditText nicknameInput;
    private final Dialog dialog;
    private final String nickName;

    NicknameChangeCallback(NicknameClickListener parent, TextView errorView, LinearLayout loadingLayout, ImageButton button, EditText nicknameInput, Dialog dialog, String nickName) {
        this.parent = parent;
        this.errorView = errorView;
        this.loadingLayout = loadingLayout;
        this.button = button;
        this.nicknameInput = nicknameInput;
        this.dialog = dialog;
        this.nickName = nickName;
    }

    @Override
    public void onProgress(long currentLength, long totalLength, int requestId) {

    }

    @Override
    public void onPaymentError(int category, int requestId, int error, String message) {
        // The error view is shown, loading hidden and the button re-enabled before any text is
        // chosen, so the dialog is usable again after every error code.
        errorView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        button.setClickable(true);
        // -99999 and -1 share one message, as do 504, 1000 and 1001; a code not listed leaves the
        // error view visible with whatever text it already held.
        switch (error) {
            case -99999:
                errorView.setText(parent.activity.activity.stringId("dk_status_complete_nickname_99999"));
                break;
            case -1:
                errorView.setText(parent.activity.activity.stringId("dk_status_complete_nickname_99999"));
                break;
            case -10001:
                errorView.setText(parent.activity.activity.stringId("dk_status_complete_nickname_10001"));
                break;
            case -10002:
                errorView.setText(parent.activity.activity.stringId("dk_status_complete_nickname_10002"));
                break;
            case -10003:
                errorView.setText(parent.activity.activity.stringId("dk_status_complete_nickname_10003"));
                break;
            case -10005:
                errorView.setText(parent.activity.activity.stringId("dk_status_complete_nickname_10005"));
                break;
            case 1004:
                parent.activity.activity.restartApp();
                break;
            case 504:
                errorView.setText(parent.activity.activity.stringId("dk_user_requesterror_net_dead"));
                break;
            case 1000:
                errorView.setText(parent.activity.activity.stringId("dk_user_requesterror_net_dead"));
                break;
            case 1001:
                errorView.setText(parent.activity.activity.stringId("dk_user_requesterror_net_dead"));
                break;
        }
    }

    @Override
    public void onResponse(int type, BaseResponse object, int requestId) {
        button.setClickable(true);
        UserInfo user = new UserInfo();
        user.setUserId(parent.activity.activity.mUserId);
        parent.activity.activity.logDebug("mUserId == " + parent.activity.activity.mUserId);
        // The saved and displayed nickname comes from the field's current text, while mNickName
        // below takes the value captured when the request was sent.
        user.setNickname(nicknameInput.getText().toString());
        DataManager.getInstance().saveUserInfo(user);
        parent.activity.activity.mTxtNickName.setText(nicknameInput.getText().toString());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        parent.activity.activity.mTxtNickName.requestLayout();
        parent.activity.activity.mNickName = nickName;
        // Announces the change with a broadcast under this fixed action string, so any receiver
        // registered for that action can refresh its own nickname display.
        Intent intent = new Intent("com.bridetra.competition.nonchess.update.nickname");
        parent.activity.activity.sendBroadcast(intent);
    }

    @Override
    public void onAsyncResult(CallbackResult result, int errorCode) {

    }
}
