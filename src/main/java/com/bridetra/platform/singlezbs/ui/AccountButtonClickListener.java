/*
 * Routes clicks on the account management screen to its flows by comparing the clicked view by
 * identity with the screen's fields. ClickGuard drops rapid repeat clicks before any branch runs.
 * The nickname branch builds and fills a dialog in place and hands submission to
 * NicknameSubmitListener. The password, phone-binding and account-switch branches each call a
 * setup method on the screen.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.dialog.DialogCloseListener;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.view.ClickGuard;
import com.bridetra.platform.singlezbs.view.NicknameInputFilter;

class AccountButtonClickListener implements View.OnClickListener {
    final DKAccountManagerActivity activity;

    AccountButtonClickListener(DKAccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.getInstance().checkRapidClick()) {
            return;
        }
        // Comparison is by identity (==), so only these exact view instances start a flow; any
        // other view falls through with no effect.
        if (v == activity.mImgModifyNickNameNormal) {
            // Showing first lets the dialog finish its own creation, so the lookups by resource
            // name below find its views.
            final Dialog modifyNickNameDialog = activity.createCompleteNicknameDialog(activity);
            modifyNickNameDialog.show();

            EditText nicknameInput = (EditText) modifyNickNameDialog.findViewById(ResourceUtil.getViewId(activity, "dk_edit_nickname"));
            // setFilters replaces every filter on the field with these two: a 12-character cap and
            // NicknameInputFilter, both applied as the user types.
            InputFilter inputFilter[] = new InputFilter[2];
            inputFilter[0] = new InputFilter.LengthFilter(12);
            inputFilter[1] = new NicknameInputFilter(activity);
            nicknameInput.setFilters(inputFilter);
            // Prefills the current nickname and puts the cursor at its end; a null or empty
            // nickname leaves the field as the dialog built it.
            if (activity.mNickName != null && !activity.mNickName.equals("")) {
                nicknameInput.setText(activity.mNickName);
                nicknameInput.setSelection(activity.mNickName.length());
            }

            TextView dialogTitleText = (TextView) modifyNickNameDialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_title"));
            dialogTitleText.setText(ResourceUtil.getStringId(activity, "dk_dialog_complete_nickname_tip"));

            ImageView closeLogin = (ImageView) modifyNickNameDialog.findViewById(activity.viewId("dk_dialog_close"));
            closeLogin.setOnClickListener(new DialogCloseListener(modifyNickNameDialog));
            // 错误提示
            TextView errorView = (TextView) modifyNickNameDialog.findViewById(ResourceUtil.getViewId(activity, "dk_txt_nickname"));
            // 加载过程中的屏蔽布局
            LinearLayout loadingLayout = (LinearLayout) modifyNickNameDialog.findViewById(ResourceUtil.getViewId(activity, "dkLoadingLayout"));
            // 下一步按钮
            ImageButton nextStepBtnL = (ImageButton) modifyNickNameDialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_btn_left"));
            // 取消按钮
            ImageButton nextStepBtnR = (ImageButton) modifyNickNameDialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_btn_right"));
            // The right button gets the cancel image and only closes the dialog, while the left
            // button submits the nickname.
            nextStepBtnR.setImageResource(ResourceUtil.getDrawableId(activity, "dk_txt_cancel"));
            nextStepBtnL.setOnClickListener(new NicknameSubmitListener(this, nicknameInput, errorView, loadingLayout, nextStepBtnL, modifyNickNameDialog));

            nextStepBtnR.setOnClickListener(new DialogCloseListener(modifyNickNameDialog));
        } else if (v == activity.mRelModifyPwd) {
            activity.logDebug("修改密码流程");
            activity.setupModifyPwdView();
        } else if (v == activity.mLayBindOrModifyBind) {
            activity.logDebug("绑定或修改绑定手机流程");
            // A null or empty bound phone means nothing is bound yet, so binding starts fresh;
            // otherwise the flow goes through the previous-phone check first.
            if (activity.mBindPhone == null || activity.mBindPhone.equals("")) {
                activity.logDebug("绑定手机流程");
                activity.setupBindPhoneView();
            } else {
                activity.logDebug("修改绑定流程");
                activity.setupCheckPrePhoneView();
            }
        } else if (v == activity.switchAccountNormal) {
            activity.showLoginDialog();
        }
    }
}
