package com.bridetra.platform.singlezbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bridetra.platform.singlezbs.item.NonchessMyRankItem;

import java.util.ArrayList;

/** 非棋牌高手榜列表 */
public class NonchessMyRankAdapter extends BaseAdapter {
	private Context context;
	private String userId;
	private int orientation;
	private ArrayList<NonchessMyRankItem> rankList = new ArrayList<NonchessMyRankItem>();

	public NonchessMyRankAdapter(Context context, String userId, int orientation) {
		this.context = context;
		this.userId = userId;
		this.orientation = orientation;
	}

	public void setTopRankList(ArrayList<NonchessMyRankItem> rankList, int orientation) {
		this.rankList = rankList;
		this.orientation = orientation;
		notifyDataSetChanged();
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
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
