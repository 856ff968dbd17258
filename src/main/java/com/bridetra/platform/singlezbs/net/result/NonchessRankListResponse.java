/*
 * Collects the ranks array into NonchessMyRankItem rows and reads myrank. With no ranks array the
 * list is empty, and a missing myrank reads as 0, the same value as the first index. parse appends
 * to the list rather than replacing it.
 */
package com.bridetra.platform.singlezbs.net.result;

import com.bridetra.platform.singlezbs.item.NonchessMyRankItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** 非棋牌排行榜应答: ranks 排名列表，myrank 当前用户在列表中的索引 */
public class NonchessRankListResponse extends BaseResponse {
	private ArrayList<NonchessMyRankItem> rankItems = new ArrayList<NonchessMyRankItem>();
	private int myRank;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		JSONArray array = json.optJSONArray("ranks");
		for (int i = 0; array != null && i < array.length(); i++) {
			rankItems.add(new NonchessMyRankItem(array.optJSONObject(i)));
		}
		myRank = json.optInt("myrank");
	}

	public ArrayList<NonchessMyRankItem> getRankItems() {
		return rankItems;
	}

	public int getMyRank() {
		return myRank;
	}
}
