/*
 * Reports competition data loading with three outcomes: a loaded item, a failure, or a competition
 * that is not available.
 */
package com.bridetra.platform.singlezbs.callback;

import com.bridetra.platform.singlezbs.item.DKCompetitionItem;

/** 竞技数据初始化回调 */
public interface DKCompetitionInitCallBack {
	void onLoadCompetitionDataSuccess(DKCompetitionItem item);

	void onLoadCompetitionDataFailure();

	void onLoadCompetitionUnavailable();
}
