/*
 * Shows a competition's standings screen in portrait or landscape. Chess competitions (type 0) get
 * two tabs: the opponent list and the rules. Other competitions (type 1) get three tabs: my rank,
 * top rank and rules. onCreate runs initData and then bindViews. showTabContent then either
 * rebinds list data already held in static fields or sends a request. The reply comes back in
 * onResponse by request type (14 rank list, 15 top rank, 16 opponents), which fills the static
 * lists and posts a message to the handler; the handler pushes each list into its adapter and sets
 * the pull-down and load-more switches. The rank tab shows a sliding window over the full rank
 * list, grown ten rows at a time by onPullDown and onLoadMore, and clearData resets all static
 * state in onDestroy.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.adapter.ChessRankAdapter;
import com.bridetra.platform.singlezbs.adapter.NonchessMyRankAdapter;
import com.bridetra.platform.singlezbs.adapter.NonchessRankAdapter;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.item.DKCompetitionItem;
import com.bridetra.platform.singlezbs.item.NonchessMyRankItem;
import com.bridetra.platform.singlezbs.item.OrderItem;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.NetworkUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.NonchessRankListResponse;
import com.bridetra.platform.singlezbs.net.result.NonchessTopRankResponse;
import com.bridetra.platform.singlezbs.net.result.OrderListResult;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.view.ClickGuard;
import com.bridetra.platform.singlezbs.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Acts as its own network callback and pull-refresh listener, so request replies and list gestures
 * all come back to this instance.
 */
public class DKRankActivity extends DKBaseActivity implements NetworkCallback, PullRefreshListView.PullRefreshListener {
	private static final boolean debugMode = false;
	private static final boolean verboseLog = false;

	private RelativeLayout loadingLayout;
	private View loadingView;
	/**
	 * Taken from loadingView's background each time showLoading runs, and started from a posted
	 * runnable.
	 */
	AnimationDrawable loadingAnimation;
	private Button closeButton;
	private Button accountSetButton;
	private TextView competitionTitleText;
	private TextView userNameText;
	private TextView awardTitleText; // 横屏独有
	private RelativeLayout rankButtonLayout; // 排行按钮，规则按钮存放的父布局
	private ImageView myRankImage; // 我的排名
	private ImageView topRankImage; // 高手榜
	private ImageView rulesImage; // 查看规则
	private ImageView myPartMatchImage; // 竞赛棋牌-我的成绩
	private LinearLayout contentLayout; // 排行，榜单，规则的容器
	private View nonchessListView; // 排行列表
	private View rulesView; // 规则
	private TextView rulesText; // 规则文本
	private TextView awardText; // 奖品文本
	private RelativeLayout userInfoLayout; // 用户信息父布局
	private LayoutInflater inflater; // 获取布局填充器，填充content
	private DKCompetitionItem competitionItem;
	private UserInfo userInfo; // 当前登录用户
	private TextView emptyTipText; // 空数据提示
	/**
	 * One list view serves the rank, top-rank and chess opponent tabs; showTabContent swaps which
	 * adapter it shows.
	 */
	PullRefreshListView rankListView;
	// 非棋牌排行榜的adapater
	static NonchessRankAdapter nonchessRankAdapter; // 无需每次退出重置，故定义为静态变量
	// 非棋牌高手榜adapter
	static NonchessMyRankAdapter nonchessMyRankAdapter;
	// 棋牌参赛对手adapater
	static ChessRankAdapter chessRankAdapter;
	/**
	 * Full rank list from the first type 14 reply. The window fields index into it, and
	 * displayRankList holds the slice rankItems[windowStart, windowEnd).
	 */
	static ArrayList<NonchessMyRankItem> rankItems; // 排行榜列表
	/**
	 * Scratch list reused by loadRankRange, appendRankRange and onResponse to carry one slice
	 * before it is copied into displayRankList.
	 */
	static ArrayList<NonchessMyRankItem> pageRankItems; // 排行榜整页列表
	/**
	 * Full top-rank list; onLoadMore copies it into myDisplayList one page of ten at a time.
	 */
	static ArrayList<NonchessMyRankItem> myRankItems; // 高手榜列表
	static ArrayList<NonchessMyRankItem> myPageItems; // 高手榜整页列表
	static ArrayList<OrderItem> chessRankItems; // 棋牌参赛对手列表
	private DKRankActivity.AwardChangeReceiver awardChangeReceiver; // 棋牌领奖更新广播
	private DKRankActivity.NicknameChangeReceiver nicknameChangeReceiver; // 非棋牌更改昵称，更新广播
	private ImageView gameTipIcon;
	/**
	 * These flags are static, so they keep their values across bindViews calls; only clearData
	 * sets them back to true.
	 */
	static boolean hasPrevPage = true; // 是否有上一页
	static boolean hasNextPage = true; // 是否有下一页
	static boolean hasMyMorePages = true; // 高手榜是否有更多数据
	/**
	 * The current user's position in rankItems, as given by the type 14 reply. It centres the
	 * first window and sets the selection after a pull down.
	 */
	static int myRankIndex = 0;
	/**
	 * Lowest windowStart allowed; the shown code only ever sets it to 0, so pulling down stops at
	 * the first row.
	 */
	static int topBoundIndex = 0;
	static int totalCount = 0; // 排行列表载入的总数
	/**
	 * windowStart is inclusive and windowEnd exclusive; for 30 rows with the user at index 12, the
	 * first window is 7 to 17, ten rows.
	 */
	static int windowStart = 0; // 排行列表数据窗口左起始索引
	static int windowEnd = 0; // 排行列表数据窗口右终止索引
	/**
	 * Row of displayRankList to select after a load. onLoadMore points it at the first appended
	 * row, onPullDown at the user's row.
	 */
	static int selectionIndex = 0; // 排行列表下拉加载完成后设置的选中条目索引
	/** 高手榜页数 */
	private static int myPageCount = 0;
	/**
	 * Pages of the top-rank list shown so far, counted from 1. myPageCount is the page total
	 * rounded up, so 25 rows give 3 pages.
	 */
	private static int myCurrentPage = 0;
	/**
	 * Stays -1 until initData reads the configuration; 0 is portrait and 1 landscape. Layout
	 * names, the cup animation and the top-rank adapter all branch on it.
	 */
	int orientation = -1;
	private int selectedTab = 0;
	/**
	 * Read from the competition item in initData; a value other than 0 or 1 sets no layout and
	 * registers no receiver.
	 */
	private int competitionType = -1; // 当前比赛类型 -1 unknown; 0 Chess; 1
										// Nonchess;
	private static LinkedList<NonchessMyRankItem> displayRankList; // 排行榜显示列表Adapter数据源
	// 高手榜显示列表Adapter数据源
	static ArrayList<NonchessMyRankItem> myDisplayList;
	/**
	 * Latest instance, set in initData; used as the Context for toasts, resource id lookups and
	 * the chess adapter.
	 */
	private static Activity sharedActivity;
	/**
	 * Rows added per pull down or load more, and rows per top-rank page.
	 */
	private final int pageSize = 10;
	/**
	 * Row count sent with the top-rank request.
	 */
	private final String pageSizeText = "50";

	/**
	 * Every message first rechecks the window edges. When windowEnd reaches totalCount, load more
	 * is turned off and the last row is selected; otherwise selectionIndex is selected. When
	 * windowStart reaches topBoundIndex, pull down is turned off. These checks run for top-rank
	 * and chess messages too, using the rank window's current values, before the code picks the
	 * adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 窗口右边界是否已到数据末尾，决定能否继续上拉加载
			if (windowEnd == totalCount) { // 当窗口右边界索引刚好是数据的最后一条索引时
				hasNextPage = false;
				rankListView.setLoadMoreEnabled(hasNextPage);
				if (nonchessRankAdapter != null) {
					rankListView.setSelection(nonchessRankAdapter.getCount());
				}
			} else {
				hasNextPage = true;
				rankListView.setLoadMoreEnabled(hasNextPage);
				rankListView.setSelection(selectionIndex);
			}
			// 窗口左边界是否已到顶部，决定能否继续下拉刷新
			if (windowStart == topBoundIndex) {
				hasPrevPage = false;
				rankListView.setPullDownEnabled(hasPrevPage);
			}
			// Codes 0 and 1 follow onLoadMore and onPullDown, which already changed
			// displayRankList in place, so only a redraw is needed. Codes 10 to 14 follow
			// onResponse and hand a whole list to an adapter.
			switch (msg.what) {
			case 0: // 上拉加载
				if (nonchessRankAdapter != null) {
					nonchessRankAdapter.notifyDataSetChanged();
				}
				break;
			case 1: // 下拉刷新
				if (nonchessRankAdapter != null) {
					nonchessRankAdapter.notifyDataSetChanged();
				}
				break;
			case 2:// 高手榜加载更多
				if (nonchessMyRankAdapter != null) {
					nonchessMyRankAdapter.setTopRankList(myDisplayList, orientation);
				}
				break;
			case 10: // 查看单页排行榜
				if (nonchessRankAdapter != null) {
					rankListView.setPullDownEnabled(hasPrevPage);
					rankListView.setLoadMoreEnabled(hasNextPage);
					nonchessRankAdapter.setRankList(displayRankList);
				}
				break;
			case 11: // 直接定位显示上5下4条数据
				if (nonchessRankAdapter != null) {
					rankListView.setPullDownEnabled(hasPrevPage);
					rankListView.setLoadMoreEnabled(hasNextPage);
					nonchessRankAdapter.setRankList(displayRankList);
					// The first window starts five rows before the user's row unless clamped at an
					// end, so row 5 normally holds the user; with 30 rows and the user at index 12
					// the window is 7 to 17, and row 5 is index 12.
					rankListView.setSelection(5);
				}
				break;
			case 12:// 查看高手榜单页
				if (nonchessMyRankAdapter != null) {
					nonchessMyRankAdapter.setTopRankList(myDisplayList, orientation);
				}
				break;
			case 13:// 查看高手榜多页，默认显示第一页
				if (nonchessMyRankAdapter != null) {
					// Load more follows hasMyMorePages, so onLoadMore can serve the later pages.
					rankListView.setLoadMoreEnabled(hasMyMorePages);
					nonchessMyRankAdapter.setTopRankList(myDisplayList, orientation);
				}
				break;
			case 14:// 加载棋牌参赛对手
				if (chessRankAdapter != null) {
					// The opponent list is shown in one piece, so load more is turned off.
					rankListView.setLoadMoreEnabled(false);
					chessRankAdapter.setAttendList(chessRankItems);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 将全局变量rankItems从第start索引到stop-1索引的元素放到pageRankItems列表中，并插入显示列表头部
	 */
	private void loadRankRange(int start, int stop) {
		// Prepends rankItems[start, stop) to displayRankList by way of pageRankItems, which is
		// cleared first. start must not exceed stop, and both must lie within rankItems. When
		// onPullDown moves the window from 20 to 10, it calls this with 10 and 20, putting rows 10
		// to 19 above the current ones.
		pageRankItems.clear();
		for (int rankItem = start; rankItem < stop; rankItem++) {
			pageRankItems.add(rankItems.get(rankItem));
		}
		displayRankList.addAll(0, pageRankItems);
	}

	/**
	 * 初始化数据
	 */
	// first bound data
	private void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The instance fields begin null. On a new instance the user comes from the current API
		// service, and the competition comes from the dk_competition_data extra, which also fixes
		// competitionType.
		if (userInfo == null) {
			userInfo = ApiFactory.getService().getCurrentUser();
		}
		if (competitionItem == null) {
			competitionItem = (DKCompetitionItem) intent
					.getSerializableExtra("dk_competition_data");
			competitionType = competitionItem.getCompetitionType();
		}
		// Each new instance replaces the shared reference, so toasts and click id lookups use the
		// screen now shown.
		if (sharedActivity != this) {
			sharedActivity = this;
		}
		// 手机方向
		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = 0;
		} else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 1;
		}
		// Restores the tab saved in onSaveInstanceState; without saved state the first tab is
		// shown.
		if (savedInstanceState != null) { // 当activity被回收
			selectedTab = savedInstanceState.getInt("selectTabNumber");
		}
		if (competitionType == 1) { // nonchess competition
			// Lists are created only when null, because they are static and clearData sets them
			// back to null.
			if (rankItems == null) {
				rankItems = new ArrayList<NonchessMyRankItem>();
			}
			if (myRankItems == null) {
				myRankItems = new ArrayList<NonchessMyRankItem>();
			}
			if (displayRankList == null) {
				displayRankList = new LinkedList<NonchessMyRankItem>();
			}
			if (myDisplayList == null) {
				myDisplayList = new ArrayList<NonchessMyRankItem>();
			}
			if (pageRankItems == null) {
				pageRankItems = new ArrayList<NonchessMyRankItem>();
			}
			if (myPageItems == null) {
				myPageItems = new ArrayList<NonchessMyRankItem>();
			}
			if (orientation == 0) {// 竖屏
				setContentView(layoutId("dk_main_nonchess_port"));
			} else if (orientation == 1) {// 横屏
				setContentView(layoutId("dk_main_nonchess_land"));
			}

		} else if (competitionType == 0) { // chess competition
			if (chessRankItems == null) {
				chessRankItems = new ArrayList<OrderItem>();
			}
			if (orientation == 0) {// 竖屏
				setContentView(layoutId("dk_main_chess_port"));
			} else if (orientation == 1) {// 横屏
				setContentView(layoutId("dk_main_chess_land"));
			}
		}

		// Colour 0 is fully transparent, so the window background paints nothing of its own.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Each type registers one receiver, and onDestroy unregisters the same one using the same
		// type check.
		if (competitionType == 0) { // 棋牌比赛领奖后更新成绩
			IntentFilter intentFilter = new IntentFilter(
					"com.bridetra.competition.chess.award.change");
			awardChangeReceiver = new DKRankActivity.AwardChangeReceiver();
			registerReceiver(awardChangeReceiver, intentFilter);
		} else if (competitionType == 1) { // 非棋牌比赛更改昵称后更新
			IntentFilter intentFilter = new IntentFilter(
					"com.bridetra.competition.nonchess.update.nickname");
			nicknameChangeReceiver = new DKRankActivity.NicknameChangeReceiver();
			registerReceiver(nicknameChangeReceiver, intentFilter);
		}
	}

	/**
	 * 发起请求-获取高手榜
	 */
	private void requestTopRank(String competitionid, String count) {
		// Only the competition id is checked; count is sent as given. The reply comes back through
		// onResponse or onPaymentError with request type 15.
		if (competitionid != null && !"".equals(competitionid)) {
			showLoading();
			emptyTipText.setVisibility(View.GONE);
			// Host comes from the dk_host_api string resource, with the endpoint path appended.
			String url = ResourceUtil.getString(this, "dk_host_api") + "/standalone/nonchessTopRank";
			int requestType = 15;
			String requestParams = RequestBuilder.getInstance()
					.buildTopRankParams(competitionid, count);
			RequestManager.getStore().sendRequest(url, requestType, requestParams, this);
		} else {
			Toast.makeText(this, "Illegal competitionid", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 排行榜首次加载
	 */
	private void requestRankList(String userId, String sessionIed,
			String competitionid) {
		// Checks the user id, then the session id, then the competition id, and toasts the first
		// one that is null or empty without sending anything. A valid call shows the loading view
		// and sends request type 14.
		if (userId != null && !"".equals(userId)) {
			if (sessionIed != null && !"".equals(sessionIed)) {
				if (competitionid != null && !"".equals(competitionid)) {
					showLoading();
					emptyTipText.setVisibility(View.GONE);
					String url = ResourceUtil.getString(this, "dk_host_api") + "/standalone/nonchessRankList";
					int requestType = 14;
					String requestParams = RequestBuilder.getInstance()
							.buildRankListParams(userId, sessionIed, competitionid);
					RequestManager.getStore().sendRequest(url, requestType,
							requestParams, this);
				} else {
					Toast.makeText(this, "Illegal competitionid",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "Illegal sessionid", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, "Illegal userid", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 发起请求-获取参赛对手
	 */
	private void requestAttends(String userId, String sessionId,
			String competitionId) {
		// Same checks in the same order as requestRankList, but sends request type 16 to the
		// queryAttends endpoint for the chess opponent list.
		if (userId != null && !"".equals(userId)) {
			if (sessionId != null && !"".equals(sessionId)) {
				if (competitionId != null && !"".equals(competitionId)) {
					showLoading();
					emptyTipText.setVisibility(View.GONE);
					String url = ResourceUtil.getString(this, "dk_host_api") + "/standalone/queryAttends";
					int requestType = 16;
					String requestParams = RequestBuilder.getInstance()
							.buildAttendsParams(userId, sessionId, competitionId);
					RequestManager.getStore().sendRequest(url, requestType,
							requestParams, this);
				} else {
					Toast.makeText(this, "Illegal competitionid",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "Illegal sessionid", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, "Illegal userid", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 非棋牌：切换选中的标签按钮
	 */
	private void selectNonchessTab(int index) {
		// Gives the chosen tab the selected background and the others the normal one. It brings
		// the two unselected tabs forward first and the chosen tab last, so the chosen tab ends up
		// drawn above its siblings in rankButtonLayout. An index outside 0 to 2 changes nothing.
		switch (index) {
		case 0: // 我的排名
			myRankImage.setBackgroundResource(drawableId("dk_btn_tab_selected"));
			topRankImage.setBackgroundResource(drawableId("dk_btn_tab_normal"));
			rulesImage.setBackgroundResource(drawableId("dk_btn_tab_normal"));
			rulesImage.bringToFront();
			topRankImage.bringToFront();
			rankButtonLayout.bringChildToFront(myRankImage);
			break;
		case 1: // 高手榜
			myRankImage.setBackgroundResource(drawableId("dk_btn_tab_normal"));
			topRankImage
					.setBackgroundResource(drawableId("dk_btn_tab_selected"));
			rulesImage.setBackgroundResource(drawableId("dk_btn_tab_normal"));
			myRankImage.bringToFront();
			rulesImage.bringToFront();
			rankButtonLayout.bringChildToFront(topRankImage);
			break;
		case 2: // 查看规则(含奖品)
			myRankImage.setBackgroundResource(drawableId("dk_btn_tab_normal"));
			topRankImage.setBackgroundResource(drawableId("dk_btn_tab_normal"));
			rulesImage
					.setBackgroundResource(drawableId("dk_btn_tab_selected"));
			myRankImage.bringToFront();
			topRankImage.bringToFront();
			rankButtonLayout.bringChildToFront(rulesImage);
			break;
		default:
			break;
		}
	}

	/**
	 * 棋牌：切换选中的标签按钮
	 */
	private void selectChessTab(int index) {
		// Two-tab version for chess, where index 1 is the rules tab rather than the top rank.
		switch (index) {
		case 0: // 我的成绩
			myPartMatchImage
					.setBackgroundResource(drawableId("dk_btn_tab_selected"));
			rulesImage.setBackgroundResource(drawableId("dk_btn_tab_normal"));
			rulesImage.bringToFront();
			rankButtonLayout.bringChildToFront(myPartMatchImage);
			break;
		case 1: // 查看规则(含奖品)
			myPartMatchImage
					.setBackgroundResource(drawableId("dk_btn_tab_normal"));
			rulesImage
					.setBackgroundResource(drawableId("dk_btn_tab_selected"));
			myPartMatchImage.bringToFront();
			rankButtonLayout.bringChildToFront(rulesImage);
			break;
		default:
			break;
		}
	}

	/**
	 * 非棋牌：第一页显示排行，第二页显示高手榜，第三页显示规则；
	 * 棋牌：第一页显示参赛对手，第二页显示规则
	 */
	private void showTabContent(int index) {
		// Only one content view is attached at a time: the shared list view for tab 0 (and for tab
		// 1 in nonchess), or the rules view.
		contentLayout.removeAllViews();
		if (competitionType == 1) {
			// 第一页、第二页共同调用使用rankList布局
			if (index == 0 || index == 1) {
				contentLayout.addView(nonchessListView,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			} else if (index == 2) { // 查看规则
				contentLayout.addView(rulesView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		} else if (competitionType == 0) {
			// 0使用rankList布局，１使用rules布局
			if (index == 0) {
				contentLayout.addView(nonchessListView,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			} else if (index == 1) { // 查看规则
				contentLayout.addView(rulesView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		// Tab 0 requests data only while the static list is still empty. After the first reply it
		// rebinds the cached list, so coming back to the tab sends no new request.
		if (index == 0) {
			if (competitionType == 1) {
				rankListView.setRankAdapter(nonchessRankAdapter);
				rankListView.setPullDownEnabled(hasPrevPage);
				rankListView.setLoadMoreEnabled(hasNextPage);
				// Building the request needs a user and a competition; when the list is already
				// filled, the cached window is rebound instead.
				if (rankItems != null && rankItems.size() == 0
						&& userInfo != null && competitionItem != null) {
					if (NetworkUtil.isNetworkAvailable()) {
						requestRankList(userInfo.getUserId(), userInfo.getSessionId(),
								competitionItem.getCompetitionID());
					} else {
						Toast.makeText(
								sharedActivity,
								ResourceUtil.getString(sharedActivity,
										"dk_payment_yeepay_net_error"),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					emptyTipText.setVisibility(View.GONE);
					nonchessRankAdapter.setRankList(displayRankList);
					rankListView.setSelection(selectionIndex);
					// 排行榜少于10个记录时禁止刷新
					int count = nonchessRankAdapter.getCount();

					// The first window takes up to ten rows, so an adapter count below ten means
					// the whole list is already shown and both gestures are turned off.
					if (count < 10) {
						rankListView.setPullDownEnabled(false);
						rankListView.setLoadMoreEnabled(false);
					}
				}
			} else if (competitionType == 0) {
				rankListView.setRankAdapter(chessRankAdapter);
				// 暂不需要上拉下拉
				rankListView.setPullDownEnabled(false);
				rankListView.setLoadMoreEnabled(false);
				if (chessRankItems != null && chessRankItems.size() == 0
						&& userInfo != null && competitionItem != null) {
					if (NetworkUtil.isNetworkAvailable()) {
						requestAttends(userInfo.getUserId(), userInfo.getSessionId(),
								competitionItem.getCompetitionID());
					} else {
						Toast.makeText(
								sharedActivity,
								ResourceUtil.getString(sharedActivity,
										"dk_payment_yeepay_net_error"),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					emptyTipText.setVisibility(View.GONE);
					chessRankAdapter.setAttendList(chessRankItems);
				}
			}
		} else if (index == 1) {
			if (competitionType == 1) {
				// The top rank only grows downward, so pull down stays off and load more follows
				// hasMyMorePages.
				rankListView.setRankAdapter(nonchessMyRankAdapter);
				// 高手榜中禁止下拉刷新
				rankListView.setPullDownEnabled(false);
				rankListView.setLoadMoreEnabled(hasMyMorePages);
				// As with tab 0, the request goes out only while the list is empty; it needs no
				// user id.
				if (myRankItems != null && myRankItems.size() == 0
						&& competitionItem != null) {
					if (NetworkUtil.isNetworkAvailable()) {
						requestTopRank(competitionItem.getCompetitionID(),
								pageSizeText);
					} else {
						Toast.makeText(
								sharedActivity,
								ResourceUtil.getString(sharedActivity,
										"dk_payment_yeepay_net_error"),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					emptyTipText.setVisibility(View.GONE);
					nonchessMyRankAdapter.setTopRankList(myDisplayList, orientation);
				}
			} else if (competitionType == 0) {
				// In chess, index 1 is the rules tab, filled the same way as nonchess index 2 from
				// the competition's HTML rule and award text.
				hideLoading();
				rulesText.setText(Html.fromHtml(competitionItem
						.getCompetitionRules())); // 显示规则文本
				awardText.setText(Html.fromHtml(competitionItem
						.getCompetitionAward())); // 显示奖品文本
			}

		} else if (index == 2) {
			// Rules need no request, so a loading view still showing for a list request is hidden.
			hideLoading();
			rulesText.setText(Html.fromHtml(competitionItem
					.getCompetitionRules())); // 显示规则文本
			awardText.setText(Html.fromHtml(competitionItem
					.getCompetitionAward())); // 显示奖品文本
		}
	}

	/**
	 * Empties and nulls every static list and adapter, and resets the window, page and flag fields
	 * to their starting values. The next instance therefore starts with a fresh first request; it
	 * runs from onDestroy.
	 */
	private void clearData() {
		if (rankItems != null) {
			rankItems.clear();
			rankItems = null;
		}
		if (pageRankItems != null) {
			pageRankItems.clear();
			pageRankItems = null;
		}
		if (displayRankList != null) {
			displayRankList.clear();
			displayRankList = null;
		}
		if (myRankItems != null) {
			myRankItems.clear();
			myRankItems = null;
		}
		if (myPageItems != null) {
			myPageItems.clear();
			myPageItems = null;
		}
		if (myDisplayList != null) {
			myDisplayList.clear();
			myDisplayList = null;
		}
		if (chessRankItems != null) {
			chessRankItems.clear();
			chessRankItems = null;
		}
		if (nonchessRankAdapter != null) {
			nonchessRankAdapter = null;
		}
		if (nonchessMyRankAdapter != null) {
			nonchessMyRankAdapter = null;
		}
		if (chessRankAdapter != null) {
			chessRankAdapter = null;
		}
		myRankIndex = 0;
		topBoundIndex = 0;
		totalCount = 0;
		windowStart = 0;
		windowEnd = 0;
		myPageCount = 0;
		myCurrentPage = 0;
		hasPrevPage = true;
		hasNextPage = true;
		hasMyMorePages = true;
	}

	/**
	 * 布局View的绑定
	 */
	// second bound view
	private void bindViews() {
		// Rebinds every view after setContentView, so it runs from both onCreate and
		// onConfigurationChanged. The list and rules views are inflated anew each time, while the
		// static adapters and lists are reused.
		userInfoLayout = (RelativeLayout) findViewById(viewId("userInfoLayout"));
		// Posted so it runs after layout, when the cup image has a measured height. In landscape,
		// with a height above zero, the user info area is resized to that height and the cup
		// picture is chosen by competition code 1 or 2 (other codes keep the layout's image). The
		// cup animation then starts.
		userInfoLayout.post(new Runnable() {
			@Override
			public void run() {
				int height;
				ImageView cupImage = (ImageView) findViewById(viewId("competition_cup_bg"));
				if (orientation == 1 && cupImage != null) {
					height = cupImage.getMeasuredHeight();
					if (height > 0) {
						ViewGroup.LayoutParams params = userInfoLayout
								.getLayoutParams();
						params.height = height;
						userInfoLayout.setLayoutParams(params);
						switch (competitionItem.getCompetitionCode()) {
						case 1: // 记忆王
							cupImage.setImageResource(drawableId("dk_memory_cup_static"));
							break;
						case 2: // 平衡之神
							cupImage.setImageResource(drawableId("dk_balance_cup_static"));
							break;
						}
						animateCup();
					}
				}
			}
		});

		loadingLayout = (RelativeLayout) findViewById(viewId("loadingLayout"));
		loadingView = findViewById(viewId("loadingView"));
		closeButton = (Button) findViewById(viewId("btnClose"));
		closeButton.setOnClickListener(new ButtonClickListener());
		accountSetButton = (Button) findViewById(viewId("btnAccountSet"));
		accountSetButton.setOnClickListener(new ButtonClickListener());

		competitionTitleText = (TextView) findViewById(viewId("txtCompetitionTitle"));
		if(competitionItem!=null){
			competitionTitleText.setText(competitionItem.getCompetitionTitle());
		}
		userNameText = (TextView) findViewById(viewId("txtUserName"));
		// The award title view is looked up only in landscape.
		if (orientation == 1) {
			awardTitleText = (TextView) findViewById(viewId("txtAward"));
			awardTitleText.setText(competitionItem.getCompetitionAwardTitle());
		}
		rankButtonLayout = (RelativeLayout) findViewById(viewId("btnRankLayout"));
		// Chess layouts have the my-results tab, nonchess layouts the my-rank and top-rank tabs;
		// each path leaves the other path's fields unset.
		if (competitionType == 0) {
			myPartMatchImage = (ImageView) findViewById(viewId("imgMyPartMatch"));
			myPartMatchImage.setOnClickListener(new ButtonClickListener());
		} else if (competitionType == 1) {
			myRankImage = (ImageView) findViewById(viewId("imgMyRank"));
			topRankImage = (ImageView) findViewById(viewId("imgTopRank"));
			myRankImage.setOnClickListener(new ButtonClickListener());
			topRankImage.setOnClickListener(new ButtonClickListener());
		}

		rulesImage = (ImageView) findViewById(viewId("imgRules"));
		rulesImage.setOnClickListener(new ButtonClickListener());

		contentLayout = (LinearLayout) findViewById(viewId("rank_content_layout"));

		// 棋牌和非棋牌共同使用rankList
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		nonchessListView = inflater.inflate(layoutId("dk_rank_listview_nonchess"),
				null);
		emptyTipText = (TextView) nonchessListView
				.findViewById(viewId("txtLoadNullTip"));
		rankListView = (PullRefreshListView) nonchessListView
				.findViewById(viewId("rankListViewNonchess"));
		
		// Restores the pull switches from the static flags, then turns them off again at a window
		// edge, so after a rotation the list still cannot load past the first or last row.
		if (competitionType == 1) { // 非棋牌比赛
			if (selectedTab == 0) { // Nonchess排行榜设置界面
				rankListView.setPullDownEnabled(hasPrevPage);
				rankListView.setLoadMoreEnabled(hasNextPage);
				if (rankItems != null && rankItems.size() != 0) { // 已有数据时根据窗口位置设置刷新状态
					if (windowStart == topBoundIndex) { // 是否到最顶显示
						hasPrevPage = false;
						rankListView.setPullDownEnabled(hasPrevPage);
					}
					if (windowEnd == totalCount) { // 是否到最底显示
						hasNextPage = false;
						rankListView.setLoadMoreEnabled(hasNextPage);
					}
				}
			} else if (selectedTab == 1) {// Nonchess高手榜设置界面
				rankListView.setPullDownEnabled(false);
				rankListView.setLoadMoreEnabled(hasMyMorePages);
			}
		}
		rankListView.setPullRefreshListener(this);

		rulesView = inflater
				.inflate(layoutId("dk_rank_view_rules"), null);
		rulesText = (TextView) rulesView.findViewById(viewId("rank_rules_text"));
		awardText = (TextView) rulesView.findViewById(viewId("rank_award_text"));
		if (competitionType == 1) {// 非棋牌
			// Adapters are built only while the static fields are null, so a rebind keeps their
			// data.
			if (nonchessRankAdapter == null && userInfo != null) {
				nonchessRankAdapter = new NonchessRankAdapter(this,
						userInfo.getUserId());
			}
			if (nonchessMyRankAdapter == null) {
				nonchessMyRankAdapter = new NonchessMyRankAdapter(this,
						userInfo.getUserId(), orientation);
			}
			selectNonchessTab(selectedTab);
		} else if (competitionType == 0) {// 棋牌
			if (chessRankAdapter == null) {
				chessRankAdapter = new ChessRankAdapter(sharedActivity);
				chessRankAdapter.setCompetitionInfo(userInfo.getUserId(), userInfo.getSessionId(),
						competitionItem.getCompetitionID(),
						competitionItem.getCompetitionTitle());
			}
			selectChessTab(selectedTab);
		}
		// Runs after the adapters exist because it binds them to rankListView.
		showTabContent(selectedTab);
		// Hands the top-rank adapter the current orientation, which may differ from the one it was
		// built with.
		if (competitionType == 1 && selectedTab == 1) {
			nonchessMyRankAdapter.setOrientation(orientation);
		}
		// The game icon is set only in portrait.
		if (orientation == 0) {
			gameTipIcon = (ImageView) findViewById(viewId("dkGameTipIcon"));
			gameTipIcon.setImageResource(drawableId("dk_game_competition_icon"));
		}
	}

	/**
	 * 奖杯旋转闪烁的特效
	 */
	final void animateCup() {
		// Scales the cup picture 1.4 times about its centre; shifting width and height right by
		// one halves them. It then spins the picture a full turn every 5000 ms, forever, at even
		// speed.
		ImageView cupImage = (ImageView) findViewById(viewId("competition_cup_bg"));
		Matrix matrix = cupImage.getImageMatrix();
		matrix.postScale(1.4f, 1.4f, cupImage.getWidth() >> 1,
				cupImage.getHeight() >> 1);
		cupImage.setImageMatrix(matrix);
		cupImage.invalidate();

		RotateAnimation animation = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatMode(Animation.RESTART);
		animation.setInterpolator(new LinearInterpolator());
		animation.setFillAfter(true); // 设置保持动画最后的状态
		animation.setDuration(5000L);
		animation.setRepeatCount(Animation.INFINITE); // 设置重复次数
		// Parent clipping is turned off so the enlarged, rotating picture can draw past the
		// parent's bounds.
		ViewGroup viewGroup = (ViewGroup) cupImage.getParent();
		viewGroup.setClipChildren(false);
		cupImage.startAnimation(animation);
	}

	/**
	 * 接收领奖成功后的广播，通过传递过来的数据更新领奖状态，刷新界面
	 */
	class AwardChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.bridetra.competition.chess.award.change".equals(action)) { // 领奖成功
				// The index names a row in chessRankItems; the default -1 and any out-of-range
				// value are ignored. Otherwise status 2 is written to the row and the list is
				// redrawn.
				int index = intent.getIntExtra("dk_competition_chess_index_award", -1);
				if (index >= 0 && chessRankItems != null
						&& index < chessRankItems.size()) {
					chessRankItems.get(index).setStatus(2); // 更新领奖状态
					if (chessRankAdapter != null) {
						chessRankAdapter.notifyDataSetChanged(); // 刷新界面
					}
				}
			}
		}
	}

	/**
	 * 接收非棋牌修改昵称后的广播，刷新界面
	 */
	class NicknameChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.bridetra.competition.nonchess.update.nickname".equals(action)) {
				// On the top-rank tab the adapter is refreshed by handing it the orientation
				// again, and on the rank tab it is redrawn; the rules tab needs nothing.
				if (selectedTab == 1) { // 【高手榜】更新
					nonchessMyRankAdapter
									.setOrientation(orientation);
				} else if (selectedTab == 0) {
					nonchessRankAdapter.notifyDataSetChanged(); // 刷新界面
				}
			}
		}
	}

	/**
	 * 以下为下拉，上拉刷新回调方法
	 */
	@Override
	public void onPullDown() {
		// Moves windowStart back ten rows, stopping at 0, and prepends the rows it passed over.
		// From windowStart 7 it goes to 0 and prepends rows 0 to 6; the selection then becomes the
		// user's row, myRankIndex minus the new windowStart.
		int tmpStart = windowStart;
		windowStart -= pageSize;
		if (windowStart < 0) {
			windowStart = 0;
		}
		loadRankRange(windowStart, tmpStart);
		selectionIndex = myRankIndex - windowStart;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onLoadMore() {
		// Only the nonchess rank and top-rank tabs grow; for chess, and for the rules tab, nothing
		// happens.
		if (competitionType == 1) { // 非棋牌比赛
			if (selectedTab == 0) {
				// Extends windowEnd by ten rows, capped at totalCount, appends the new rows and
				// selects the first of them. A window of 7 to 17 over 30 rows becomes 7 to 27,
				// with selection 10 (17 minus 7).
				int start = windowEnd;
				windowEnd += pageSize;
				if (windowEnd > totalCount) {
					windowEnd = totalCount;
				}
				appendRankRange(start, windowEnd);
				selectionIndex = start - windowStart;
				handler.sendEmptyMessage(0);
			} else if (selectedTab == 1) {
				// Advances one page; past the last page the counter is put back and nothing is
				// added. With 25 rows (3 pages), page 2 adds rows 10 to 19, page 3 adds rows 20 to
				// 24, and a further call changes nothing. When the reply had ten rows or fewer,
				// myPageCount is 0, so even the first call changes nothing.
				myCurrentPage += 1;
				if (myCurrentPage > myPageCount) {
					myCurrentPage = myPageCount;
				} else {
					// Page p begins at row (p - 1) * 10, and every page but the last is full.
					int start = (myCurrentPage - 1) * 10;
					myPageItems.clear();
					if (myCurrentPage < myPageCount) {
						for (int count = start; count < start + pageSize; count++) {
							myPageItems.add(myRankItems.get(count));
						}
						myDisplayList.addAll(myPageItems);
					} else if (myCurrentPage == myPageCount) {
						int listCount = myRankItems.size();
						for (int count = start; count < listCount; count++) {
							myPageItems.add(myRankItems.get(count));
						}
						myDisplayList.addAll(myPageItems);
					}
					handler.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * 将全局变量rankItems从第start索引到stop-1索引的元素放到pageRankItems列表中，并追加到显示列表尾部
	 */
	private void appendRankRange(int start, int stop) {
		// Same as loadRankRange, but appends rankItems[start, stop) after the current rows; when
		// start equals stop, nothing is added.
		pageRankItems.clear();
		for (int count = start; count < stop; count++) {
			pageRankItems.add(rankItems.get(count));
		}
		displayRankList.addAll(displayRankList.size(), pageRankItems);
	}

	/**
	 * 点击事件
	 */
	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Taps that ClickGuard reports as too rapid are dropped before any view id is checked.
			if (ClickGuard.getInstance().checkRapidClick()) {
				return;
			}
			// Ids are looked up by resource name on each click and compared with the tapped view's
			// id.
			if (ResourceUtil.getViewId(sharedActivity, "btnClose") == v
					.getId()) {
				// The close and account buttons return here without touching the tabs.
				finish();
				return;
			} else if (ResourceUtil.getViewId(sharedActivity, "btnAccountSet") == v
					.getId()) {
				Intent intent = new Intent(DKRankActivity.this,
						DKAccountManagerActivity.class);
				startActivity(intent);
				return;
			} else if (ResourceUtil.getViewId(sharedActivity, "imgMyRank") == v
					.getId()
					|| ResourceUtil.getViewId(sharedActivity,
							"imgMyPartMatch") == v.getId()) {
				selectedTab = 0;
			} else if (ResourceUtil.getViewId(sharedActivity, "imgTopRank") == v
					.getId()) {
				selectedTab = 1;
			} else if (ResourceUtil.getViewId(sharedActivity, "imgRules") == v
					.getId()) {
				// The rules tab is index 2 for nonchess and index 1 for chess.
				if (competitionType == 1) {
					selectedTab = 2;
				} else if (competitionType == 0) {
					selectedTab = 1;
				}
			}
			// Any other tapped id still redraws the current tab.
			if (competitionType == 1) {
				selectNonchessTab(selectedTab);
			} else if (competitionType == 0) {
				selectChessTab(selectedTab);
			}
			showTabContent(selectedTab);
		}
	}

	/**
	 * 隐藏loading界面
	 */
	private void hideLoading() {
		// Changes visibility only when the view is visible, leaving it as it is when gone or
		// invisible.
		if (View.VISIBLE == loadingLayout.getVisibility()) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示loading界面
	 */
	private void showLoading() {
		if (View.GONE == loadingLayout.getVisibility()) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		// The loading view's background must be an AnimationDrawable or this cast fails. Posting
		// the start defers it until after the layout made visible above has been handled.
		loadingAnimation = (AnimationDrawable) loadingView.getBackground();
		loadingLayout.post(new Runnable() {
			@Override
			public void run() {
				loadingAnimation.start();
			}
		});
	}

	@Override
	public void onPaymentError(int requestType, int progress, int statusCode,
                               String errorString) {
		// Any failure hides loading and turns off both gestures on the shared list, whatever tab
		// is showing.
		hideLoading();
		rankListView.setPullDownEnabled(false);
		rankListView.setLoadMoreEnabled(false);
		// Status 1004 calls restartApp instead of showing a message.
		if (1004 == statusCode) {
			restartApp();
			return;
		} else {
			switch (requestType) {
			case 14:
				Toast.makeText(sharedActivity,
						this.stringId("dk_rank_null"),
						Toast.LENGTH_SHORT).show();
				break;
			case 15:
				Toast.makeText(sharedActivity,
						this.stringId("dk_rank_null"),
						Toast.LENGTH_SHORT).show();
				break;
			case 16:
				Toast.makeText(sharedActivity,
						this.stringId("dk_chess_rank_null"),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Progress and async results are not used by this screen.
	 */
	@Override
	public void onProgress(long cur, long total, int progress) {
	}

	@Override
	public void onAsyncResult(NetworkCallback.CallbackResult state, int errorCode) {
	}

	/** 处理返回数据 */
	@Override
	public void onResponse(int requestType, BaseResponse response,
                               int total) {
		// Every reply hides loading first. Each case takes data only with error code 0 and only
		// while its static list is still empty, so a second reply for the same list is ignored.
		// The response is cast to the class for its request type.
		Message msg = null;
		hideLoading();
		switch (requestType) {
		case 15: // 高手榜
			NonchessTopRankResponse topRank = (NonchessTopRankResponse) response;
			if (response.getErrorCode() == 0) {
				if (myRankItems != null && myRankItems.size() == 0) {
					ArrayList<NonchessMyRankItem> topRankItems = topRank.getRankItems();
					if (topRankItems.size() != 0) { // 数据不为空
						emptyTipText.setVisibility(View.GONE);
						myDisplayList.clear();
						myRankItems.addAll(topRankItems);
						int count = myRankItems.size();
						// Ten rows or fewer form one page and go straight to the adapter with code
						// 12. More rows are split into pages of ten, rounded up, and page 1 is
						// shown with code 13. For 25 rows, myPageCount is 2, plus 1 for the
						// remainder, making 3.
						if (count <= 10) {
							myDisplayList.addAll(myRankItems);
							msg = handler.obtainMessage(12);
							handler.sendMessage(msg);
						} else {
							myPageCount = count / pageSize;
							if (count % pageSize != 0) {
								myPageCount += 1;
							}
							myCurrentPage = 1;
							for (int index = 0; index < myCurrentPage * pageSize; index++) {
								myPageItems.add(myRankItems.get(index));
							}
							myDisplayList.addAll(myPageItems);
							msg = handler.obtainMessage(13);
							handler.sendMessage(msg);
						}
					} else {
						// An empty top rank turns off load more and shows the empty message.
						hasMyMorePages = false;
						rankListView.setLoadMoreEnabled(hasMyMorePages);
						emptyTipText.setVisibility(View.VISIBLE);
						emptyTipText.setText(this.stringId("dk_rank_null"));
					}
				}
			}
			break;
		case 14: // 初次加载排行榜
			NonchessRankListResponse rankList = (NonchessRankListResponse) response;
			if (response.getErrorCode() == 0) {
				if (rankItems != null && rankItems.size() == 0) {
					ArrayList<NonchessMyRankItem> rankListItems = rankList.getRankItems();
					if (rankListItems.size() != 0) { // 返回的数据不为空
						emptyTipText.setVisibility(View.GONE);
						displayRankList.clear();
						rankItems.addAll(rankListItems);
						int count = rankItems.size();
						// Used as an index into rankItems to centre the first window.
						myRankIndex = rankList.getMyRank(); // 我的排名
						totalCount = count;
						// Up to ten rows are shown whole, as the window 0 to count, with code 10.
						if (count <= 10) {
							windowEnd = count;
							pageRankItems.addAll(rankItems);
							displayRankList.addAll(rankItems);
							msg = handler.obtainMessage(10);
							handler.sendMessage(msg);
						} else {
							// Takes five rows above and five below the user's row, clamped at both
							// ends of the list. With 30 rows and the user at 28, start 23 is
							// clamped to 20 and end 33 to 30, giving rows 20 to 29. With the user
							// at 2, start becomes 0 and end 10.
							windowStart = myRankIndex - 5 < 0 ? 0
									: myRankIndex - 5;
							windowStart = windowStart < count - 10 ? windowStart
									: count - 10;
							windowEnd = myRankIndex + 5 < 10 ? 10
									: myRankIndex + 5;
							windowEnd = windowEnd < count ? windowEnd : count;
							for (int copy = windowStart; copy < windowEnd; copy++) {
								pageRankItems.add(rankItems.get(copy));
							}
							displayRankList.addAll(0, pageRankItems);
							msg = handler.obtainMessage(11);
							handler.sendMessage(msg);
						}
					} else {
						// An empty list turns off both gestures and shows the empty message.
						hasPrevPage = false;
						hasNextPage = false;
						rankListView.setLoadMoreEnabled(hasNextPage);
						rankListView.setPullDownEnabled(hasPrevPage);
						emptyTipText.setVisibility(View.VISIBLE);
						emptyTipText.setText(this.stringId("dk_rank_null"));
					}
				}
			}
			break;
		case 16:// chess competition attend list
			// 参赛对手列表返回OrderListResult
			OrderListResult result = (OrderListResult) response;
			if (response.getErrorCode() == 0) {
				if (chessRankItems != null && chessRankItems.size() == 0) {
					ArrayList<OrderItem> rankListItems = result.getOrders();
					// The opponent list is stored whole and sent with code 14; an empty one shows
					// the chess empty message.
					if (rankListItems.size() != 0) { // 数据不为空
						emptyTipText.setVisibility(View.GONE);
						chessRankItems.addAll(rankListItems);
						msg = handler.obtainMessage(14);
						handler.sendMessage(msg);
					} else {
						emptyTipText.setVisibility(View.VISIBLE);
						emptyTipText.setText(this.stringId("dk_chess_rank_null"));
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 屏幕反转的处理
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Handles rotation in place: the matching layout is loaded and bindViews rebinds
		// everything to the static data. The nickname is then set again because the new layout has
		// a fresh name view.
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 1;
			if (competitionType == 1) {
				setContentView(layoutId("dk_main_nonchess_land"));  
			} else if (competitionType == 0) {
				setContentView(layoutId("dk_main_chess_land"));
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = 0;
			if (competitionType == 1) {
				setContentView(layoutId("dk_main_nonchess_port"));
			} else if (competitionType == 0) {
				setContentView(layoutId("dk_main_chess_port"));
			}
		}
		bindViews();
		String currentUserName = ApiFactory.getService().getCurrentUser().getNickname();
		if (currentUserName != null && !"".equals(currentUserName)) {
			userNameText.setText(currentUserName); // 显示用户昵称
		} else {
			userNameText.setText(this
					.stringId("dk_user_nickname_default"));
		}
	}

	/***
	 * 接收activity创建时调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setTrackingEnabled(true);
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which initData calls below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With no platform context, the app is restarted from its launch intent and this screen
		// finishes without running initData or bindViews.
		if (null == DKPlatform.getInstance().getApplicationContext()) {
			Intent intent = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			initData(savedInstanceState);
			bindViews();
		}
	}

	@Override
	protected void onDestroy() {
		// Same context check as onCreate, so a screen that finished early does not unregister
		// receivers it never registered.
		if (DKPlatform.getInstance().getApplicationContext() != null) {
			// 取消广播监听
			if (competitionType == 0) {
				unregisterReceiver(awardChangeReceiver);
			} else if (competitionType == 1) {
				unregisterReceiver(nicknameChangeReceiver);
			}
			this.clearData();
		}
		super.onDestroy();
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the nickname and the current tab's list on every resume, such as on return
		// from the account screen; an empty nickname shows the default string.
		String currentUserName = ApiFactory.getService().getCurrentUser().getNickname();
		if (currentUserName != null && !"".equals(currentUserName)) {
			userNameText.setText(currentUserName);
		} else {
			userNameText.setText(this.stringId("dk_user_nickname_default"));
		}
		if (competitionType == 0) {
			if (selectedTab == 0 && chessRankAdapter != null) {
				chessRankAdapter.notifyDataSetChanged();
			}
		} else if (competitionType == 1) {
			if (selectedTab == 0) {
				if (nonchessRankAdapter != null) {
					nonchessRankAdapter.notifyDataSetChanged();
				}
			} else if (selectedTab == 1) {
				if (nonchessMyRankAdapter != null) {
					nonchessMyRankAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/***
	 * 活动被回收保存数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the key that initData reads back.
		outState.putInt("selectTabNumber", selectedTab);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
