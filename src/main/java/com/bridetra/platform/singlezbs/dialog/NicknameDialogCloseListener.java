/*
 * On click, dismisses the dialog first, then tells the close-rank callback held by DKPlatform that
 * the user left the rank module.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.singlezbs.DKPlatform;

/** 自定义排行昵称框关闭：与取消按钮一样离开排行模块 */
class NicknameDialogCloseListener implements View.OnClickListener {

    private final Dialog dialog;

    NicknameDialogCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        DKPlatform.getInstance().getCloseRankCallback().onLeaveDKRankModule();
    }
}
