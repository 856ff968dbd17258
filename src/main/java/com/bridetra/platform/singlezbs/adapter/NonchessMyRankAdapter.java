/*
 * Uses the parent's row binding and adds an orientation value, which setTopRankList and
 * setOrientation store before the list redraws.
 */
package com.bridetra.platform.singlezbs.adapter;

import android.content.Context;

import com.bridetra.platform.singlezbs.item.NonchessMyRankItem;

import java.util.ArrayList;

/** 非棋牌高手榜列表：行与"我的排名"相同 */
public class NonchessMyRankAdapter extends NonchessRankAdapter {
	private int orientation;

	public NonchessMyRankAdapter(Context context, String userId, int orientation) {
		super(context, userId);
		this.orientation = orientation;
	}

	public void setTopRankList(ArrayList<NonchessMyRankItem> rankList, int orientation) {
		this.orientation = orientation;
		// setRankList calls notifyDataSetChanged, so orientation is stored before the redraw.
		setRankList(rankList);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		notifyDataSetChanged();
	}
}
