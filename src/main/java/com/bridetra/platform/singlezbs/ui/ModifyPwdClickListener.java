/*
 * Validates the three fields of the change-password form and sends modifyPassword only when every
 * check passes. The checks run in this order: rapid-click guard, each field non-empty, old
 * password valid by isValidPassword, new password valid, new differs from old, and confirmation
 * equals new. The first failing check shows a message, highlights its field and returns. Each
 * passed check restores that field's normal background. ChangePasswordCallback handles the reply.
 */
package com.bridetra.platform.singlezbs.ui;

import android.view.View;

import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.view.ClickGuard;

class ModifyPwdClickListener implements View.OnClickListener {
    final DKAccountManagerActivity activity;

    ModifyPwdClickListener(DKAccountManagerActivity dKAccountManagerActivity) {
        this.activity = dKAccountManagerActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(final View view) {
        if (ClickGuard.getInstance().checkRapidClick()) {
            return;
        }
        String obj = this.activity.edPreModifyPwd.getText().toString();
        String obj2 = this.activity.edNewPwd.getText().toString();
        String obj3 = this.activity.edCheckNewPwd.getText().toString();
        // The empty checks come first, so a blank field is reported before any rule check. Old,
        // new and confirmation are checked in that order.
        if (obj == null || obj.length() == 0) {
            this.activity.showMessage("dk_pre_pwd_null");
            this.activity.highlightOldPwdError();
            return;
        }
        if (obj2 == null || obj2.length() == 0) {
            this.activity.showMessage("dk_new_pwd_null");
            this.activity.highlightNewPwdError();
            return;
        }
        if (obj3 == null || obj3.length() == 0) {
            this.activity.showMessage("dk_check_pwd_null");
            this.activity.highlightConfirmPwdError();
            return;
        }
        // The old password is also held to isValidPassword, so a value outside the rule is
        // rejected before any request is made.
        if (this.activity.isValidPassword(obj)) {
            this.activity.edPreModifyPwd.setBackgroundResource(this.activity.drawableId("dk_edittext_selector"));
            if (this.activity.isValidPassword(obj2)) {
                this.activity.edNewPwd.setBackgroundResource(this.activity.drawableId("dk_edittext_selector"));
                // When the new password equals the old one, both new fields are cleared, so the
                // user must retype them.
                if (obj2.equals(obj)) {
                    this.activity.showMessage("dk_pre_new_pwd_same");
                    this.activity.edNewPwd.setText("");
                    this.activity.edCheckNewPwd.setText("");
                    this.activity.highlightNewPwdError();
                    return;
                }
                // The confirmation is compared last. If the new password also breaks the rule, the
                // rule error is reported instead.
                if (!obj2.equals(obj3)) {
                    this.activity.showMessage("dk_new_pwd_check_error");
                    this.activity.highlightConfirmPwdError();
                    return;
                } else {
                    this.activity.edCheckNewPwd.setBackgroundResource(this.activity.drawableId("dk_edittext_selector"));
                    // The old password is sent along with the new one, together with the
                    // activity's user and session ids.
                    ApiFactory.getService().modifyPassword(this.activity.mUserId, this.activity.mSessionId, obj, obj2, new ChangePasswordCallback(this));
                    return;
                }
            }
            // This is reached only when the old password was valid but the new one failed
            // isValidPassword.
            this.activity.showMessage("dk_new_pwd_rule_error");
            this.activity.highlightNewPwdError();
            return;
        }
        // This is reached when the old password fails isValidPassword, before the new one is
        // examined.
        this.activity.showMessage("dk_pre_pwd_error");
        this.activity.highlightOldPwdError();
    }
}
