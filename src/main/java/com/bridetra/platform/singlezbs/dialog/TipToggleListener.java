/*
 * Flips the stored boolean "dk_competition_home_tip_flag_show" on each click and shows the
 * selected drawable on the button's left side when the new value is true, or the normal one when
 * it is false. For example, a stored false becomes true, the selected drawable is shown, and true
 * is written back.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

/** 首页赛事弹框: 点击显示提示复选框 */
class TipToggleListener implements View.OnClickListener {

    private final PreferenceStore controller;
    private final Button toggleButton;
    private final Drawable selectedDrawable;
    private final Drawable normalDrawable;

    TipToggleListener(PreferenceStore controller, Button showTipButton, Drawable selected, Drawable normal) {
        this.controller = controller;
        toggleButton = showTipButton;
        selectedDrawable = selected;
        normalDrawable = normal;
    }

    @Override
    public void onClick(View v) {
        // The new state comes from the stored preference, not from the button's current look, so
        // the drawable always reflects what is saved.
        boolean hasShowTip = controller.getBoolean("dk_competition_home_tip_flag_show");
            boolean check = !hasShowTip;
            if (check) {
                toggleButton.setCompoundDrawables(selectedDrawable, null, null, null);
            } else {
                toggleButton.setCompoundDrawables(normalDrawable, null, null, null);
            }
        controller.putBoolean("dk_competition_home_tip_flag_show", check);
    }
}
