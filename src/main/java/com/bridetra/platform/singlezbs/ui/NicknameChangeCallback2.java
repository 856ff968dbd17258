/*
 * Receives the reply to the change-nickname request sent by NicknameSubmitListener and updates the
 * dialog and the account screen. Both paths make the submit button clickable again, undoing the
 * lock set before sending. An error hides the progress row, shows the error line and picks its
 * text from the status code. A response saves the new name through DataManager, shows it in the
 * activity's nickname label, sets mNickName and closes the dialog if it is still showing.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.dao.DataManager;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;

class NicknameChangeCallback2 implements NetworkCallback {
    private final EditText nameInput;
    private final String nickname;
    final NicknameSubmitListener parent;
    private final ImageButton submitButton;
    private final TextView errorView;
    private final LinearLayout progressView;
    private final Dialog dialog;

    /**
     * The views and the dialog are the ones the submit listener changed before sending. The
     * nickname is the exact string that was submitted.
     */
    NicknameChangeCallback2(NicknameSubmitListener nicknameSubmitListener, ImageButton imageButton, TextView textView, LinearLayout linearLayout, EditText editText, String str, Dialog dialog) {
        this.parent = nicknameSubmitListener;
        this.submitButton = imageButton;
        this.errorView = textView;
        this.progressView = linearLayout;
        this.nameInput = editText;
        this.nickname = str;
        this.dialog = dialog;
    }

    @Override // com.bridetra.platform.singlezbs.net.NetworkCallback
    public void onPaymentError(int i, int i2, int i3, String str) {
        this.submitButton.setClickable(true);
        // The values 0 and 8 are View.VISIBLE and View.GONE, so the error line takes the place of
        // the progress row before any text is chosen.
        this.errorView.setVisibility(0);
        this.progressView.setVisibility(8);
        // The third argument is the status code. -99999 and -1 share one message, 504, 1000 and
        // 1001 share the network message, and 1004 restarts the app.
        switch (i3) {
            case -99999:
                this.errorView.setText(this.parent.owner.activity.getStringByName("dk_status_complete_nickname_99999"));
                return;
            case -10005:
                this.errorView.setText(this.parent.owner.activity.getStringByName("dk_status_complete_nickname_10005"));
                return;
            case -10003:
                this.errorView.setText(this.parent.owner.activity.getStringByName("dk_status_complete_nickname_10003"));
                return;
            case -10002:
                this.errorView.setText(this.parent.owner.activity.getStringByName("dk_status_complete_nickname_10002"));
                return;
            case -10001:
                this.errorView.setText(this.parent.owner.activity.getStringByName("dk_status_complete_nickname_10001"));
                return;
            case -1:
                this.errorView.setText(this.parent.owner.activity.getStringByName("dk_status_complete_nickname_99999"));
                return;
            case 504:
            case 1000:
            case 1001:
                this.errorView.setText(this.parent.owner.activity.getStringByName("dk_user_requesterror_net_dead"));
                return;
            case 1004:
                this.parent.owner.activity.restartApp();
                return;
            // Any other code leaves the error line visible with whatever text it already held.
            default:
                return;
        }
    }

    @Override // com.bridetra.platform.singlezbs.net.NetworkCallback
    public void onProgress(long j, long j2, int i) {
    }

    @Override // com.bridetra.platform.singlezbs.net.NetworkCallback
    public void onAsyncResult(NetworkCallback.CallbackResult callbackResult, int i) {
    }

    @Override // com.bridetra.platform.singlezbs.net.NetworkCallback
    public void onResponse(int i, BaseResponse baseResponse, int i2) {
        // The response object is not inspected, so reaching this method is treated as success.
        this.submitButton.setClickable(true);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(this.parent.owner.activity.mUserId);
        this.parent.owner.activity.logDebug("mUserId == " + this.parent.owner.activity.mUserId);
        // The saved record and the label take the field's current text, while mNickName below
        // takes the string captured at submit time. They differ only if the field was edited while
        // the request was pending.
        userInfo.setNickname(this.nameInput.getText().toString());
        DataManager.getInstance().saveUserInfo(userInfo);
        this.parent.owner.activity.mTxtNickNameNormal.setText(this.nameInput.getText().toString());
        this.parent.owner.activity.mTxtNickNameNormal.requestLayout();
        this.parent.owner.activity.mNickName = this.nickname;
        // A null dialog, or one already dismissed, is left alone.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
