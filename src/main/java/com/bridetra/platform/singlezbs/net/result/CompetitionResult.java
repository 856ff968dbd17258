/*
 * Response type that adds one CompetitionInfo to BaseResponse. The field stays null until
 * setCompetition is called.
 */
package com.bridetra.platform.singlezbs.net.result;

import com.bridetra.platform.singlezbs.item.CompetitionInfo;

public class CompetitionResult extends BaseResponse {
    private CompetitionInfo competition;
	
	public CompetitionResult() {
		
	}
	
	public void setCompetition(CompetitionInfo competition) {
		this.competition = competition;
	}
	
	public CompetitionInfo getCompetition() {
		return this.competition;
	}

}
