/*
 * Receives the nicknames from a batch lookup as a list, or a failure with no detail.
 */
package com.bridetra.platform.singlezbs.callback;

import java.util.ArrayList;

/** 批量获取昵称回调 */
public interface DKGetAccountNicknamesCallBack {
	void onGetAccountNicknameSuccess(ArrayList<String> nicknames);

	void onGetAccountNicknameFailure();
}
