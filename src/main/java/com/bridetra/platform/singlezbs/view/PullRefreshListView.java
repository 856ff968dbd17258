/*
 * List view that listens to its own scrolling and, when scrolling stops, tells a listener to
 * refresh at the top or load more at the bottom. Both triggers start disabled and are switched on
 * separately.
 */
package com.bridetra.platform.singlezbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 排行列表：滚到顶部再向上滚时通知下拉刷新 (onPullDown)，滚到底部时通知加载更多 (onLoadMore)，
 * 各自可开关。
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface PullRefreshListener {
		void onPullDown();

		void onLoadMore();
	}

	private PullRefreshListener listener;
	private boolean pullDownEnabled = false;
	private boolean loadMoreEnabled = false;

	public PullRefreshListView(Context context) {
		super(context);
		// Registers itself as the scroll listener; a later setOnScrollListener call would replace
		// it and stop both triggers.
		setOnScrollListener(this);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setPullDownEnabled(boolean enabled) {
		pullDownEnabled = enabled;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	public void setRankAdapter(BaseAdapter adapter) {
		setAdapter(adapter);
	}

	public void setPullRefreshListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling comes to rest, with a listener set and at least one item.
		if (scrollState != SCROLL_STATE_IDLE || listener == null || getCount() == 0) {
			return;
		}
		// Top wins: when the first item is visible the bottom check is skipped, so a list short
		// enough to show every item only triggers pull-down while that is enabled.
		if (pullDownEnabled && getFirstVisiblePosition() == 0) {
			listener.onPullDown();
		} else if (loadMoreEnabled && getLastVisiblePosition() == getCount() - 1) {
			listener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
