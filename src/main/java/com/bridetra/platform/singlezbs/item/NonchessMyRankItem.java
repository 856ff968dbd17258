/*
 * Reads one leaderboard row from JSON at construction. ranking is an int defaulting to 0, while
 * userid, nickname and score stay strings defaulting to "", so scores are not compared as numbers
 * here.
 */
package com.bridetra.platform.singlezbs.item;

import org.json.JSONObject;

import java.io.Serializable;

/** 非棋牌类竞赛的一条排名：{"ranking":1,"userid":"...","nickname":"...","score":"..."} */
public class NonchessMyRankItem implements Serializable {
	private int ranking;
	private String userId;
	private String nickname;
	private String score;

	public NonchessMyRankItem(JSONObject jsonObj) {
		ranking = jsonObj.optInt("ranking");
		userId = jsonObj.optString("userid");
		nickname = jsonObj.optString("nickname");
		score = jsonObj.optString("score");
	}

	public int getRanking() {
		return ranking;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getScore() {
		return score;
	}
}
