/*
 * Input filter that drops any inserted character other than letters, digits and underscore;
 * Character.isLetterOrDigit also accepts Chinese characters.
 */
package com.bridetra.platform.singlezbs.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/** 昵称输入过滤：只留下字母、数字、汉字和下划线 */
public class NicknameInputFilter implements InputFilter {

	public NicknameInputFilter(Context context) {
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_') {
				sb.append(c);
			}
		}
		// null keeps the input as typed; otherwise the filtered text replaces it, e.g. typing "a
		// b!" inserts "ab".
		return sb.length() == end - start ? null : sb.toString();
	}
}
