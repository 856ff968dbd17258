/*
 * Singleton that fetches notices and shows the stored ones on the current activity. init records
 * the screen size, density and direction, then hands mNoticeTask to TaskManager. The task posts a
 * NoticeRequest, and its handler clears mRequesting. Show requests wait in mPendingShows as
 * runnables, and showPending drains them only when no fetch is outstanding and the activity is
 * resumed. The response handler, onResume and showNotice each call showPending, and each queued
 * show reads the database when it runs, not when it was asked for.
 */
package com.tencent.agsdk.module.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.framework.consts.eScreenDir;
import com.tencent.agsdk.libware.task.TaskManager;
import com.tencent.agsdk.libware.tools.CommonUtil;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.module.notice.db.NoticeDBModel;
import com.tencent.agsdk.module.notice.request.NoticeParams;
import com.tencent.agsdk.module.notice.request.NoticeRequest;
import com.tencent.agsdk.module.notice.request.NoticeResponse;
import com.tencent.agsdk.module.notice.request.NoticeResponseHandler;
import com.tencent.agsdk.module.webview.WebViewServer;

import java.util.Vector;

/**
 * 公告管理: fetches the notices through TaskManager's timer and shows the stored ones. A show
 * asked for while a fetch is under way, or while the activity is paused, waits until both are
 * over, so that the notices just fetched are the ones shown.
 */
public class NoticeManager {
	private static volatile NoticeManager instance;
	public static int sNoticeVersion = 1; // 公告协议版本
	/**
	 * Stays SENSOR until init reads the activity's configuration.
	 */
	public static eScreenDir sScreenDir = eScreenDir.SENSOR;
	public static int sScreenDpi = 0;

	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Set by init before the task is scheduled, so a show asked for right after init waits for the
	 * first response.
	 */
	private boolean mRequesting = false;
	private boolean mResumed = false;
	/**
	 * Vector's methods are each synchronized, and showPending takes from the front, so shows run
	 * in the order they were asked for.
	 */
	private final Vector<Runnable> mPendingShows = new Vector<Runnable>();
	/**
	 * The marquee view currently attached, or null.
	 */
	private TextView mScrollView = null;

	private final Runnable mNoticeTask = new Runnable() {
		public void run() {
			// Set on every run so that shows wait for this fetch's response.
			mRequesting = true;
			NoticeRequest request = new NoticeRequest(new NoticeParams(), new NoticeResponseHandler() {
				public void onResponse(NoticeResponse response) {
					Logger.d("notice response ret:" + response.ret);
					// Cleared whatever ret is, so a failed fetch still releases the queued shows,
					// which then show what was stored before.
					mRequesting = false;
					showPending();
				}
			});
			MSDKSystem.getInstance().getHttpRequestManager().postRequest(request);
		}
	};

	public static NoticeManager getInstance() {
		// Double-checked locking; the volatile field makes the second check see a fully built
		// instance.
		if (instance == null) {
			synchronized (NoticeManager.class) {
				if (instance == null)
					instance = new NoticeManager();
			}
		}
		return instance;
	}

	/**
	 * Shows asked for on an earlier activity are dropped; the first fetch runs when the timer
	 * starts.
	 */
	public void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		sScreenDpi = dm.densityDpi;
		sScreenDir = eScreenDir.getEnum(activity.getResources().getConfiguration());
		mPendingShows.clear();
		// Forgotten rather than removed, so hideScrollNotice will not touch a view of the earlier
		// activity.
		mScrollView = null;
		// Blocks shows from now until the first response, even before the timer runs the task.
		mRequesting = true;
		TaskManager.getInstance().addTask(mNoticeTask);
	}

	public void onPause() {
		mResumed = false;
	}

	public void onResume() {
		mResumed = true;
		showPending();
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public String getLastGetNoticeTime(String appId, String openId) {
		return new NoticeDBModel().getLastNoticeTime(appId, openId);
	}

	public Vector<NoticeInfo> getNoticeData(eMSG_NOTICETYPE noticeType, String scene) {
		// curTime is in unix seconds, e.g. 5000123 ms becomes "5000"; rows match on app id, type
		// and scene only.
		return new NoticeDBModel().getNoticeRecordBySceneAndType(MSDKSystem.getInstance().getAppId(),
				noticeType, scene, "" + System.currentTimeMillis() / 1000);
	}

	public void showNotice(final eMSG_NOTICETYPE noticeType, final String scene) {
		mPendingShows.add(new Runnable() {
			public void run() {
				Vector<NoticeInfo> notices = getNoticeData(noticeType, scene);
				Logger.d("show " + notices.size() + " notice(s), type:" + noticeType + ", scene:" + scene);
				// A scroll show merges all the matching notices into one bar. Any other type opens
				// one dialog per notice, in start-time order.
				if (noticeType == eMSG_NOTICETYPE.SCROLL) {
					showScrollNotice(notices);
				} else {
					for (NoticeInfo notice : notices) {
						showAlertNotice(notice);
					}
				}
			}
		});
		// Runs at once when idle and resumed; otherwise the show stays queued.
		showPending();
	}

	private void showPending() {
		if (mRequesting || !mResumed) {
			return;
		}
		while (!mPendingShows.isEmpty()) {
			// Each show is removed before it runs, so a show added while the loop runs is also run
			// in this pass.
			mPendingShows.remove(0).run();
		}
	}

	private void showAlertNotice(final NoticeInfo notice) {
		Activity activity = MSDKSystem.getInstance().getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(notice.mNoticeTitle)
				.setMessage(notice.mNoticeContent)
				.setPositiveButton(android.R.string.ok, null);
		if (notice.mNoticeContentType == eMSG_CONTENTTYPE.IMAGE) {
			// Any direction other than LANDSCAPE, SENSOR included, picks the portrait picture.
			boolean landscape = sScreenDir == eScreenDir.LANDSCAPE;
			ImageView image = new ImageView(activity);
			// Reads the file that NoticePic stores under the notice id and this direction's hash.
			// decodeFile returns null for a file not yet downloaded, which leaves the image empty.
			image.setImageBitmap(BitmapFactory.decodeFile(NoticePic.getPicFile(notice.mNoticeId,
					landscape ? notice.mNoticeHImgHash : notice.mNoticeVImgHash).getPath()));
			builder.setView(image);
		}
		// Only a notice with a non-blank URL gets the details button, which opens the URL in the
		// in-app browser.
		if (!CommonUtil.ckIsEmpty(notice.mNoticeUrl)) {
			builder.setNeutralButton("详情", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					WebViewServer.openURL(notice.mNoticeUrl);
				}
			});
		}
		builder.show();
	}

	/**
	 * One marquee line across the top of the activity with the texts of all the notices.
	 */
	private void showScrollNotice(Vector<NoticeInfo> notices) {
		if (notices.isEmpty()) {
			return;
		}
		// Removes any earlier bar so that only one is attached.
		hideScrollNotice();
		String text = "";
		for (NoticeInfo notice : notices) {
			// Four spaces follow each text, e.g. "A" and "B" give "A    B    ".
			text += notice.mNoticeContent + "    ";
		}
		Activity activity = MSDKSystem.getInstance().getActivity();
		mScrollView = new TextView(activity);
		mScrollView.setText(text);
		mScrollView.setSingleLine(true);
		mScrollView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 makes the marquee repeat forever.
		mScrollView.setMarqueeRepeatLimit(-1);
		// A marquee scrolls only while its view is selected.
		mScrollView.setSelected(true);
		activity.addContentView(mScrollView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hideScrollNotice() {
		if (mScrollView != null) {
			((ViewGroup) mScrollView.getParent()).removeView(mScrollView);
			// Cleared so that a second call does nothing.
			mScrollView = null;
		}
	}
}
