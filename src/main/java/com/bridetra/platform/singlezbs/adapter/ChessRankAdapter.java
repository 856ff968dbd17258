/*
 * Binds the user's competition attendances to recycled list rows, each with a title, a rank, a
 * top-rank button and an award button for entries with status 1. The ids and session set by
 * setCompetitionInfo are read only when a button is tapped, not when a row is bound. setAttendList
 * swaps the whole list and asks the list to redraw. Each button starts its own activity and passes
 * the row's item fields and the shared competition fields as intent extras.
 */
package com.bridetra.platform.singlezbs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.item.OrderItem;
import com.bridetra.platform.singlezbs.ui.DKGetAwardActivity;
import com.bridetra.platform.singlezbs.ui.DKTopRankActivity;

import java.util.ArrayList;

/**
 * 棋牌"我的成绩"列表：一行一个参赛场次 (orderId 为场次id，itemId 为场次日期，name 为场次名，
 * quantity 为名次；status 1 有奖未领，2 已领奖)。"高手榜"打开该场次的高手榜，"领奖"打开领奖界面。
 */
public class ChessRankAdapter extends BaseAdapter {
	private Activity activity;
	private String userId;
	private String sessionId;
	private String competitionId;
	private String competitionTitle;
	private ArrayList<OrderItem> attends = new ArrayList<OrderItem>();

	public ChessRankAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Values are not written into rows at bind time; the click handlers read these fields when
	 * tapped, so a later call changes what rows that are already bound will send.
	 */
	public void setCompetitionInfo(String userId, String sessionId, String competitionId, String competitionTitle) {
		this.userId = userId;
		this.sessionId = sessionId;
		this.competitionId = competitionId;
		this.competitionTitle = competitionTitle;
	}

	/**
	 * The caller's list is kept by reference; later changes to it need another
	 * notifyDataSetChanged before the list shows them.
	 */
	public void setAttendList(ArrayList<OrderItem> attends) {
		this.attends = attends;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return attends.size();
	}

	@Override
	public Object getItem(int position) {
		return attends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row is inflated only when no recycled view is offered; a recycled row gets every text
		// and listener set again below.
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "dk_chess_rank_item"),
					parent, false);
		}
		// Final so the anonymous handlers capture this row's item; rebinding a recycled row
		// replaces its handlers, so it never keeps an older item.
		final OrderItem item = attends.get(position);
		((TextView) row.findViewById(ResourceUtil.getViewId(activity, "txtEventTitle"))).setText(item.getName());
		((TextView) row.findViewById(ResourceUtil.getViewId(activity, "txtEventRank"))).setText(String
				.valueOf(item.getQuantity()));
		row.findViewById(ResourceUtil.getViewId(activity, "btnEventTopRank")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, DKTopRankActivity.class);
						// The whole item goes into the intent, which compiles only because
						// OrderItem is Serializable or Parcelable.
						intent.putExtra("partin_item", item);
						intent.putExtra("competition_id", competitionId);
						activity.startActivity(intent);
					}
				});
		Button award = (Button) row.findViewById(ResourceUtil.getViewId(activity, "btnEventAward"));
		// Status 1 shows the button; status 2 and any other value use GONE, so the button also
		// takes no space.
		award.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
		award.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DKGetAwardActivity.class);
				intent.putExtra("userid", userId);
				intent.putExtra("sessionid", sessionId);
				intent.putExtra("event_date", item.getItemId());
				intent.putExtra("competition_id", competitionId);
				intent.putExtra("competition_event_id", item.getOrderId());
				intent.putExtra("competition_title", competitionTitle);
				intent.putExtra("competition_event_title", item.getName());
				// The row position travels too, so the award screen knows which list entry it came
				// from.
				intent.putExtra("dk_competition_chess_index_award", position);
				activity.startActivity(intent);
			}
		});
		return row;
	}
}
