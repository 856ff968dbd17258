/*
 * Collects the ranks array into NonchessMyRankItem rows after the base fields. A missing array
 * leaves the list empty, and repeated parse calls append rather than replace.
 */
package com.bridetra.platform.singlezbs.net.result;

import com.bridetra.platform.singlezbs.item.NonchessMyRankItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** 非棋牌高手榜应答: ranks 排名列表 */
public class NonchessTopRankResponse extends BaseResponse {
	private ArrayList<NonchessMyRankItem> rankItems = new ArrayList<NonchessMyRankItem>();

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		JSONArray array = json.optJSONArray("ranks");
		for (int i = 0; array != null && i < array.length(); i++) {
			rankItems.add(new NonchessMyRankItem(array.optJSONObject(i)));
		}
	}

	public ArrayList<NonchessMyRankItem> getRankItems() {
		return rankItems;
	}
}
