/*
 * Reads one award from a JSON object at construction. A missing awardid gives 0, missing content
 * or mobile gives "", and the getters only return these values.
 */
package com.bridetra.platform.singlezbs.item;

import org.json.JSONObject;

import java.io.Serializable;

/** 竞赛奖品信息 */
public class DKCompetitionAwardItem implements Serializable {
	private int awardId;
	private String awardContent;
	private String awardMobile;

	public DKCompetitionAwardItem(JSONObject jsonObj) {
		awardId = jsonObj.optInt("awardid");
		awardContent = jsonObj.optString("content");
		awardMobile = jsonObj.optString("mobile");
	}

	public int getAwardId() {
		return awardId;
	}

	public String getAwardContent() {
		return awardContent;
	}

	public String getAwardMobile() {
		return awardMobile;
	}
}
