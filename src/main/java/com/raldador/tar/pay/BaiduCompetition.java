/*
 * Keeps one shared link to the DKPlatform competition service. init starts the platform and
 * reports load progress through GameState, whose competitionReady and competitionMessage tell the
 * menu whether the competition can be entered. The load success callback stores the competition
 * item that showWindow, showRank, battleIng and upload all use. The window and upload flows each
 * keep their BaiduCompetitionCallback in a field and answer through it when the platform calls
 * back.
 */
package com.raldador.tar.pay;

import android.app.Activity;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.callback.DKCompetitionInitCallBack;
import com.bridetra.platform.singlezbs.callback.DKHomeRaceWindowListener;
import com.bridetra.platform.singlezbs.callback.DKInitializedCallBack;
import com.bridetra.platform.singlezbs.callback.DKPlatformSettings;
import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;
import com.bridetra.platform.singlezbs.item.DKCompetitionItem;
import com.raldador.tar.R;
import com.raldador.tar.ai2.GameUtils;
import com.raldador.tar.data.GameState;

import java.util.ArrayList;

/**
 * 多酷争霸赛：游戏与多酷平台(DKPlatform)的连接。封面首次运行时以支付加竞技方式初始化，
 * 首页赛事弹框、排行、比赛成绩上传都经由这里。
 */
public class BaiduCompetition implements DKInitializedCallBack, DKCompetitionInitCallBack,
		DKHomeRaceWindowListener, DKProCallbackListener.DKUploadListener {
	private static BaiduCompetition instance;

	private Activity activity;
	private boolean inited = false;
	private DKCompetitionItem competitionItem;
	private BaiduCompetitionCallback windowCallback;
	private BaiduCompetitionCallback uploadCallback;
	private int uploadScore;

	private BaiduCompetition() {
	}

	/**
	 * Created lazily on the first call; every caller then shares this instance and its competition
	 * state.
	 */
	public static BaiduCompetition getInstance() {
		if (instance == null)
			instance = new BaiduCompetition();
		return instance;
	}

	/** 封面首次运行时初始化多酷平台 (支付加竞技) */
	public void init(Activity act) {
		activity = act;
		inited = true;
		GameState.getInstance().competitionReady = false;
		GameState.getInstance().competitionMessage = "争霸赛数据加载中，请稍候！";
		// 横屏 (0)
		DKPlatformSettings settings = new DKPlatformSettings(act.getString(R.string.dk_app_id),
				act.getString(R.string.dk_app_key), act.getString(R.string.dk_app_secret), 0,
				DKPlatformSettings.SdkMode.SDK_PAY_AND_COMPETITION);
		// This object is passed to the platform twice as a callback, so the load result comes back
		// through one of the three onLoad methods below.
		DKPlatform.getInstance().init(act.getApplicationContext(), settings, this, this, null);
	}

	public void destroy(Activity act) {
		// Only the activity this object holds is cleared, so a newer one set through setActivity
		// survives a late destroy of the old one.
		if (activity == act)
			activity = null;
	}

	public void setActivity(Activity act) {
		activity = act;
	}

	/** 首页赛事弹框 */
	public void showWindow(Activity act, BaiduCompetitionCallback callback) {
		windowCallback = callback;
		DKPlatform.getInstance().showDKCompetitionTipWindow(act, competitionItem, this);
	}

	/** 排行 */
	public void showRank() {
		DKPlatform.getInstance().showDKCompetitionRankContent(GameUtils.getActivity(), competitionItem);
	}

	/** 比赛是否进行中 */
	public boolean battleIng() {
		// False until competition data has loaded; status 1 is the only value counted as running.
		return competitionItem != null && competitionItem.getCompetitionStatus() == 1;
	}

	/** 是否显示争霸赛按钮：以竞技方式初始化过即显示，数据未就绪时按下提示 competitionMessage */
	public boolean showButton() {
		return inited;
	}

	/** 上传争霸赛成绩，结束后回调 closeUpload */
	public void upload(int score, BaiduCompetitionCallback callback) {
		uploadCallback = callback;
		// Score and callback are kept so that onRetry can send the same upload again.
		uploadScore = score;
		// Without loaded competition data nothing is sent, and the flow ends at once.
		if (competitionItem == null) {
			callback.closeUpload();
			return;
		}
		// 2: 使用SDK的成绩弹窗
		DKPlatform.getInstance().doUpload(activity, score, competitionItem.getCompetitionID(), "", "", "", this, 2);
	}

	@Override
	public void onLoadCompetitionDataSuccess(DKCompetitionItem item) {
		competitionItem = item;
		GameState.getInstance().competitionReady = true;
		GameState.getInstance().competitionMessage = null;
		// The rules arrive as HTML and are stored as plain text.
		GameState.getInstance().extraName = android.text.Html.fromHtml(item.getCompetitionRules()).toString();
	}

	@Override
	public void onLoadCompetitionDataFailure() {
		// Failure and unavailability only change the message. competitionReady stays false, so the
		// button keeps showing that message.
		GameState.getInstance().competitionMessage = "争霸赛数据加载失败，请检查网络后重新进入游戏！";
	}

	@Override
	public void onLoadCompetitionUnavailable() {
		GameState.getInstance().competitionMessage = "暂无争霸赛，敬请期待下期比赛！";
	}

	@Override
	public void onEnterDKCompetition(DKCompetitionItem item) {
		windowCallback.showWindowSuccess();
	}

	@Override
	public void onIgnoreDKCompetition() {
	}

	@Override
	public void onSuccess(int score, int rank, int best) {
		// Success and failure both end the upload flow in the same way.
		uploadCallback.closeUpload();
	}

	@Override
	public void onFailed(int code) {
		uploadCallback.closeUpload();
	}

	@Override
	public void onRetry() {
		upload(uploadScore, uploadCallback);
	}

	/** 道具购买经由 A5Lib 的支付，这里不处理 */
	@Override
	public void onNonConsumerListReceived(ArrayList<String> items) {
	}

	@Override
	public void onOrderPaymentSuccess(String orderId, String itemId, String price) {
	}
}
