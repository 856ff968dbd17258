/*
 * Reports the result of the change-password request started by ModifyPwdClickListener through the
 * owning activity. A failure maps its error code to a message, or to restartApp for 1004. On
 * success it shows a hint, starts DKAccountManagerActivity and schedules DelayedFinishTask on the
 * current activity after 100 ms.
 */
package com.bridetra.platform.singlezbs.ui;

import android.content.Intent;

import com.bridetra.platform.singlezbs.request.RequestCallback;

class ChangePasswordCallback implements RequestCallback {
    final ModifyPwdClickListener parent;

    ChangePasswordCallback(ModifyPwdClickListener modifyPwdClickListener) {
        this.parent = modifyPwdClickListener;
    }

    @Override // com.bridetra.platform.singlezbs.api.RequestCallback
    public void onStart(int i) {
    }

    @Override // com.bridetra.platform.singlezbs.api.RequestCallback
    public void onTimeout(int i) {
    }

    @Override // com.bridetra.platform.singlezbs.api.RequestCallback
    public void onFailure(int i, int i2, String str) {
        // Only the second argument selects the reaction. 504, 1000 and 1001 share the network
        // message, 1003 gets the old-password message, and any other code gets the generic failure
        // text.
        switch (i2) {
            case 504:
            case 1000:
            case 1001:
                this.parent.activity.showMessage("dk_user_requesterror_net_dead");
                return;
            case 1003:
                this.parent.activity.showMessage("dk_pwd_pre_error");
                return;
            case 1004:
                this.parent.activity.restartApp();
                return;
            default:
                this.parent.activity.showMessage("dk_pwd_modify_failed");
                return;
        }
    }

    @Override // com.bridetra.platform.singlezbs.api.RequestCallback
    public void onSuccess(int i, Object obj) {
        this.parent.activity.showMessage("dk_modify_pwd_success_hint");
        this.parent.activity.startActivity(new Intent(this.parent.activity, DKAccountManagerActivity.class));
        // The task is posted 100 ms later on the activity's handler, so it runs after the new
        // activity has been started.
        this.parent.activity.handler.postDelayed(new DelayedFinishTask(this.parent.activity), 100L);
    }
}
