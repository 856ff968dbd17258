/*
 * Shows a ranking list whose rows are drawn by RankAdapter.bindRow, which colors the row of the
 * user given at construction red.
 */
package com.bridetra.platform.singlezbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bridetra.platform.singlezbs.item.NonchessMyRankItem;

import java.util.LinkedList;
import java.util.List;

/** 非棋牌"我的排名"列表：当前用户的一行高亮 */
public class NonchessRankAdapter extends BaseAdapter {
	private Context context;
	private String userId;
	/**
	 * Starts empty, so getCount is 0 before setRankList. With a LinkedList, get(position) walks
	 * the list on every row.
	 */
	private List<NonchessMyRankItem> rankList = new LinkedList<NonchessMyRankItem>();

	public NonchessRankAdapter(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}

	/**
	 * The list is kept by reference and may be any List; a null list would make getCount throw.
	 */
	public void setRankList(List<NonchessMyRankItem> rankList) {
		this.rankList = rankList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return RankAdapter.bindRow(context, convertView, parent, rankList.get(position), userId);
	}
}
