/*
 * Binds ranking items to rows of one shared layout and highlights the signed-in user's row.
 * getView delegates to the static bindRow, which NonchessRankAdapter also calls, so both lists
 * draw and color rows the same way. updateItems replaces the items and the orientation together
 * and then redraws.
 */
package com.bridetra.platform.singlezbs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.item.NonchessMyRankItem;

import java.util.ArrayList;

/** 棋牌场次高手榜列表；各排行列表共用一行布局 dk_rank_list_item (名次、昵称、成绩) */
public class RankAdapter extends BaseAdapter {
	private Context context;
	private int orientation;
	private String userId;
	private ArrayList<NonchessMyRankItem> items = new ArrayList<NonchessMyRankItem>();

	public RankAdapter(Context context, int orientation, String userId) {
		this.context = context;
		this.orientation = orientation;
		this.userId = userId;
	}

	/**
	 * The caller's list is kept by reference, and notifyDataSetChanged runs after both fields are
	 * set.
	 */
	public void updateItems(ArrayList<NonchessMyRankItem> items, int orientation) {
		this.items = items;
		this.orientation = orientation;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindRow(context, convertView, parent, items.get(position), userId);
	}

	/**
	 * Static so other adapters can share it; it reads only its arguments and no adapter state.
	 */
	static View bindRow(Context context, View convertView, ViewGroup parent, NonchessMyRankItem item,
			String userId) {
		View row = convertView;
		// A layout is inflated only when no recycled row is offered; otherwise all three texts and
		// colors are overwritten.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dk_rank_list_item"),
					parent, false);
		}
		TextView rank = (TextView) row.findViewById(ResourceUtil.getViewId(context, "txtRankNumber"));
		TextView name = (TextView) row.findViewById(ResourceUtil.getViewId(context, "txtRankNickname"));
		TextView score = (TextView) row.findViewById(ResourceUtil.getViewId(context, "txtRankScore"));
		rank.setText(String.valueOf(item.getRanking()));
		name.setText(item.getNickname());
		score.setText(item.getScore());
		// With userId "42", an item whose user id is "42" is red and all others are black; an item
		// with a null user id is black even when userId is null.
		int color = item.getUserId() != null && item.getUserId().equals(userId) ? Color.RED : Color.BLACK;
		// Every row sets its color explicitly, so a recycled row that was red for the user turns
		// black again.
		rank.setTextColor(color);
		name.setTextColor(color);
		score.setTextColor(color);
		return row;
	}
}
