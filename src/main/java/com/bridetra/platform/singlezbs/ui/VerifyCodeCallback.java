/*
 * Handles the reply to the verification-code request sent by BindPhoneClickListener. A failure
 * shows a message chosen by error code, then removes the countdown task and restores the request
 * button so the user can ask again. A success writes the result to PreferenceStore under three
 * keys. The bind branch of BindPhoneClickListener reads these keys back to check the typed code
 * and number.
 */
package com.bridetra.platform.singlezbs.ui;

import com.bridetra.platform.singlezbs.request.RequestCallback;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.net.result.TitleMessageResult;

class VerifyCodeCallback implements RequestCallback {
    final BindPhoneClickListener parent;

    VerifyCodeCallback(BindPhoneClickListener bindPhoneClickListener) {
        this.parent = bindPhoneClickListener;
    }

    @Override // com.bridetra.platform.singlezbs.api.RequestCallback
    public void onStart(int i) {
    }

    @Override // com.bridetra.platform.singlezbs.api.RequestCallback
    public void onTimeout(int i) {
    }

    @Override // com.bridetra.platform.singlezbs.api.RequestCallback
    public void onFailure(int i, int i2, String str) {
        // These cases use break, not return, so the reset below runs after every failure,
        // including 1004.
        switch (i2) {
            case 504:
            case 1000:
            case 1001:
                this.parent.activity.showMessage("dk_user_requesterror_net_dead");
                break;
            case 1004:
                this.parent.activity.restartApp();
                break;
            // 1012 shows the already-bound message. Every other unlisted code logs the code and
            // shows the generic failure text.
            case 1012:
                this.parent.activity.logDebug("111");
                this.parent.activity.showMessage("dk_phone_yet_bind");
                break;
            default:
                this.parent.activity.logDebug("errrorCode == " + i2);
                this.parent.activity.logDebug("222");
                this.parent.activity.showMessage("dk_get_verify_code_failed");
                break;
        }
        // The pending countdown task is removed from the activity's handler. Then the button is
        // enabled and given its original label, which is the same state onFinish would leave.
        this.parent.activity.handler.removeCallbacks(this.parent.activity.countdownTaskFirst);
        this.parent.activity.enableButton(this.parent.activity.btnVerifyBindPhone);
        this.parent.activity.btnVerifyBindPhone.setText(this.parent.activity.getStringByName("dk_btn_string_get_verify_code"));
    }

    @Override // com.bridetra.platform.singlezbs.api.RequestCallback
    public void onSuccess(int i, Object obj) {
        // The result is cast to TitleMessageResult. Its title is stored under the code key and its
        // message under the phone-number key, and both are compared in BindPhoneClickListener.
        TitleMessageResult titleMessageResult = (TitleMessageResult) obj;
        String c = titleMessageResult.getLastAccessTime();
        String title = titleMessageResult.getTitle();
        String message = titleMessageResult.getMessage();
        PreferenceStore.getInstance(this.parent.activity).putString("dk_bind_phone_verifycode", title);
        // The access time is stored so that the bind request can send it along with the code.
        PreferenceStore.getInstance(this.parent.activity).putString("dk_bind_phone_verifycode_last_accesstime", c);
        PreferenceStore.getInstance(this.parent.activity).putString("dk_bind_phone_verifycode_phone_number", message);
    }
}
