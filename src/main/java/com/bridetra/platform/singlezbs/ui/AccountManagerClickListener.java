/*
 * Handles clicks on the account manager screen by comparing the clicked view, by reference, with
 * four views held on DKAccountManagerActivity and running one flow for each match. Two flows build
 * dialogs. Completing info shows a one-button dialog whose confirm button goes to
 * PasswordInputClickListener. Editing the nickname shows a dialog whose left button goes to
 * NicknameClickListener. The phone flow chooses bind or change from the stored bound phone, and
 * switching account opens the login dialog.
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
import com.bridetra.platform.singlezbs.dialog.NicknameSpaceWatcher;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;

class AccountManagerClickListener implements View.OnClickListener {
    /**
     * Activity whose views are matched in onClick and whose helpers build the dialogs; the nested
     * listeners receive this listener and can reach the activity through this package-private
     * field.
     */
    final DKAccountManagerActivity activity;

    AccountManagerClickListener(DKAccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Dialog mDialog;
        // Views are compared by reference, so only the exact view objects stored on the activity
        // match; any other view, even one with the same id, reaches the final branch.
        if (view == this.activity.mRelCompleteInfo) {
            this.activity.logDebug("w111");
            mDialog = this.activity.createCompleteInfoDialog();
            mDialog.show();
            LinearLayout dialog_group = (LinearLayout) mDialog
                    .findViewById(this.activity.viewId("dk_buttonPanel"));
            LinearLayout dialog_button_2 = (LinearLayout) mDialog
                    .findViewById(this.activity.viewId("dk_two_button"));
            ImageButton right = (ImageButton) mDialog
                    .findViewById(this.activity.viewId("dk_dialog_btn_left"));
            ImageButton left = (ImageButton) mDialog
                    .findViewById(this.activity.viewId("dk_dialog_btn_right"));
            // The layout carries both a two-button and a one-button panel; this flow hides the
            // first and shows the second, whose confirm image is set just below.
            dialog_button_2.setVisibility(View.GONE);
            LinearLayout dialog_button_1 = (LinearLayout) mDialog
                    .findViewById(this.activity.viewId("dk_one_button"));
            dialog_button_1.setVisibility(View.VISIBLE);
            ImageButton confirm = (ImageButton) mDialog
                    .findViewById(this.activity.viewId("dk_dialog_one_btn"));
            confirm.setImageResource(this.activity.drawableId("dk_confire"));
            EditText editText = (EditText) mDialog
                    .findViewById(this.activity.viewId("dk_edit_pwd"));
            LinearLayout loadingLayout = (LinearLayout) mDialog
                    .findViewById(this.activity
                            .viewId("dk_dialog_loading"));
            // The loading indicator and the hint text both start hidden and are both handed to
            // PasswordInputClickListener below.
            loadingLayout.setVisibility(View.GONE);
            TextView edt_warn_create_account = (TextView) mDialog
                    .findViewById(this.activity
                            .viewId("dk_dialog_msg_hint"));
            edt_warn_create_account.setVisibility(View.GONE);
            // The confirm button is given the password field, the loading layout, the hint, the
            // dialog and the button itself.
            confirm.setOnClickListener(new PasswordInputClickListener(this,
                    editText, loadingLayout, edt_warn_create_account, mDialog,
                    confirm));
            return;
        } else if (view == this.activity.mImgModifyNickName) {
            mDialog = this.activity.createCompleteNicknameDialog(this.activity);
            mDialog.show();
            TextView textView = (TextView) mDialog
                    .findViewById(ResourceUtil.getViewId(this.activity,
                            "dk_txt_nickname"));
            EditText nickNameEdit = (EditText) mDialog
                    .findViewById(ResourceUtil.getViewId(this.activity, "dk_edit_nickname"));
            // Caps the nickname at 12 characters; the filter cuts off typed or pasted text beyond
            // that length.
            nickNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            nickNameEdit.addTextChangedListener(new NicknameSpaceWatcher(nickNameEdit));
            // Prefills only when a nickname is stored: mNickName "abc" fills the field and puts
            // the cursor at 3, the end, while null or "" leaves the field empty.
            if (!(this.activity.mNickName == null || this.activity.mNickName.equals(""))) {
                nickNameEdit.setText(this.activity.mNickName);
                nickNameEdit.setSelection(this.activity.mNickName.length());
            }
            TextView title = (TextView) mDialog
                    .findViewById(ResourceUtil.getViewId(this.activity,
                            "dk_dialog_title"));
            title.setText(ResourceUtil.getStringId(this.activity,
                    "dk_dialog_complete_nickname_tip"));
            ((ImageView) mDialog
                    .findViewById(this.activity.viewId("dk_dialog_close")))
                    .setOnClickListener(new DialogCloseListener(mDialog));
            LinearLayout loadingLayout = (LinearLayout) mDialog
                    .findViewById(ResourceUtil.getViewId(this.activity, "dkLoadingLayout"));
            ImageButton config = (ImageButton) mDialog
                    .findViewById(ResourceUtil.getViewId(this.activity,
                            "dk_dialog_btn_left"));
            // The close icon above and this cancel button both get a DialogCloseListener for the
            // same dialog.
            ImageButton cancle = (ImageButton) mDialog
                    .findViewById(ResourceUtil.getViewId(this.activity,
                            "dk_dialog_btn_right"));
            cancle.setImageResource(ResourceUtil.getDrawableId(this.activity,
                    "dk_txt_cancel"));
            // The left button confirms; NicknameClickListener gets the edit field, the
            // dk_txt_nickname text view, the loading layout, the button and the dialog.
            config.setOnClickListener(new NicknameClickListener(this,
                    nickNameEdit, textView, loadingLayout, config, mDialog));
            cancle.setOnClickListener(new DialogCloseListener(mDialog));
            return;
        } else if (view == this.activity.mLayBindOrModifyBind) {
            this.activity.logDebug("绑定或修改绑定手机流程");
            // A null or empty stored phone means none is bound, so the bind view opens; otherwise
            // setupCheckPrePhoneView starts the change flow.
            if (this.activity.mBindPhone == null || this.activity.mBindPhone.equals("")) {
                this.activity.logDebug("绑定手机流程");
                this.activity.setupBindPhoneView();
                return;
            }
            this.activity.logDebug("修改绑定流程");
            this.activity.setupCheckPrePhoneView();
            return;
        } else if (view == this.activity.mRelSwitchAccount) {
            this.activity.showLoginDialog();
            return;
        } else {
            return;
        }
    }
}
