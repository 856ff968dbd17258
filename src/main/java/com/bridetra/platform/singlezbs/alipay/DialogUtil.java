/*
 * Thin wrapper that shows and returns a progress dialog through ProgressDialog.show, passing every
 * argument unchanged.
 */
package com.bridetra.platform.singlezbs.alipay;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

	public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
