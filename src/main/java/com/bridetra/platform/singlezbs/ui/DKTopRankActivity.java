/*
 * Shows a competition's ranking list, loaded from the server and displayed in a ListView through a
 * RankAdapter, with separate portrait and landscape layouts. The participation item and both
 * titles are static, so they outlive a single instance until releaseData clears them. onCreate
 * runs initData and then initViews. initViews sends the rank request only while the item list is
 * empty. The reply arrives in onResponse or onPaymentError, which fill the list or report the
 * error. A rotation reinflates the layout and reruns initViews, which reuses items that are
 * already loaded.
 */
package com.bridetra.platform.singlezbs.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.adapter.RankAdapter;
import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.item.NonchessMyRankItem;
import com.bridetra.platform.singlezbs.item.OrderItem;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.NetworkUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.net.result.RankResponse;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.view.ClickGuard;

import java.util.ArrayList;

/**
 * 竞赛排行榜
 */
public class DKTopRankActivity extends DKBaseActivity implements NetworkCallback {

    /**
     * Static, so it persists across instances. initData reads the partin_item extra only while
     * this is null, and releaseData resets it.
     */
    private static OrderItem partinItem;
    /**
     * Set from a successful rank response and applied by initViews, so the titles reappear after
     * the layout is rebuilt.
     */
    private static String competitionTitle = "";
    private static String competitionEventTitle = "";

    /**
     * 0 means portrait and 1 means landscape. It selects the layout and is passed to the adapter.
     * Any other orientation leaves the previous value, which is 0 on first creation.
     */
    private int orientationMode;
    private ListView rankListView;
    private TextView competitionTitleView;
    private TextView eventTitleView;

    private String userId;
    private String competitionId;
    private final int pageSize = 10;

    private Button backButton;
    private Button closeButton;

    /**
     * Holds this activity for the toasts and finish calls made from the listener and callbacks.
     */
    private DKBaseActivity activity;

    private RelativeLayout loadingLayout;
    private View loadingView;
    AnimationDrawable loadingAnimation;

    private RankAdapter rankAdapter;
    private ArrayList<NonchessMyRankItem> rankItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without a platform context, the app's launch intent is started with CLEAR_TOP and this
        // screen finishes without setting a layout. onDestroy checks the same condition.
        if (DKPlatform.getInstance().getApplicationContext() == null) {
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            // initData must run first, because it sets the orientationMode that chooses the layout
            // below.
            initData();
            if (orientationMode == 0) {
                setContentView(layoutId("dk_top_rank_port"));
            } else if (orientationMode == 1) {
                setContentView(layoutId("dk_top_rank_land"));
            }

            // The window background is set to transparent.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            initViews();
        }
    }

    private void initData() {
        Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            orientationMode = 0;
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            orientationMode = 1;
        }
        activity = this;

        Intent intent = getIntent();
        // A new extra is ignored while a previous item is still held in the static field.
        if (partinItem == null) {
            partinItem = (OrderItem) intent.getSerializableExtra("partin_item");
        }
        // Created here, and set back to null by releaseData. Once it is null, initViews and
        // onResponse skip all list handling.
        if (rankItems == null) {
            rankItems = new ArrayList<NonchessMyRankItem>();
        }

        competitionId = intent.getStringExtra("competition_id");
        // This id is passed to RankAdapter when the adapter is created.
        userId = ApiFactory.getService().getCurrentUser().getUserId();
    }

    /**
     * Both ids must be non-empty. For example, competitionId "" shows a toast and returns before
     * the loading view appears. Otherwise it sends command 19 to the configured host path with
     * this as the callback. onResponse matches that same id.
     */
    private void requestRank(String competitionId, String competitionEventId, int pageSize) {
        if (competitionId == null || "".equals(competitionId)) {
            Toast.makeText(this, "Illegal competitionId", Toast.LENGTH_SHORT).show();
            return;
        }
        if (competitionEventId == null || "".equals(competitionEventId)) {
            Toast.makeText(this, "Illegal competitionEventId", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        String requestContent = RequestBuilder.getInstance().buildRankParams(competitionId,
                competitionEventId, partinItem.getName(), pageSize);
        RequestManager.getStore().sendRequest(ResourceUtil.getString(this, "dk_host_gamesdk") + "/standalone/chessTopRank",
                19, requestContent, this);
    }

    /**
     * Clears the list and the static fields, so the next launch reads a fresh partin_item and
     * shows no stale titles.
     */
    private void releaseData() {
        if (rankItems != null) {
            rankItems.clear();
            rankItems = null;
        }
        competitionTitle = null;
        competitionEventTitle = null;
        partinItem = null;
    }

    /**
     * Called from onCreate and after each rotation, so it looks up views again in the current
     * layout but keeps the existing adapter. With 10 items already loaded, a rotation only calls
     * updateItems and sends no new request.
     */
    private void initViews() {
        backButton = (Button) findViewById(viewId("btnBack"));
        closeButton = (Button) findViewById(viewId("btnClose"));
        backButton.setOnClickListener(new BackClickListener());
        closeButton.setOnClickListener(new BackClickListener());

        competitionTitleView = (TextView) findViewById(viewId("txtCompetitionTitle"));
        eventTitleView = (TextView) findViewById(viewId("txtCompetitionEventTitle"));
        competitionTitleView.setText(competitionTitle);
        eventTitleView.setText(competitionEventTitle);

        loadingLayout = (RelativeLayout) findViewById(viewId("loadingLayout"));
        loadingView = findViewById(viewId("loadingView"));

        rankListView = (ListView) findViewById(viewId("rankListView"));
        if (rankAdapter == null) {
            rankAdapter = new RankAdapter(DKTopRankActivity.this, orientationMode, userId);
        }
        rankListView.setAdapter(rankAdapter);

        if (rankItems != null) {
            if (rankItems.size() == 0) {
                if (NetworkUtil.isNetworkAvailable()) {
                    // The event id is the participation item's order id, and the page size is
                    // fixed at 10.
                    requestRank(competitionId, partinItem.getOrderId(), 10);
                } else {
                    Toast.makeText(activity,
                            ResourceUtil.getString(activity, "dk_payment_yeepay_net_error"), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                rankAdapter.updateItems(rankItems, orientationMode);
            }
        }
    }

    /**
     * 该方法只设置透明旋转图片的显示和动画效果
     */
    private void showLoading() {
        // 如果已经加载动画与页面,则不再显示
        if (View.GONE == loadingLayout.getVisibility()) {
            // Shows the layout only if it is GONE, so repeated calls leave it visible.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        // 设置动画
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        // Animation start is posted to the layout's queue through LoadingAnimationStarter instead
        // of being run inline.
        loadingLayout.post(new LoadingAnimationStarter(this));
    }

    /**
     * 该方法用来隐藏透明旋转小人的方法
     */
    private void hideLoading() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPaymentError(int cmdId, int requestId, int errorCode, String failDesc) {
        hideLoading();
        // Error 1004 restarts the app. Every other error shows the load-error toast.
        if (1004 == errorCode) {
            restartApp();
        } else {
            Toast.makeText(activity, stringId("dk_load_data_error"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(int cmdId, BaseResponse response, int flag) {

        hideLoading();

        // Only command 19 is handled. A non-zero error code leaves the list and titles as they
        // were, except that loading is hidden.
        if (19 == cmdId) {
            RankResponse rankResponse = (RankResponse) response;
            if (response.getErrorCode() == 0) {
                competitionTitle = rankResponse.getTitle();
                competitionEventTitle = rankResponse.getMessage();
                competitionTitleView.setText(competitionTitle);
                eventTitleView.setText(competitionEventTitle);
                if (rankItems != null) {
                    rankItems.clear();
                    // Clearing before addAll replaces the old page instead of appending to it.
                    rankItems.addAll(rankResponse.getRankItems());
                    rankAdapter.updateItems(rankItems, orientationMode);
                }
            }
        }
    }

    @Override
    public void onProgress(long progress, long total, int requestId) {

    }

    @Override
    public void onAsyncResult(CallbackResult result, int requestId) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 屏幕方向发生变化的时候重建UI布局
        int ori = getResources().getConfiguration().orientation; // 获取屏幕方向
        // A landscape or portrait change reinflates the matching layout. initViews must then run
        // again, because the old view references belong to the discarded layout.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            orientationMode = 1;
            setContentView(layoutId("dk_top_rank_land"));
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            orientationMode = 0;
            setContentView(layoutId("dk_top_rank_port"));
        }
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key releases the shared data and finishes, and the event is still passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releaseData();
            activity.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A rapid repeat click is ignored. Both the back and close buttons use this listener.
            if (!ClickGuard.getInstance().checkRapidClick()) {
                releaseData();
                activity.finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rankAdapter != null) {
            // Refreshes the list whenever the screen returns to the foreground.
            rankAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Data is released only when onCreate took the normal path. After a relaunch redirect, the
        // static state is left as it was.
        if (DKPlatform.getInstance().getApplicationContext() != null) {
            releaseData();
        }
        super.onDestroy();
    }

}
