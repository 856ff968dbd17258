/*
 * Handles the checkSmsCode answer requested by SmsVerifyCallback.unknownCallback, reaching the
 * screen through the parent, callback, clickListener and activity chain. Success saves the
 * returned phone, stores it as mBindPhone, refreshes user info, closes the dialog, drops the
 * first-in view and rebuilds the normal view. A failure relaunches the app, turns the button into
 * a plain close button for an already-bound phone, or shows the server's error text. Unlike
 * BindResultCallback, it sets no retryRound and signals no waiting thread.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.dao.DataManager;
import com.bridetra.platform.singlezbs.net.result.TextResult;
import com.bridetra.platform.singlezbs.request.RequestCallback;
import com.bridetra.platform.singlezbs.api.ApiFactory;

class SmsBindResultCallback implements RequestCallback {
    final SmsVerifyCallback parent;
    private final LinearLayout loadingLayout;
    private final TextView errorView;
    private final Dialog dialog;
    private final ImageButton button;

    SmsBindResultCallback(SmsVerifyCallback parent, LinearLayout loadingLayout, TextView errorView, Dialog dialog, ImageButton button) {
        this.parent = parent;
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
        // The widgets are unlocked before the result object is read, so the dialog is usable again
        // even if a later step throws.
        loadingLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        dialog.setCancelable(true);
        button.setClickable(true);

        TextResult textResult = (TextResult) object;
        String bindPhone = textResult.getText();
        // 绑定成功，存档
        UserInfo pwd = new UserInfo();
        // The saved record holds only the user id, account type 2 and the phone text from the
        // result.
        pwd.setUserId(parent.callback.clickListener.activity.activity.mUserId);
        pwd.setAccountType(2);
        pwd.setPhone(bindPhone);
        DataManager.getInstance().saveUserInfo(pwd);

        parent.callback.clickListener.activity.activity.mBindPhone = bindPhone;
        parent.callback.clickListener.activity.activity.showMessage("dk_pwd_setting_success");
        ApiFactory.getService().refreshUserInfo();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The scan goes by index and steps back after each removal, so every occurrence of
        // mViewFirstIn is removed: for [A, F, F, B], both F entries go and B is still checked.
        if (parent.callback.clickListener.activity.activity.mViews != null && parent.callback.clickListener.activity.activity.mViews.size() > 0) {
            int length = parent.callback.clickListener.activity.activity.mViews.size();
            for (int i = 0; i < length; i++) {
                View curView = parent.callback.clickListener.activity.activity.mViews.get(i);
                if (curView == parent.callback.clickListener.activity.activity.mViewFirstIn) {
                    curView.setVisibility(View.GONE);
                    parent.callback.clickListener.activity.activity.mViews.remove(i--); length--;
                }
            }
        }
        parent.callback.clickListener.activity.activity.setupNormalView();
    }

    @Override
    public void onFailure(int type, int errorCode, String err) {
        parent.callback.clickListener.activity.activity.logDebug("errorCode == " + errorCode);

        // 已绑定状态，直接通知用户该手机号已绑定不需要再绑定
        switch (errorCode) {
            // 1004 relaunches the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP and leaves
            // the widgets locked.
            case 1004:
                Intent intent = parent.callback.clickListener.activity.activity.getApplicationContext().getPackageManager().getLaunchIntentForPackage(parent.callback.clickListener.activity.activity.getApplicationContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parent.callback.clickListener.activity.activity.startActivity(intent);
                break;
            case 1012:
                loadingLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                dialog.setCancelable(true);
                button.setClickable(true);
                errorView.setText(parent.callback.clickListener.activity.activity.stringId("dk_complete_have_bind_hint"));
                // From here on the button only closes the dialog, so the user cannot resubmit a
                // number that is already bound.
                button.setOnClickListener(new SmsBindDialogDismissListener(this, dialog));
                break;
            default:
                loadingLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                // Any other code shows the server's message err exactly as received.
                errorView.setText(err);
                dialog.setCancelable(true);
                button.setClickable(true);
                break;
        }
    }

    @Override
    public void onTimeout(int type) {

    }
}
