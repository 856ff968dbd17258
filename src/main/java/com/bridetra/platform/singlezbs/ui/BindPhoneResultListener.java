/*
 * Handles the result of a bind-phone request for the BindPhoneClickListener that owns it, acting
 * through that listener's activity. A failure maps its func code to a message resource, and code
 * 1004 restarts the app instead. On success it clears the three stored bind-phone verify-code
 * entries and saves a UserInfo holding the user id and the newly bound phone. It then opens the
 * account manager screen and finishes the current activity 100 ms later. onStart and onTimeout do
 * nothing.
 */
package com.bridetra.platform.singlezbs.ui;

import android.content.Intent;

import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.request.RequestCallback;
import com.bridetra.platform.singlezbs.dao.DataManager;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.dialog.ToastUtil;

class BindPhoneResultListener implements RequestCallback {
    final BindPhoneClickListener owner;
    BindPhoneResultListener(BindPhoneClickListener owner){
        this.owner = owner;
    }
    @Override
    public void onStart(int requestId) {
            
        }

        @Override
        public void onFailure(int requestId, int func, String errorTip) {
            // Codes 504, 1000 and 1001 share the network error message, and any unlisted code gets
            // the generic bind failure message; errorTip is not used.
            switch (func) {
            case 504:
            case 1000:
            case 1001:
                owner.activity.showMessage("dk_user_requesterror_net_dead");
                break;

            case 1004:
                owner.activity.restartApp();
                break;
            case 1008:
                owner.activity.showMessage("dk_verfifycode_timeout");
                break;
            case 1012:
                owner.activity.showMessage("dk_phonenum_had_bind");
                break;
            default:
                owner.activity.showMessage("dk_bind_phone_failed");
                break;
            }
        }

        @Override
        public void onSuccess(int requestId, Object response) {
            // 清除本地保存的验证码相关、手机号相关信息
            PreferenceStore.getInstance(owner.activity ).clearString(PreferenceStore.BIND_PHONE_VERIFYCODE);
            // Entries are overwritten with "" rather than removed, so later getString reads see
            // the same value as if nothing had been stored.
            PreferenceStore.getInstance(owner.activity ).clearString(PreferenceStore.BIND_PHONE_VERIFYCODE_LAST_ACCESSTIME);
            PreferenceStore.getInstance(owner.activity ).clearString(PreferenceStore.BIND_PHONE_VERIFYCODE_PHONE_NUMBER);
            
            ToastUtil.showToast(owner.activity , "手机绑定成功!");

            // 保存用户信息
            UserInfo user = new UserInfo();
            // Only the id and the phone taken from the activity's bindPhoneToSend are set; other
            // UserInfo fields keep their defaults.
            user.setUserId(owner.activity.mUserId);
            user.setPhone(owner.activity.bindPhoneToSend);
            DataManager.getInstance().saveUserInfo(user);
            
            //绑定成功跳转到账户中心页面
            Intent intent = new Intent(owner.activity , DKAccountManagerActivity.class);
            owner.activity.startActivity(intent);
            
            // finish is posted 100 ms after startActivity, so the account screen is launched
            // before this one closes.
            owner.activity.handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    owner.activity.finish();
                }
            }, 100);
        }

        @Override
        public void onTimeout(int requestId) {
            
        }
        
}
