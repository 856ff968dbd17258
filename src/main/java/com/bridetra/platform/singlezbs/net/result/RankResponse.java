/*
 * Builds on TitleMessageResult: after its parse, this sets title and message from the "title" and
 * "message" keys and collects the ranks array into rows. Missing keys give "" and an empty list.
 */
package com.bridetra.platform.singlezbs.net.result;

import com.bridetra.platform.singlezbs.item.NonchessMyRankItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** 棋牌场次高手榜应答: title 竞赛名，message 场次名，ranks 排名列表 */
public class RankResponse extends TitleMessageResult {
	private ArrayList<NonchessMyRankItem> rankItems = new ArrayList<NonchessMyRankItem>();

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		setTitle(json.optString("title"));
		setMessage(json.optString("message"));
		JSONArray array = json.optJSONArray("ranks");
		for (int i = 0; array != null && i < array.length(); i++) {
			rankItems.add(new NonchessMyRankItem(array.optJSONObject(i)));
		}
	}

	public ArrayList<NonchessMyRankItem> getRankItems() {
		return rankItems;
	}
}
