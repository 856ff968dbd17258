/*
 * Handles clicks on the first step of changing the phone, which confirms the currently bound
 * number. The get-code button checks the number typed into edCheckPrePhone against mBindPhone and
 * the phone format. When both pass, it disables the button, starts a 60-second CountdownTask that
 * reports to CountdownCallback, and requests a verify code with PrePhoneVerifyCallback. The next
 * button compares the typed code and number with the code, phone and access time stored in
 * PreferenceStore under the pre-phone keys. Only when they match does it ask the service to check
 * the stored code through PrePhoneCheckCallback. Both paths report problems through message
 * resources and error highlighting.
 */
package com.bridetra.platform.singlezbs.ui;

import android.view.View;

import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;

class CheckPhoneClickListener implements View.OnClickListener {
    final DKAccountManagerActivity owner;
    CheckPhoneClickListener(DKAccountManagerActivity owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        if (view == owner.btnVerifyCheckPhone){
            owner.logDebug("获取验证码~");
            String prePhone = owner.edCheckPrePhone.getText().toString().trim().replaceAll(" ", "");
            // The field text starts with the dk_current_binding label, so that label's length is
            // cut off to leave the number; with a 5-character label, "ABCDE13812345678" becomes
            // "13812345678".
            String prePhoneString = prePhone.substring(owner.getStringByName("dk_current_binding").length());
            owner.logDebug("prePhoneString == "+prePhoneString);
            
            // 和当前绑定的手机不一样，无法发送验证码
            if (!prePhoneString.equals(owner.mBindPhone)) {
                owner.showMessage("dk_phone_edit_wrong");
                owner.highlightCheckPhoneError();
            } else {
                Exception exception = null;
                // 确认手机号格式
                if(prePhoneString.length() == 11 && prePhoneString.startsWith("1")){
                  // 确保手机号为数字
                    try {
                        // Parsed only to prove the string is all digits, and the value is
                        // discarded; an 11-digit number starting with 1 fits in a long, so only
                        // non-digit characters make this throw.
                        Long.parseLong(prePhoneString);
                    } catch (Exception e2) { 
                        exception = e2;
                    }
                  
                    if (exception != null) {
                        owner.showMessage("dk_phone_edit_wrong");
                        owner.highlightCheckPhoneError();
                    } else {
                        // The button stays disabled until CountdownCallback.onFinish enables it
                        // again.
                        owner.disableButton(owner.btnVerifyCheckPhone);
                        
                        // Kept in the activity's countdownTaskSecond field, replacing any earlier
                        // task reference.
                        owner.countdownTaskSecond = owner.new CountdownTask(60, new CountdownCallback(this));
                        
                        // 启动计时
                        owner.handler.post(owner.countdownTaskSecond);
                        // The countdown is posted before this request, so it runs whatever the
                        // request's outcome.
                        ApiFactory.getService().requestVerifyCode(prePhoneString, owner.mSessionId, 1, new PrePhoneVerifyCallback(this));
                    }
                } else {
                    // 手机号不正确
                    owner.showMessage("dk_phone_edit_wrong");
                    owner.highlightCheckPhoneError();
                }
            }
        } else if(view == owner.mBtnNextToSetPhone){
            // Both fields must have text objects before trim and substring run on them.
            if(owner.edCheckPreVerify.getText() == null || owner.edCheckPrePhone.getText() == null){
                return;
            }
            String verifyCode = owner.edCheckPreVerify.getText().toString().trim();
            String phone = owner.edCheckPrePhone.getText().toString().trim().replaceAll(" ", "");
            String phoneString = phone.substring(owner.getStringByName("dk_current_binding").length());
            owner.logDebug("prePhoneString == "+phoneString);
            // getString returns "" for a missing entry, and empty input is rejected first, so a
            // code that was never stored can never match.
            String storedVerifyCode = PreferenceStore.getInstance(owner).getString(PreferenceStore.MODIFY_PHONE_VERIFYCODE_FOR_PRE_PHONE);
            String storedVerifyCodePhone = PreferenceStore.getInstance(owner).getString(PreferenceStore.MODIFY_PHONE_VERIFYCODE_FOR_PRE_PHONE_PHONE_NUMBER);
            String storedVerifyCodeAccessTime = PreferenceStore.getInstance(owner).getString(PreferenceStore.MODIFY_PHONE_VERIFYCODE_FOR_PRE_PHONE_LAST_ACCESSTIME);
            
            if(verifyCode.equals("")){
                // 请输入验证码
                owner.showMessage("dk_please_input_verify_code");
                owner.highlightCheckVerifyError();
            } else {
                // The background is reset here so an earlier error highlight on the code field is
                // cleared before the remaining checks.
                owner.edCheckPreVerify.setBackgroundResource(owner.drawableId("dk_edittext_selector"));
                // 判断手机号
                if(phoneString.equals("")){
                    // 请输入手机号码
                    owner.showMessage("dk_please_input_phone_num_1");
                    owner.highlightCheckPhoneError();
                // 判断验证码
                } else if(!storedVerifyCode.equals(verifyCode)){
                    // 验证码错误
                    owner.showMessage("dk_verifycode_error");
                    owner.highlightCheckVerifyError();
                // 判断2次手机号是否一致    
                } else if(storedVerifyCode.equals(storedVerifyCode) && !storedVerifyCodePhone.equals(phoneString)){
                    // Reached when the typed code matches, but the phone the code was sent to
                    // differs from the number typed now.
                    owner.showMessage("dk_phone_verify_not_match");
                } else {
                    // The stored code and its access time are sent; the stored code equals the
                    // typed one at this point.
                    ApiFactory.getService().checkVerifyCode(storedVerifyCode, storedVerifyCodeAccessTime, owner.mSessionId, new PrePhoneCheckCallback(this));
                }
            }
          
        }
    }
}
