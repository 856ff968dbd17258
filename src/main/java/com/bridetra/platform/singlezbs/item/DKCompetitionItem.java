/*
 * Copies one competition's fields out of a JSON object at construction and exposes them through
 * getters; nothing changes them afterwards. The opt reads never throw for absent keys: missing
 * numbers become 0 and missing strings become "".
 */
package com.bridetra.platform.singlezbs.item;

import org.json.JSONObject;

import java.io.Serializable;

/** 竞赛信息 */
public class DKCompetitionItem implements Serializable {
	private String competitionID;
	private int competitionType;
	private int competitionStatus;
	private String competitionTitle;
	private String competitionSubTitle;
	private String competitionContent;
	private String competitionBestsDesc;
	private String competitionRules;
	private String competitionAward;
	private String competitionAwardTitle;
	private int competitionCode;

	public DKCompetitionItem(JSONObject jsonObj) {
		// The id is read as text, while type, status and code are ints. optInt also converts
		// numeric strings, so "status":"2" gives 2, and a non-numeric value gives 0.
		competitionID = jsonObj.optString("competitionid");
		competitionType = jsonObj.optInt("type");
		competitionStatus = jsonObj.optInt("status");
		competitionTitle = jsonObj.optString("title");
		competitionSubTitle = jsonObj.optString("subtitle");
		competitionContent = jsonObj.optString("content");
		competitionBestsDesc = jsonObj.optString("bestsdesc");
		competitionRules = jsonObj.optString("rules");
		competitionAward = jsonObj.optString("award");
		competitionAwardTitle = jsonObj.optString("awardtitle");
		competitionCode = jsonObj.optInt("code");
	}

	public String getCompetitionID() {
		return competitionID;
	}

	public int getCompetitionType() {
		return competitionType;
	}

	public int getCompetitionStatus() {
		return competitionStatus;
	}

	public String getCompetitionTitle() {
		return competitionTitle;
	}

	public String getCompetitionSubTitle() {
		return competitionSubTitle;
	}

	public String getCompetitionContent() {
		return competitionContent;
	}

	public String getCompetitionBestsDesc() {
		return competitionBestsDesc;
	}

	public String getCompetitionRules() {
		return competitionRules;
	}

	public String getCompetitionAward() {
		return competitionAward;
	}

	public String getCompetitionAwardTitle() {
		return competitionAwardTitle;
	}

	public int getCompetitionCode() {
		return competitionCode;
	}
}
