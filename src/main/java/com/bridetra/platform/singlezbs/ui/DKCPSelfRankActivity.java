/*
 * Shows a competition ranking screen with tabs. For the non-chess type the tabs are the user's own
 * ranking window, a paged top ranking and the rules; for the chess type they are the user's
 * entered matches and the rules. Ranking data arrives as serialized intent extras or as network
 * results in onResponse, is copied into static lists, and reaches the list adapters in slices of
 * ten through messages to the handler. The static lists, adapters, page bounds and paging flags
 * outlive any one instance, so a rotated or recreated screen redraws from them, and onDestroy
 * resets them through clearCachedData. initState must run before initViews, because it sets the
 * type, orientation, layout and saved tab that initViews reads.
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
import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.item.DKCompetitionItem;
import com.bridetra.platform.singlezbs.item.NonchessMyRankItem;
import com.bridetra.platform.singlezbs.item.OrderItem;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.NonchessRankListResponse;
import com.bridetra.platform.singlezbs.net.result.NonchessTopRankResponse;
import com.bridetra.platform.singlezbs.net.result.OrderListResult;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.view.ClickGuard;
import com.bridetra.platform.singlezbs.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Implements the network callback, so request results arrive in onResponse or onPaymentError. Also
 * implements the pull-refresh listener, so scrolling past either end of the list calls onPullDown
 * or onLoadMore.
 */
public class DKCPSelfRankActivity extends DKBaseActivity implements NetworkCallback,
        PullRefreshListView.PullRefreshListener {
    private static final boolean debugFlagM = false;
    private static final boolean debugFlagN = false;

    private final String pageSizeLabel = "50";

    /**
     * Rows per page on both ranking tabs. The my-rank window is centered on the user using half of
     * this value, five rows on each side.
     */
    private final int pageSize = 10;

    private TextView userNameText;
    private TextView awardTitleText;

    /**
     * Paging switches for the list. They are static like the lists below, so they keep their
     * values across instances until clearCachedData sets all three back to true.
     */
    static boolean hasPrevPage = true;
    static boolean hasNextPage = true;
    static boolean hasNextTopPage = true;

    /**
     * Zero-based position of the user's row in allRankItems, taken from the intent extra or from
     * the rank-list response. The first window and the scroll position are computed from it.
     */
    static int userRankIndex = 0;
    /**
     * Holds pageStart as it was when the first window was shown by message 11. clearCachedData
     * resets it to 0.
     */
    static int initialStartIndex = 0;

    /**
     * totalCount is the size of allRankItems. pageStart (inclusive) and pageEnd (exclusive) bound
     * the slice of it currently held in displayRankList.
     */
    static int totalCount = 0;
    static int pageStart = 0;
    static int pageEnd = 0;

    /**
     * Full my-rank list. pageBuffer is scratch space for the slice about to be added to
     * displayRankList, which is the list actually handed to myRankAdapter.
     */
    static ArrayList<NonchessMyRankItem> allRankItems;
    static ArrayList<NonchessMyRankItem> pageBuffer;
    /**
     * A linked list, since pages are inserted at its front by pull-down as well as at its end by
     * load-more.
     */
    private static LinkedList<NonchessMyRankItem> displayRankList;

    /**
     * Row to scroll to after a pull-down: the user's position counted from pageStart.
     * switchContent reuses it when the my-rank tab is shown again.
     */
    static int selectionIndex = 0;

    /**
     * Full top ranking. otherDisplayList holds the pages shown so far and otherPageBuffer the page
     * being added.
     */
    static ArrayList<NonchessMyRankItem> otherRankItems;

    /**
     * Number of ten-row pages in otherRankItems, rounded up, and the 1-based page most recently
     * appended. Both stay 0 when the whole list fits on one page.
     */
    private static int otherPageCount = 0;
    private static int otherCurrentPage = 0;
    static ArrayList<NonchessMyRankItem> otherPageBuffer;
    static ArrayList<NonchessMyRankItem> otherDisplayList;

    private UserInfo userInfo;
    private DKCompetitionItem competitionItem;

    private RelativeLayout userInfoLayout;
    private Button closeButton;
    private Button accountSetButton;
    private TextView titleText;

    private RelativeLayout tabLayout;
    private RelativeLayout loadingLayout;
    private View loadingView;
    AnimationDrawable loadingAnimation;

    private LinearLayout contentLayout;
    private View listContainer;
    private View rulesView;

    PullRefreshListView listView;
    private TextView emptyTipText;
    private TextView rulesText;
    private TextView awardText;

    private ImageView gameTipIcon;

    private ArrayList<NonchessMyRankItem> myRankList;
    private ArrayList<NonchessMyRankItem> rankList;

    /**
     * myRankAdapter (a NonchessRankAdapter) backs tab 0 and topRankAdapter (a
     * NonchessMyRankAdapter) backs tab 1. Both are static and created once in initViews, so later
     * instances bind the same adapters until clearCachedData drops them.
     */
    static NonchessRankAdapter myRankAdapter;

    static NonchessMyRankAdapter topRankAdapter;

    /**
     * 0 for portrait and 1 for landscape, set from the resource configuration; it stays -1 for any
     * other value.
     */
    int orientation = -1;
    private LayoutInflater inflater;

    private ImageView myRankTab, topRankTab, rulesTab, myPartMatchTab;
    /**
     * Index of the chosen tab: 0 to 2 for non-chess (my rank, top rank, rules), 0 to 1 for chess
     * (my matches, rules). It is saved in onSaveInstanceState and restored in initState.
     */
    private int selectedTab = 0;

    static ChessRankAdapter chessRankAdapter;

    /**
     * 1 selects the non-chess layouts, lists and tabs, and 0 the chess ones. It is -1 until
     * initState runs.
     */
    private int competitionType = -1;
    static ArrayList<OrderItem> chessRankItems;

    /**
     * Newest instance, used as the Context for resource id lookups, toasts and the chess adapter.
     */
    private static Activity staticActivity;
    private AwardChangeReceiver awardReceiver;
    private NicknameChangeReceiver nicknameReceiver;

    /**
     * Hides the overlay shown by showLoadingLayout. Every response and error calls this first, so
     * the overlay does not outlast a request.
     */
    private void hideLoadingLayout() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies allRankItems from startIndex up to endIndex into the cleared pageBuffer, then inserts
     * that slice at the front of displayRankList. onPullDown passes the old pageStart as endIndex,
     * so no row is repeated.
     */
    private void prependPage(int startIndex, int endIndex) {
        pageBuffer.clear();
        for (int idx = startIndex; idx < endIndex; idx++) {
            pageBuffer.add(allRankItems.get(idx));
        }
        displayRankList.addAll(0, pageBuffer);
    }

    /**
     * Fills instance state from the intent and the saved bundle, allocates the static lists the
     * chosen type needs, sets the content view, and registers that type's broadcast receiver;
     * onDestroy unregisters the same receiver.
     */
    private void initState(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // Fields are set only while still null, so a later call keeps the values already held.
        if (userInfo == null) {
            userInfo = ApiFactory.getService().getCurrentUser();
        }

        // competitionType becomes 1 together with this first read of the competition extra. Every
        // branch on the type below, and in initViews, follows from this value.
        if (competitionItem == null) {
            competitionItem = (DKCompetitionItem) intent.getSerializableExtra("dk_competition_data");

            competitionType = 1;
        }

        // Keeps the static reference pointing at the newest instance.
        if (staticActivity != this) {
            staticActivity = this;
        }

        Configuration cfg = getResources().getConfiguration();

        // Maps the platform orientation to this screen's 0/1 code before a layout is chosen from
        // it.
        if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 0;
        } else if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 1;
        }

        // Restores the tab saved by onSaveInstanceState; without saved state the field keeps its
        // default of 0.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("selectTabNumber");
        }

        // Lists are created only when null. Rows left by an earlier instance are therefore kept
        // and redrawn rather than loaded again.
        if (competitionType == 1) {
            if (allRankItems == null) {
                allRankItems = new ArrayList<NonchessMyRankItem>();
            }

            if (otherRankItems == null) {
                otherRankItems = new ArrayList<NonchessMyRankItem>();
            }

            if (displayRankList == null) {
                displayRankList = new LinkedList<NonchessMyRankItem>();
            }

            if (otherDisplayList == null) {
                otherDisplayList = new ArrayList<NonchessMyRankItem>();
            }

            if (pageBuffer == null) {
                pageBuffer = new ArrayList<NonchessMyRankItem>();
            }

            if (otherPageBuffer == null) {
                otherPageBuffer = new ArrayList<NonchessMyRankItem>();
            }
            // setContentView runs here, after requestWindowFeature in onCreate; the platform
            // requires the window feature to be requested first.
            if (orientation == 0) {
                setContentView(layoutId("dk_main_nonchess_port"));
            } else if (orientation == 1) {
                setContentView(layoutId("dk_main_nonchess_land"));
            }
        } else if (competitionType == 0) {
            if (chessRankItems == null) {
                chessRankItems = new ArrayList<OrderItem>();
            }


            if (orientation == 0) {
                setContentView(layoutId("dk_main_chess_port"));
            } else if (orientation == 1) {
                setContentView(layoutId("dk_main_chess_land"));
            }
        }

        // Rankings preloaded by the caller. switchContent seeds the static lists from them while
        // those lists are still empty.
        if (myRankList == null) {
            myRankList = (ArrayList<NonchessMyRankItem>) intent.getSerializableExtra("myranks");
        }

        if (rankList == null) {
            rankList = (ArrayList<NonchessMyRankItem>) intent.getSerializableExtra("ranks");
        }

        // Read on every call, unlike the lists above; it defaults to 0 when the extra is absent.
        userRankIndex = intent.getIntExtra("rank_user_index", 0);

        // Makes the window background fully transparent (color value 0).
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Chess screens listen for award changes and non-chess screens for nickname updates; the
        // other receiver field stays null.
        if (competitionType == 0) {
            IntentFilter intentFilter = new IntentFilter("com.bridetra.competition.chess.award.change");
            awardReceiver = new AwardChangeReceiver();
            registerReceiver(awardReceiver, intentFilter);
        } else if (competitionType == 1) {
            IntentFilter intentFilter = new IntentFilter("com.bridetra.competition.nonchess.update.nickname");
            nicknameReceiver = new NicknameChangeReceiver();
            registerReceiver(nicknameReceiver, intentFilter);
        }
    }

    /**
     * Shows the overlay, hides the empty tip and posts the top-rank request as type 15. The result
     * returns through onResponse or onPaymentError with that same type. A null or empty
     * competition id only shows a toast.
     */
    private void fetchTopRank(String competionId, String sessionId) {
        if (competionId != null && !"".equals(competionId)) {
            showLoadingLayout();

            emptyTipText.setVisibility(View.GONE);

            String postDataStr = RequestBuilder.getInstance().buildTopRankParams(competionId, sessionId);

            // The host comes from a string resource. The number is the request type that the
            // callbacks receive back.
            RequestManager.getStore().sendRequest(ResourceUtil.getString(this, "dk_host_gamesdk") + "/standalone/nonchessTopRank", 15, postDataStr, this);

        } else {
            Toast.makeText(this, "Illegal competitionid", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern for the user's rank list, as request type 14. The three ids are checked in
     * order, so the toast names the first one that is null or empty.
     */
    private void fetchMyRankList(String userId, String sessionId, String competionId) {
        if (userId != null && !"".equals(userId)) {
            if (sessionId != null && !"".equals(sessionId)) {
                if (competionId != null && !"".equals(competionId)) {
                    showLoadingLayout();

                    emptyTipText.setVisibility(View.GONE);

                    String postDataStr = RequestBuilder.getInstance().buildRankListParams(userId, sessionId, competionId);

                    RequestManager.getStore().sendRequest(ResourceUtil.getString(this, "dk_host_gamesdk") + "/standalone/nonchessRankList", 14,
                            postDataStr, this);
                } else {
                    Toast.makeText(this, "Illegal competitionid", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Illegal sessionid", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Illegal userid", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives the chosen tab the selected background and the other two the normal one. The two
     * others are raised first and the chosen tab last, so it is drawn over both. An index outside
     * 0 to 2 changes nothing.
     */
    private void selectNonchessTab(int index) {
        switch (index) {
            case 0:  // "我的排行"
                myRankTab.setBackgroundResource(drawableId("dk_btn_tab_selected"));
                topRankTab.setBackgroundResource(drawableId("dk_btn_tab_normal"));
                rulesTab.setBackgroundResource(drawableId("dk_btn_tab_normal"));
                rulesTab.bringToFront();
                topRankTab.bringToFront();
                tabLayout.bringChildToFront(myRankTab);
                break;
            case 1:  // "排行榜"
                myRankTab.setBackgroundResource(drawableId("dk_btn_tab_normal"));
                topRankTab.setBackgroundResource(drawableId("dk_btn_tab_selected"));
                rulesTab.setBackgroundResource(drawableId("dk_btn_tab_normal"));
                myRankTab.bringToFront();
                rulesTab.bringToFront();
                tabLayout.bringChildToFront(topRankTab);
                break;
            case 2:  // "比赛规则"
                myRankTab.setBackgroundResource(drawableId("dk_btn_tab_normal"));
                topRankTab.setBackgroundResource(drawableId("dk_btn_tab_normal"));
                rulesTab.setBackgroundResource(drawableId("dk_btn_tab_selected"));
                myRankTab.bringToFront();
                topRankTab.bringToFront();
                tabLayout.bringChildToFront(rulesTab);
                break;
            default:
                break;
        }
    }

    /**
     * Same copy as prependPage, but the slice goes after the last row. onLoadMore passes the old
     * pageEnd as startIndex.
     */
    private void appendPage(int startIndex, int endIndex) {
        pageBuffer.clear();
        for (int idx = startIndex; idx < endIndex; idx++) {
            pageBuffer.add(allRankItems.get(idx));
        }
        displayRankList.addAll(displayRankList.size(), pageBuffer);
    }

    /**
     * Request type 16, the chess attend list that onResponse hands to chessRankAdapter. The id
     * checks and overlay handling match fetchMyRankList.
     */
    private void fetchAttends(String userId, String sessionId, String competionId) {
        if (userId != null && !"".equals(userId)) {
            if (sessionId != null && !"".equals(sessionId)) {
                if (competionId != null && !"".equals(competionId)) {
                    showLoadingLayout();

                    emptyTipText.setVisibility(View.GONE);

                    String postDataStr = RequestBuilder.getInstance().buildAttendsParams(userId, sessionId, competionId);

                    RequestManager.getStore().sendRequest(ResourceUtil.getString(this, "dk_host_gamesdk") + "/standalone/queryAttends", 16,
                            postDataStr, this);
                } else {
                    Toast.makeText(this, "Illegal competitionid", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Illegal sessionid", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Illegal userid", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Two-tab version of selectNonchessTab: 0 is the match list and 1 the rules.
     */
    private void selectChessTab(int index) {
        switch (index) {
            case 0:  // "我的赛事"
                myPartMatchTab.setBackgroundResource(drawableId("dk_btn_tab_selected"));
                rulesTab.setBackgroundResource(drawableId("dk_btn_tab_normal"));
                rulesTab.bringToFront();
                tabLayout.bringChildToFront(myPartMatchTab);
                break;
            case 1:  // "比赛规则"
                myPartMatchTab.setBackgroundResource(drawableId("dk_btn_tab_normal"));
                rulesTab.setBackgroundResource(drawableId("dk_btn_tab_selected"));
                myPartMatchTab.bringToFront();
                tabLayout.bringChildToFront(rulesTab);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the list or rules view for the tab into the content area, then fills the list. The
     * first visit seeds the static lists from the intent extras; later visits rebind the data
     * already held.
     */
    private void switchContent(int index) {
        // The list and rules views are reused across tab switches, so the current one must be
        // detached before the other is added.
        contentLayout.removeAllViews();

        if (competitionType == 1) {
            if (index == 0 || index == 1) { // myRankTab or topRankTab
                contentLayout.addView(listContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
            } else if (index == 2) { // rulesTab
                contentLayout.addView(rulesView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
            }
        } else if (competitionType == 0) {// 棋牌赛事
            if (index == 0) { // 我的赛事
                contentLayout.addView(listContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
            } else if (index == 1) { // 比赛规则
                contentLayout.addView(rulesView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
            }
        }

        if (index == 0) { // "我的排名"
            if (competitionType == 1) {
                listView.setRankAdapter(myRankAdapter);

                // These flags come from earlier loads and are applied before any seeding; the
                // seeding below may change them again through the handler.
                listView.setPullDownEnabled(hasPrevPage);
                listView.setLoadMoreEnabled(hasNextPage);

                // Seeding needs empty static rows plus both a user and a competition. Otherwise
                // the rows kept from an earlier visit or instance are rebound as they are.
                if ((allRankItems != null && allRankItems.size() == 0)
                        && (userInfo != null && competitionItem != null)) {
                    if (myRankList != null && myRankList.size() != 0) {
                        emptyTipText.setVisibility(View.GONE);

                        displayRankList.clear();
                        allRankItems.addAll(myRankList);

                        totalCount = allRankItems.size();

                        // Centers a ten-row window on the user, then shifts it to fit inside the
                        // list. With 30 rows and userRankIndex 12 the window is 7 to 17. With
                        // index 2 it is 0 to 10. With index 28, pageStart 23 is pulled back to 20
                        // and pageEnd 33 is cut to 30.
                        if (allRankItems.size() > pageSize) {
                            pageStart = (userRankIndex - (pageSize / 2)) < 0 ? 0 : (userRankIndex - (pageSize / 2));
                            pageStart = pageStart < (totalCount - pageSize) ? pageStart : (totalCount - pageSize);
                            pageEnd = (userRankIndex + (pageSize / 2)) < pageSize ? pageSize
                                    : (userRankIndex + (pageSize / 2));
                            pageEnd = pageEnd < totalCount ? pageEnd : totalCount;
                            for (int idx = pageStart; idx < pageEnd; idx++) {
                                pageBuffer.add(allRankItems.get(idx));
                            }
                            displayRankList.addAll(0, pageBuffer);

                            // Message 11 binds the window and scrolls to the user's row. The
                            // adapter update runs through the handler instead of inline.
                            Message msg = handler.obtainMessage(11);
                            handler.sendMessage(msg);
                        } else {
                            // Ten rows or fewer are shown at once, and message 10 turns paging off
                            // in both directions.
                            pageBuffer.addAll(allRankItems);
                            displayRankList.addAll(allRankItems);

                            Message msg = handler.obtainMessage(10);
                            handler.sendMessage(msg);
                        }
                    } else {
                        // No preloaded rows: paging is turned off and the empty tip is shown.
                        hasPrevPage = false;
                        hasNextPage = false;
                        listView.setLoadMoreEnabled(hasNextPage);
                        listView.setPullDownEnabled(hasPrevPage);

                        emptyTipText.setVisibility(View.VISIBLE);
                        emptyTipText.setText(stringId("dk_rank_null"));
                    }
                } else {
                    // On a revisit the kept rows are rebound and the list scrolls back to the last
                    // pull-down position. Fewer rows than a page means there is nothing to page
                    // to.
                    emptyTipText.setVisibility(View.GONE);
                    myRankAdapter.setRankList(displayRankList);
                    listView.setSelection(selectionIndex);

                    if (myRankAdapter.getCount() < pageSize) {
                        listView.setPullDownEnabled(false);
                        listView.setLoadMoreEnabled(false);
                    }
                }
            }
        } else if (index == 1) { // "排行榜"
            if (competitionType == 1) {
                listView.setRankAdapter(topRankAdapter);

                // The top ranking always starts at row 0, so pulling down is never offered on this
                // tab.
                listView.setPullDownEnabled(false);
                listView.setLoadMoreEnabled(hasNextTopPage);
                // Seeded like the my-rank tab, but it needs only a competition. It shows whole
                // pages from the top instead of a window around the user.
                if (otherRankItems != null
                        && otherRankItems.size() == 0 && competitionItem != null) {
                    if (rankList != null && rankList.size() != 0) {
                        emptyTipText.setVisibility(View.GONE);

                        otherDisplayList.clear();
                        otherRankItems.addAll(rankList);

                        // Local count, separate from the static totalCount used by the my-rank
                        // tab. Pages are rounded up: 23 rows give 3 pages, and rows 0 to 9 are
                        // shown as page 1.
                        int totalCount = otherRankItems.size();
                        if (totalCount > pageSize) {
                            otherPageCount = totalCount / pageSize;
                            if (totalCount % pageSize != 0) {
                                otherPageCount++;
                            }
                            otherCurrentPage = 1;

                            int phase = otherCurrentPage * pageSize;
                            for (int idx = 0; idx < phase; idx++) {
                                otherPageBuffer.add(otherRankItems.get(idx));
                            }
                            otherDisplayList.addAll(otherPageBuffer);

                            Message msg = handler.obtainMessage(13);
                            handler.sendMessage(msg);
                        } else {
                            otherDisplayList.addAll(otherRankItems);

                            Message msg = handler.obtainMessage(12);
                            handler.sendMessage(msg);
                        }
                    } else {
                        // No preloaded rows: load-more is turned off and the empty tip is shown.
                        hasNextTopPage = false;
                        listView.setLoadMoreEnabled(hasNextTopPage);

                        emptyTipText.setVisibility(View.VISIBLE);
                        emptyTipText.setText(stringId("dk_rank_null"));
                    }
                } else {
                    emptyTipText.setVisibility(View.GONE);
                    topRankAdapter.setTopRankList(otherDisplayList, orientation);
                }
            } else if (competitionType == 0) {
                // In the chess layout tab 1 is the rules view, so the rules and award HTML are
                // shown here.
                hideLoadingLayout();
                rulesText.setText(Html.fromHtml(competitionItem.getCompetitionRules()));
                awardText.setText(Html.fromHtml(competitionItem.getCompetitionAward()));
            }


        } else if (index == 2) { // "比赛规则"
            // Rules and award texts come from the competition item as HTML.
            hideLoadingLayout();
            rulesText.setText(Html.fromHtml(competitionItem.getCompetitionRules()));
            awardText.setText(Html.fromHtml(competitionItem.getCompetitionAward()));
        }
    }

    /**
     * Empties and drops every static list and adapter, and resets the indices and flags. The next
     * instance then starts from empty lists and seeds or fetches again. Called from onDestroy.
     */
    private void clearCachedData() {
        if (allRankItems != null) {
            allRankItems.clear();
            allRankItems = null;
        }

        if (pageBuffer != null) {
            pageBuffer.clear();
            pageBuffer = null;
        }

        if (displayRankList != null) {
            displayRankList.clear();
            displayRankList = null;
        }

        if (otherRankItems != null) {
            otherRankItems.clear();
            otherRankItems = null;
        }

        if (otherPageBuffer != null) {
            otherPageBuffer.clear();
            otherPageBuffer = null;
        }

        if (otherDisplayList != null) {
            otherDisplayList.clear();
            otherDisplayList = null;
        }

        if (chessRankItems != null) {
            chessRankItems.clear();
            chessRankItems = null;
        }

        if (myRankAdapter != null) {
            myRankAdapter = null;
        }

        if (topRankAdapter != null) {
            topRankAdapter = null;
        }

        if (chessRankAdapter != null) {
            chessRankAdapter = null;
        }

        userRankIndex = 0;
        initialStartIndex = 0;

        totalCount = 0;
        pageStart = 0;
        pageEnd = 0;

        otherPageCount = 0;
        otherCurrentPage = 0;

        hasPrevPage = true;
        hasNextPage = true;
        hasNextTopPage = true;
    }

    /**
     * Binds every view of the current content view and restores paging state and adapters from the
     * static fields. Runs from onCreate and again after each rotation, because setContentView
     * replaces the whole view tree.
     */
    private void initViews() {
        userInfoLayout = (RelativeLayout) findViewById(viewId("userInfoLayout"));
        // Posted so it runs once the layout is attached; it stretches the header to the full
        // display width.
        userInfoLayout.post(new Runnable() {
            @Override
            public void run() {
                int length = getWindowManager().getDefaultDisplay().getWidth();

                ViewGroup.LayoutParams params = userInfoLayout.getLayoutParams();
                params.width = length;
                userInfoLayout.setLayoutParams(params);
            }
        });

        loadingLayout = (RelativeLayout) findViewById(viewId("loadingLayout"));
        loadingView = findViewById(viewId("loadingView"));

        closeButton = (Button) findViewById(viewId("btnClose"));
        closeButton.setOnClickListener(new ButtonClickListener());

        accountSetButton = (Button) findViewById(viewId("btnAccountSet"));
        accountSetButton.setOnClickListener(new ButtonClickListener());

        titleText = (TextView) findViewById(viewId("txtCompetitionTitle"));
        if (competitionItem != null) {
            titleText.setText(competitionItem.getCompetitionTitle());
        }

        userNameText = (TextView) findViewById(viewId("txtUserName"));

        // text of Award
        if (orientation == 1) {
            // Only in landscape is an award title view looked up and filled here.
            awardTitleText = (TextView) findViewById(viewId("txtAward"));
            awardTitleText.setText(competitionItem.getCompetitionAwardTitle());
        }

        tabLayout = (RelativeLayout) findViewById(viewId("btnRankLayout"));

        // Rank tabs
        if (competitionType == 0) {
            myPartMatchTab = (ImageView) findViewById(viewId("imgMyPartMatch"));
            myPartMatchTab.setOnClickListener(new ButtonClickListener());
        } else if (competitionType == 1) {
            myRankTab = (ImageView) findViewById(viewId("imgMyRank"));
            topRankTab = (ImageView) findViewById(viewId("imgTopRank"));
            myRankTab.setOnClickListener(new ButtonClickListener());
            topRankTab.setOnClickListener(new ButtonClickListener());
        }

        rulesTab = (ImageView) findViewById(viewId("imgRules"));
        rulesTab.setOnClickListener(new ButtonClickListener());

        contentLayout = (LinearLayout) findViewById(viewId("rank_content_layout"));

        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }

        // The list and rules views are inflated detached from any parent; switchContent adds one
        // of them to contentLayout.
        listContainer = inflater.inflate(layoutId("dk_rank_listview_nonchess"), null);
        emptyTipText = (TextView) listContainer.findViewById(viewId("txtLoadNullTip"));

        listView = (PullRefreshListView) listContainer.findViewById(viewId("rankListViewNonchess"));

        if (competitionType == 1) {
            if (selectedTab == 0) {
                listView.setPullDownEnabled(hasPrevPage);
                listView.setLoadMoreEnabled(hasNextPage);

                // Turns paging off at the ends of a window already loaded by an earlier instance.
                // pageStart 0 means there is nothing above, and pageEnd equal to totalCount means
                // nothing below.
                if (allRankItems != null && allRankItems.size() != 0) {
                    if (pageStart == 0) {
                        hasPrevPage = false;
                        listView.setPullDownEnabled(hasPrevPage);
                    }

                    if (pageEnd == totalCount) {
                        hasNextPage = false;
                        listView.setLoadMoreEnabled(hasNextPage);
                    }
                }
            } else if (selectedTab == 1) {
                listView.setPullDownEnabled(false);
                listView.setLoadMoreEnabled(hasNextTopPage);
            }
        }

        listView.setPullRefreshListener(this);

        rulesView = inflater.inflate(layoutId("dk_rank_view_rules"), null);

        rulesText = (TextView) rulesView.findViewById(viewId("rank_rules_text"));
        awardText = (TextView) rulesView.findViewById(viewId("rank_award_text"));

        if (competitionType == 1) {
            // Adapters are created once and kept in static fields, so after a rotation the same
            // adapter and its rows are bound again.
            if (myRankAdapter == null && userInfo != null) {
                myRankAdapter = new NonchessRankAdapter(this, userInfo.getUserId());
            }

            if (topRankAdapter == null) {
                topRankAdapter = new NonchessMyRankAdapter(this, userInfo.getUserId(), orientation);
            }

            selectNonchessTab(selectedTab);
        } else if (competitionType == 0) {
            if (chessRankAdapter == null) {
                // Uses the static activity reference as Context, with the user, session and
                // competition values the adapter needs.
                chessRankAdapter = new ChessRankAdapter(staticActivity);
                chessRankAdapter.setCompetitionInfo(this.userInfo.getUserId(), this.userInfo.getSessionId(),
                        competitionItem.getCompetitionID(), competitionItem.getCompetitionTitle());
            }
            selectChessTab(selectedTab);
        }

        // Must follow tab selection and adapter creation, because it binds those adapters to
        // listView.
        switchContent(selectedTab);

        if (competitionType == 1) {
            if (selectedTab == 1) {
                // Passes the current orientation to the reused top-rank adapter, which received
                // the orientation in force when it was created.
                topRankAdapter.setOrientation(orientation);
            }
        }

        if (orientation == 0) {
            gameTipIcon = (ImageView) findViewById(viewId("dkGameTipIcon"));
            gameTipIcon.setImageResource(drawableId("dk_game_competition_icon"));
        }
    }

    /**
     * Enlarges the cup image 1.4 times about its center (half the width and height, via a shift by
     * one) and spins it a full turn every 5000 ms without end, at a steady rate. fillAfter keeps
     * the last applied frame.
     */
    final void startCupAnimation() {
        final ImageView pic = (ImageView) findViewById(viewId("competition_cup_bg"));

        // 扩大纹理
        Matrix matrix = pic.getImageMatrix();
        matrix.postScale(1.4f, 1.4f, pic.getWidth() >> 1, pic.getHeight() >> 1);
        pic.setImageMatrix(matrix);
        pic.invalidate();

        // 加入动画
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setRepeatMode(Animation.RESTART);
        anim.setInterpolator(new LinearInterpolator());
        anim.setFillAfter(true);
        anim.setDuration(5000);
        anim.setRepeatCount(Animation.INFINITE);// 设置动画循环

        // 必须要让图片的父控件界限设置为false，才不会导致动画图片的显示不全
        ((ViewGroup) pic.getParent()).setClipChildren(false);
        pic.startAnimation(anim);
    }

    /**
     * Shows the overlay and starts the frame animation taken from the loading view's background.
     * The start is posted, so it runs on a later pass of the UI message queue rather than during
     * the current call.
     */
    private void showLoadingLayout() {
        if (View.GONE == loadingLayout.getVisibility()) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        loadingAnimation = (AnimationDrawable) loadingView.getBackground();

        loadingLayout.post(new Runnable() {
            @Override
            public void run() {
                loadingAnimation.start();
            }
        });
    }

    /**
     * Called when the user pulls past the bottom. Tab 0 extends the window downward by up to ten
     * rows: with pageEnd 17 and 30 rows it appends 17 to 27, and next time 27 to 30. Tab 1 appends
     * the next page of the top ranking.
     */
    @Override
    public void onLoadMore() {
        if (competitionType == 1) {
            if (selectedTab == 0) {
                int currentPageStart = pageEnd;
                pageEnd += pageSize;
                if (pageEnd > totalCount) {
                    pageEnd = totalCount;
                }

                appendPage(currentPageStart, pageEnd);

                handler.sendEmptyMessage(0);
            } else if (selectedTab == 1) {
                // Pages are 1-based: page p covers rows (p-1)*10 up to p*10, except the last,
                // which runs to the end of the list. With 23 rows, page 2 adds 10 to 19 and page 3
                // adds 20 to 22; a further call is clamped back to 3 and adds nothing.
                otherCurrentPage += 1;
                if (otherCurrentPage > otherPageCount) {
                    otherCurrentPage = otherPageCount;
                } else {
                    int startIndex = (otherCurrentPage - 1) * pageSize;

                    otherPageBuffer.clear();

                    if (otherCurrentPage < otherPageCount) {
                        int limit = startIndex + pageSize;
                        for (int idx = startIndex; idx < limit; idx++) {
                            otherPageBuffer.add(otherRankItems.get(idx));
                        }

                        otherDisplayList.addAll(otherPageBuffer);
                    } else if (otherCurrentPage == otherPageCount) {
                        int pageLimit = otherRankItems.size();
                        for (int idx = startIndex; idx < pageLimit; idx++) {
                            otherPageBuffer.add(otherRankItems.get(idx));
                        }

                        otherDisplayList.addAll(otherPageBuffer);
                    }

                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Extends the window upward by up to ten rows and keeps the user in view. With pageStart 7 and
     * userRankIndex 12 it prepends rows 0 to 7, sets pageStart to 0 and selectionIndex to 12, the
     * user's row counted from the new top.
     */
    @Override
    public void onPullDown() {
        int currentPageStart = pageStart;
        pageStart -= pageSize;
        if (pageStart < 0) {
            pageStart = 0;
        }

        prependPage(pageStart, currentPageStart);
        selectionIndex = userRankIndex - pageStart;

        handler.sendEmptyMessage(1);
    }

    /**
     * The platform calls this only for configuration changes the activity handles itself, so the
     * instance and its fields survive. The layout for the new orientation is set and initViews
     * rebinds it from the static data. The nickname is written again into the freshly inflated
     * header.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 1;

            if (competitionType == 1) {
                setContentView(layoutId("dk_main_nonchess_land"));
            } else if (competitionType == 0) {
                setContentView(layoutId("dk_main_chess_land"));
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 0;

            if (competitionType == 1) {
                setContentView(layoutId("dk_main_nonchess_port"));
            } else if (competitionType == 0) {
                setContentView(layoutId("dk_main_chess_port"));
            }
        }

        initViews();
        
        String nickname = ApiFactory.getService().getCurrentUser().getNickname();
        if (nickname != null && !"".equals(nickname)) {
            userNameText.setText(nickname);
        } else {
            userNameText.setText(stringId("dk_user_nickname_default"));
        }
    }

    /**
     * If the platform has no application context, the app's launch activity is started with
     * CLEAR_TOP and this screen finishes without building any state. Otherwise state is
     * initialized before the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate. requestWindowFeature also has to precede setContentView,
        // which happens later in initState.
        setTrackingEnabled(true);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (null == DKPlatform.getInstance().getApplicationContext()) {
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            initState(savedInstanceState);

            initViews();
        }
    }

    /**
     * Mirrors onCreate: receivers are unregistered and static data cleared only when the platform
     * context exists, the same case in which initState registered them.
     */
    @Override
    protected void onDestroy() {
        if (null != DKPlatform.getInstance().getApplicationContext()) {
            if (competitionType == 0) {
                unregisterReceiver(awardReceiver);
            } else if (competitionType == 1) {
                unregisterReceiver(nicknameReceiver);
            }
            clearCachedData();
        }
        super.onDestroy();
    }

    /**
     * Back finishes the screen and tells the platform's close callback that the rank module was
     * left; the key event still goes on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            DKPlatform.getInstance().getCloseRankCallback().onLeaveDKRankModule();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * The nickname is re-read from the current user each time the screen returns, with a default
     * string when it is null or empty. Only the adapter of the visible tab is then redrawn.
     */
    @Override
    protected void onResume() {
        super.onResume();
       
        String nickname = ApiFactory.getService().getCurrentUser().getNickname();
        if (nickname != null && !"".equals(nickname)) {
            userNameText.setText(nickname);
        } else {
            userNameText.setText(stringId("dk_user_nickname_default"));
        }
        
        if (competitionType == 0) {
            if (selectedTab == 0) {
                if (chessRankAdapter != null) {
                    chessRankAdapter.notifyDataSetChanged();
                }
            }
        } else if (competitionType == 1) {
            if (selectedTab == 0) {
                if (myRankAdapter != null) {
                    myRankAdapter.notifyDataSetChanged();
                }
            } else if (selectedTab == 1) {
                if (topRankAdapter != null) {
                    topRankAdapter.notifyDataSetChanged();
                }
            }
            
        }
    }

    /**
     * Only the tab index is saved; the rows live in the static fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectTabNumber", selectedTab);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Registered for non-chess screens. On a nickname update the visible tab is redrawn: tab 1 by
     * passing the orientation to its adapter again, tab 0 by notifying its adapter.
     */
    class NicknameChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bridetra.competition.nonchess.update.nickname".equals(action)) {
                if (selectedTab == 1) {
                    topRankAdapter.setOrientation(orientation);
                } else if (selectedTab == 0) {
                    myRankAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Registered for chess screens. The extra gives a position in chessRankItems, and -1, the
     * default when the extra is missing, is ignored. The item's status is set to 2 and the list is
     * redrawn.
     */
    class AwardChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bridetra.competition.chess.award.change".equals(action)) {
                int index = intent.getIntExtra("dk_competition_chess_index_award", -1);
                if (index != -1) {
                    OrderItem item = chessRankItems.get(index);
                    item.setStatus(2);
                    chessRankAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Created with the activity on the UI thread, so its messages run there. Each code binds rows
     * to an adapter and sets the paging flags: 0 and 1 follow my-rank load-more and pull-down, 2
     * top-rank load-more, 10 and 11 the first my-rank fill, 12 and 13 the first top-rank fill, and
     * 14 the chess list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    myRankAdapter.setRankList(displayRankList);

                    listView.setPullDownEnabled(hasPrevPage);
                    listView.setLoadMoreEnabled(hasNextPage);
                    break;
                case 1:
                    myRankAdapter.setRankList(displayRankList);

                    listView.setPullDownEnabled(hasPrevPage);
                    listView.setLoadMoreEnabled(hasNextPage);

                    // Keeps the user's row in view after rows were added above it.
                    listView.setSelection(selectionIndex);
                    break;
                case 2:
                    topRankAdapter.setTopRankList(otherDisplayList, orientation);

                    listView.setLoadMoreEnabled(hasNextTopPage);
                    break;
                case 10:
                    myRankAdapter.setRankList(displayRankList);

                    // All rows fit on one page, so paging is off in both directions.
                    hasPrevPage = false;
                    hasNextPage = false;
                    listView.setLoadMoreEnabled(hasNextPage);
                    listView.setPullDownEnabled(hasPrevPage);
                    break;
                case 11:
                    // Records where the first window began, then scrolls to the user's row inside
                    // it; userRankIndex 12 with pageStart 7 selects row 5.
                    initialStartIndex = pageStart;

                    myRankAdapter.setRankList(displayRankList);
                    listView.setPullDownEnabled(hasPrevPage);
                    listView.setLoadMoreEnabled(hasNextPage);

                    listView.setSelection(userRankIndex - pageStart);
                    break;
                case 12:
                    topRankAdapter.setTopRankList(otherDisplayList, orientation);

                    // The whole top ranking fits on one page, so load-more is turned off.
                    hasNextTopPage = false;
                    listView.setLoadMoreEnabled(hasNextTopPage);
                    break;
                case 13:
                    topRankAdapter.setTopRankList(otherDisplayList, orientation);

                    // First of several pages: scroll back to the top.
                    listView.setSelection(0);
                    break;
                case 14:
                    chessRankAdapter.setAttendList(chessRankItems);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by the close, account and tab buttons; clicks that ClickGuard flags as too rapid are
     * dropped. Ids are resolved by resource name on each click and compared with the clicked view.
     */
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!ClickGuard.getInstance().checkRapidClick()) {

                int buttonCloseId = ResourceUtil.getViewId(staticActivity, "btnClose");
                if (buttonCloseId == v.getId()) {
                    DKCPSelfRankActivity.this.finish();
                    DKPlatform.getInstance().getCloseRankCallback().onLeaveDKRankModule();
                    return;
                }

                int accountSetButtonId = ResourceUtil.getViewId(staticActivity, "btnAccountSet");
                if (accountSetButtonId == v.getId()) {
                    Intent acctSetIntent = new Intent(DKCPSelfRankActivity.this, DKAccountManagerActivity.class);
                    DKCPSelfRankActivity.this.startActivity(acctSetIntent);
                    return;
                }

                int resId = ResourceUtil.getViewId(staticActivity, "imgMyRank");
                int imgMyPartMatchId = ResourceUtil.getViewId(staticActivity, "imgMyPartMatch");
                int imgTopRankId = ResourceUtil.getViewId(staticActivity, "imgTopRank");
                int imgRulesId = ResourceUtil.getViewId(staticActivity, "imgRules");
                // The my-rank and my-match tabs both map to 0. Rules is the last tab, so it maps
                // to 2 when there are three tabs and to 1 when there are two.
                if (resId == v.getId() || imgMyPartMatchId == v.getId()) {
                    selectedTab = 0;
                } else if (imgTopRankId == v.getId()) {
                    selectedTab = 1;
                } else if (imgRulesId == v.getId()) {
                    if (competitionType == 1) {
                        selectedTab = 2;
                    } else if (competitionType == 0) {
                        selectedTab = 1;
                    }
                }

                if (competitionType == 1) {
                    selectNonchessTab(selectedTab);
                } else if (competitionType == 0) {
                    selectChessTab(selectedTab);
                }

                switchContent(selectedTab);
            }
        }
    }

    @Override
    public void onAsyncResult(CallbackResult result, int reqType) {
    }

    @Override
    public void onPaymentError(int reqType, int status, int errorCode, String errMsg) {
        // Any failed request hides the overlay and turns paging off in both directions.
        hideLoadingLayout();
        listView.setPullDownEnabled(false);
        listView.setLoadMoreEnabled(false);
        // Error code 1004 restarts the app. Other codes show a toast matched to the request type:
        // 14 and 15 are the rankings and 16 the chess attends; any other type shows nothing.
        if (1004 == errorCode) {
            restartApp();
        } else {
            switch (reqType) {
	            case 14:
	                Toast.makeText(staticActivity, stringId("dk_rank_null"), Toast.LENGTH_SHORT).show();
	                break;
	            case 15:
	                Toast.makeText(staticActivity, stringId("dk_rank_null"), Toast.LENGTH_SHORT).show();
	                break;
	            case 16:
	                Toast.makeText(staticActivity, stringId("dk_chess_rank_null"), Toast.LENGTH_SHORT).show();
	                break;
            }            
        }
    }

    @Override
    public void onProgress(long readBytes, long total, int reqType) {
    }

    /**
     * A result is used only when its error code is 0 and its target static list is still empty, so
     * a repeated response adds no duplicates. Filling follows the same rules as the seeding in
     * switchContent.
     */
    @Override
    public void onResponse(int reqType, BaseResponse responseInfo, int requestId) {
        hideLoadingLayout();

        switch (reqType) {
            case 15:
                NonchessTopRankResponse nonchessTopRankResponse = (NonchessTopRankResponse) responseInfo;
                if (responseInfo.getErrorCode() == 0) {
                    if (otherRankItems != null
                            && otherRankItems.size() == 0) {
                        // An empty top ranking from the server turns load-more off and shows the
                        // empty tip.
                        if (nonchessTopRankResponse.getRankItems().size() != 0) {

                            emptyTipText.setVisibility(View.GONE);

                            otherDisplayList.clear();
                            otherRankItems.addAll(nonchessTopRankResponse.getRankItems());

                            int totalCount = otherRankItems.size();
                            if (totalCount > pageSize) {
                                otherPageCount = totalCount / pageSize;
                                if (totalCount % pageSize != 0) {
                                    otherPageCount++;
                                }
                                otherCurrentPage = 1;

                                int phase = otherCurrentPage * pageSize;
                                for (int idx = 0; idx < phase; idx++) {
                                    otherPageBuffer.add(otherRankItems.get(idx));
                                }
                                otherDisplayList.addAll(otherPageBuffer);

                                Message msg = handler.obtainMessage(13);
                                handler.sendMessage(msg);
                            } else {
                                otherDisplayList.addAll(otherRankItems);

                                Message msg = handler.obtainMessage(12);
                                handler.sendMessage(msg);
                            }
                        } else {
                            hasNextTopPage = false;
                            listView.setLoadMoreEnabled(hasNextTopPage);

                            emptyTipText.setVisibility(View.VISIBLE);
                            emptyTipText.setText(stringId("dk_rank_null"));
                        }
                    }
                }
                break;
            case 14:
                NonchessRankListResponse nonchessRankListResponse = (NonchessRankListResponse) responseInfo;
                if (responseInfo.getErrorCode() == 0) {
                    if (allRankItems != null && allRankItems.size() == 0) {
                        if (nonchessRankListResponse.getRankItems().size() != 0) {
                            emptyTipText.setVisibility(View.GONE);

                            displayRankList.clear();
                            allRankItems.addAll(nonchessRankListResponse.getRankItems());

                            // The server's rank for the user replaces the intent extra as the
                            // center of the window.
                            userRankIndex = nonchessRankListResponse.getMyRank();

                            totalCount = allRankItems.size();
                            if (allRankItems.size() > pageSize) {
                                pageStart = (userRankIndex - (pageSize / 2)) < 0 ? 0 : (userRankIndex - (pageSize / 2));
                                pageStart = pageStart < (totalCount - pageSize) ? pageStart : (totalCount - pageSize);
                                pageEnd = (userRankIndex + (pageSize / 2)) < pageSize ? pageSize
                                        : (userRankIndex + (pageSize / 2));
                                pageEnd = pageEnd < totalCount ? pageEnd : totalCount;
                                for (int idx = pageStart; idx < pageEnd; idx++) {
                                    pageBuffer.add(allRankItems.get(idx));
                                }
                                displayRankList.addAll(0, pageBuffer);

                                Message msg = handler.obtainMessage(11);
                                handler.sendMessage(msg);
                            } else {
                                pageBuffer.addAll(allRankItems);
                                displayRankList.addAll(allRankItems);

                                Message msg = handler.obtainMessage(10);
                                handler.sendMessage(msg);
                            }
                        } else {
                            // An empty rank list from the server turns paging off and shows the
                            // empty tip.
                            hasPrevPage = false;
                            hasNextPage = false;
                            listView.setLoadMoreEnabled(hasNextPage);
                            listView.setPullDownEnabled(hasPrevPage);

                            emptyTipText.setVisibility(View.VISIBLE);
                            emptyTipText.setText(stringId("dk_rank_null"));
                        }
                    }
                }
                break;
            case 16:
                OrderListResult orderListResult = (OrderListResult) responseInfo;
                if (responseInfo.getErrorCode() == 0) {
                    if (chessRankItems != null && chessRankItems.size() == 0) {
                        if (orderListResult.getOrders().size() != 0) {
                            emptyTipText.setVisibility(View.GONE);

                            // Chess rows reach the adapter through message 14; an empty list shows
                            // the chess empty tip instead.
                            chessRankItems.addAll(orderListResult.getOrders());
                            Message imsg = handler.obtainMessage(14);
                            handler.sendMessage(imsg);

                        } else {
                            emptyTipText.setVisibility(View.VISIBLE);
                            emptyTipText.setText(stringId("dk_chess_rank_null"));
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
