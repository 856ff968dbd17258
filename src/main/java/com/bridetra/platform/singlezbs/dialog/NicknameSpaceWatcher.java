/*
 * Removes every space character from the nickname input after each edit and moves the cursor to
 * the end. For example, "a b" becomes "ab" with the cursor at 2. The setText call triggers this
 * watcher again, but the second pass finds no space and stops. Only the ' ' character is removed;
 * other whitespace stays.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class NicknameSpaceWatcher implements TextWatcher {

    private final EditText nicknameInput;

    public NicknameSpaceWatcher(EditText etNickname) {
        this.nicknameInput = etNickname;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        String s = arg0.toString();
        boolean hasSpace = s.indexOf(" ") >= 0;
        if (s.length() > 0 && hasSpace) {
            String nickStr = s.replaceAll(" ", "");
            // Rewriting the field re-enters afterTextChanged, so the space check above is what
            // ends the recursion.
            nicknameInput.setText(nickStr);
            nicknameInput.setSelection(nickStr.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }
}
