/*
 * Reports the user's choice in the home competition pop-up: enter the given competition, or ignore
 * it.
 */
package com.bridetra.platform.singlezbs.callback;

import com.bridetra.platform.singlezbs.item.DKCompetitionItem;

/** 首页赛事弹框回调 */
public interface DKHomeRaceWindowListener {
	void onEnterDKCompetition(DKCompetitionItem item);

	void onIgnoreDKCompetition();
}
