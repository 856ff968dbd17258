/*
 * Adds the award object to the base fields; awardItem stays null when the reply has no "award"
 * key, so callers must check it.
 */
package com.bridetra.platform.singlezbs.net.result;

import com.bridetra.platform.singlezbs.item.DKCompetitionAwardItem;

import org.json.JSONObject;

/** 领奖查询应答: award {awardid, content, mobile} */
public class AwardResult extends BaseResponse {
	private DKCompetitionAwardItem awardItem;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		if (json.has("award")) {
			awardItem = new DKCompetitionAwardItem(json.optJSONObject("award"));
		}
	}

	public DKCompetitionAwardItem getAwardItem() {
		return awardItem;
	}
}
