/*
 * Text field for a phone number: phone keypad input, at most 11 characters, read back without
 * spaces.
 */
package com.bridetra.platform.singlezbs.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/** 手机号输入框：最多11位数字 */
public class DKPhoneEditText extends EditText {

	public DKPhoneEditText(Context context) {
		super(context);
		// Both constructors apply the same input type and length filter.
		init();
	}

	public DKPhoneEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public String getPhoneNumber() {
		// Strips every space, so "138 0000 0000" returns "13800000000"; the 11-character limit
		// still counts spaces while typing.
		return getText().toString().replaceAll(" ", "");
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_PHONE);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
	}
}
