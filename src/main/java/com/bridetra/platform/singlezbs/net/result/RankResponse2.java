/*
 * Reads the ranking on top of the base fields; a missing ranking gives 0.
 */
package com.bridetra.platform.singlezbs.net.result;

import org.json.JSONObject;

/** 成绩上传应答: ranking 当前排名 */
public class RankResponse2 extends BaseResponse {
	private int ranking;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		ranking = json.optInt("ranking");
	}

	public int getRanking() {
		return ranking;
	}
}
