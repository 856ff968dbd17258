/*
 * Shows the award a player won in a competition event and collects the mobile number used to claim
 * it. onCreate first checks that the platform has an application context; if it has none, it
 * relaunches the app instead of building the screen. Otherwise it reads the intent extras, builds
 * the views and, when the network is up, sends the award query (request type 17). The panels stay
 * hidden until that reply arrives. The confirm button then submits the number (request type 18).
 * Both replies come back through the NetworkCallback methods, which branch on the request type.
 */
package com.bridetra.platform.singlezbs.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.item.DKCompetitionAwardItem;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.NetworkUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.AwardResult;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.view.DKPhoneEditText;

/**
 * 填写领奖手机号码的activity
 * 
 */
public class DKGetAwardActivity extends DKBaseActivity implements NetworkCallback {
	String userId;
	String sessionId;
	private String competitionId;
	private String competitionEventId;
	private String competitionEventTitle;
	private String eventDate;
	private String competitionTitle;

	private TextView titleView;
	private Button closeButton;

	// Dialog Content 相关控件和数据
	private TextView awardContentView;
	DKPhoneEditText phoneEditText;

	private ImageButton confirmButton;
	private LinearLayout dialogContent;

	private LinearLayout uploadingPanel;
	private TextView uploadingMsg;

	private RelativeLayout loadingContainer;
	// 定义ProgressBar帧动画
	AnimationDrawable loadingAnimation;
	private View loadingView;

	private FrameLayout topPanel;
	private ScrollView scrollView;
	private LinearLayout buttonPanel;

	/**
	 * Read from the extra "dk_competition_chess_index_award", defaulting to -1 when absent; it is
	 * never changed here, only sent back in the award-change broadcast.
	 */
	private int awardIndex;

	// 奖励内容
	DKCompetitionAwardItem awardItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(layoutId("dk_activity_get_award"));

		getWindow().setGravity(Gravity.CENTER);

		// application未初始化时重启游戏
		if(DKPlatform.getInstance()
				.getApplicationContext() == null){
			// A null application context means the platform is not initialised, so the launch
			// intent is started with CLEAR_TOP and this activity finishes before any view lookup
			// or request happens.
			PackageManager pm = getBaseContext().getPackageManager();
			Intent launchIntent = pm
					.getLaunchIntentForPackage(getBaseContext()
							.getPackageName());
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(launchIntent);
			finish();
		} else {
			readIntentExtras();
			initViews();
		}
	}

	/**
	 * Absent string extras are stored as null; they are not checked here but in queryAward and
	 * uploadAward, which show a toast and send nothing.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("userid");
		sessionId = intent.getStringExtra("sessionid");
		eventDate = intent.getStringExtra("event_date");
		competitionId = intent.getStringExtra("competition_id");
		competitionEventId = intent.getStringExtra("competition_event_id");
		competitionTitle = intent.getStringExtra("competition_title");
		competitionEventTitle = intent.getStringExtra("competition_event_title");
		awardIndex = intent.getIntExtra("dk_competition_chess_index_award", -1);
	}

	/**
	 * 更新奖品手机号
	 */
	void uploadAward(String userId, String sessionId, int awardId, String awardMobile) {
		// The checks run in order and the first failure shows a toast and returns, so no request
		// is sent. competitionId is checked even though the request params below are built only
		// from userId, sessionId, awardId and the mobile.
		if (userId == null || "".equals(userId)) {
			Toast.makeText(this, "Illegal userid", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sessionId == null || "".equals(sessionId)) {
			Toast.makeText(this, "Illegal sessionid", Toast.LENGTH_SHORT).show();
			return;
		}
		if (competitionId == null || "".equals(competitionId)) {
			Toast.makeText(this, "Illegal competitionid", Toast.LENGTH_SHORT).show();
			return;
		}
		if (awardMobile == null || "".equals(awardMobile)) {
			Toast.makeText(this, stringId("dk_please_input_phone_num_1"), Toast.LENGTH_SHORT).show();
			return;
		}

		// edit phone simple
		if (awardMobile.length() != 11 || !awardMobile.startsWith("1")) {
			// Only the length and the leading character are checked: an 11-character value
			// starting with "1" passes, while a 10-character value or one starting with "0" is
			// rejected.
			Toast.makeText(this, stringId("dk_phone_edit_wrong"), Toast.LENGTH_SHORT).show();
			return;
		}

		// 提交手机号
		showUploadingView();
		// Type 18 tags this request, and both callbacks use it to route the reply. Each one hides
		// the uploading panel shown just above.
		String params = RequestBuilder.getInstance().buildAckAwardParams(userId, sessionId, awardId, awardMobile);
		RequestManager.getStore().sendRequest(ResourceUtil.getString(this, "dk_host_gamesdk_m") + "/standalone/ackAward", 18, params, this);
	}

	/**
	 * stageId receives competitionEventId. Every argument must be non-null and non-empty, or a
	 * toast is shown and no loading view appears.
	 */
	private void queryAward(String userId, String sessionId, String competitionId, String stageId, String eventDate) {
		if (userId == null || "".equals(userId)) {
			Toast.makeText(this, "Illegal userid", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sessionId == null || "".equals(sessionId)) {
			Toast.makeText(this, "Illegal sessionid", Toast.LENGTH_SHORT).show();
			return;
		}
		if (competitionId == null || "".equals(competitionId)) {
			Toast.makeText(this, "Illegal competitionid", Toast.LENGTH_SHORT).show();
			return;
		}
		if (stageId == null || "".equals(stageId)) {
			Toast.makeText(this, "Illegal competitionEventId", Toast.LENGTH_SHORT).show();
			return;
		}

		if (eventDate == null || "".equals(eventDate)) {
			Toast.makeText(this, "Illegal eventDate", Toast.LENGTH_SHORT).show();
			return;
		}

		// 请求奖品信息
		showLoadingView();
		// eventDate is passed before stageId here, in the reverse of this method's own parameter
		// order. Type 17 marks the reply as the award query.
		String params = RequestBuilder.getInstance().buildQueryAwardParams(userId, sessionId, competitionId, eventDate, stageId);
		RequestManager.getStore().sendRequest(ResourceUtil.getString(this, "dk_host_gamesdk_m") + "/standalone/queryAward", 17, params, this);
	}

	private void initViews() {
		titleView = (TextView) findViewById(viewId("dk_txt_title"));
		// A missing title extra becomes an empty string so the title view shows nothing instead of
		// receiving null.
		if (competitionTitle == null) {
			competitionTitle = "";
		}
		titleView.setText(competitionTitle);
		closeButton = (Button) findViewById(viewId("dk_btn_close"));
		closeButton.setOnClickListener(new AwardBackClickListener(this));

		awardContentView = (TextView) findViewById(viewId("dkTxtAwardContent"));
		phoneEditText = (DKPhoneEditText) findViewById(viewId("phoneEditText"));

		confirmButton = (ImageButton) findViewById(viewId("dk_dialog_one_btn"));
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// awardItem is assigned only by a type-17 reply with error code 0.
				uploadAward(userId, sessionId, awardItem.getAwardId(), phoneEditText.getPhoneNumber());

			}
		});

		dialogContent = (LinearLayout) findViewById(viewId("dk_dialog_content"));
		// Kept invisible until a query reply with error code 0 makes it visible.
		dialogContent.setVisibility(View.INVISIBLE);

		uploadingPanel = (LinearLayout) findViewById(viewId("dkLoadingLayout"));
		uploadingMsg = (TextView) findViewById(viewId("dkLoadingMsg"));

		loadingContainer = (RelativeLayout) findViewById(viewId("loadingLayout"));
		loadingView = findViewById(viewId("loadingView"));
		
		topPanel = (FrameLayout) findViewById(viewId("dk_topPanel"));
		scrollView = (ScrollView) findViewById(viewId("dk_scrollView"));
		buttonPanel = (LinearLayout) findViewById(viewId("dk_buttonPanel"));
		
		// These three panels are shown by the first type-17 reply, whatever its error code.
		topPanel.setVisibility(View.INVISIBLE);
		scrollView.setVisibility(View.INVISIBLE);
		buttonPanel.setVisibility(View.INVISIBLE);
		
		// With no network the query is skipped, so only the toast appears, the panels stay
		// invisible and the activity stays open.
		if (NetworkUtil.isNetworkAvailable()) {
			queryAward(userId, sessionId, competitionId, competitionEventId, eventDate);
		} else {
			Toast.makeText(this, ResourceUtil.getStringId(this, "dk_payment_yeepay_net_error"),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showLoadingView() {
		if (loadingContainer != null) {
			loadingContainer.setVisibility(View.VISIBLE);
			// The frame animation is the loading view's background. Its start is posted to the
			// container's queue, so it runs after the current UI work instead of inside it.
			loadingAnimation = (AnimationDrawable) loadingView.getBackground();

			loadingContainer.post(new Runnable() {
				@Override
				public void run() {
					loadingAnimation.start();
				}
			});

		}
	}

	private void hideLoadingView() {
		if (loadingContainer != null) {
			// GONE also removes the container from the layout, unlike the INVISIBLE used for the
			// panels.
			loadingContainer.setVisibility(View.GONE);
		}
	}

	private void showUploadingView() {
		if (uploadingPanel != null) {
			uploadingPanel.setVisibility(View.VISIBLE);
			// The message is set on every show, so it always reads the uploading text.
			uploadingMsg.setText(stringId("dk_uploading_award_mobile"));
		}
	}

	private void hideUploadingView() {
		if (uploadingPanel != null) {
			uploadingPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPaymentError(int type, int state, int callbackReason, String failInfo) {
		// Upload failures: callbackReason -10001 is handled like a success (broadcast the index,
		// then close); 1004 restarts the app; any other reason shows a toast and leaves the screen
		// open to retry.
		if (type == 18) {
			hideUploadingView();
			if ( -10001 == callbackReason ) {
				// callback result change 
				Intent intent = new Intent("com.bridetra.competition.chess.award.change");
				intent.putExtra("dk_competition_chess_index_award", awardIndex);
				sendBroadcast(intent);
				finish();
			} else if ( 1004 == callbackReason ) {
				restartApp();
			} else {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(DKGetAwardActivity.this, stringId("dk_upload_award_mobile_failure"), 0)
				.show();
			}
		} else if (type == 17) {
			// query award info
			hideLoadingView();
			// A failed query leaves nothing to display, so any reason other than 1004 closes the
			// screen after the toast.
			if (1004 == callbackReason ) {
				restartApp();
			} else {
				Toast.makeText(DKGetAwardActivity.this, stringId("dk_load_data_error"), 0).show();
				finish();
			}
		}
		
		
	}

	@Override
	public void onResponse(int type, BaseResponse result, int callbackReason) {
		// Type 17 is the award query sent from queryAward.
		if (type == 17) {
			// normal
			hideLoadingView();
			topPanel.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			buttonPanel.setVisibility(View.VISIBLE);
			
			// The cast assumes a type-17 reply carries an AwardResult.
			AwardResult awardResult = (AwardResult) result;
			if (result.getErrorCode() == 0) {
				dialogContent.setVisibility(View.VISIBLE);
				awardItem = awardResult.getAwardItem();
				StringBuilder buffer = new StringBuilder();
				// The award text is wrapped in a red font tag and becomes the second format
				// argument, after the event title. Html.fromHtml then renders the tag as colour.
				buffer.append("<font color='red'>").append(awardItem.getAwardContent()).append("</font>");
				String content = String.format(getString(stringId("dk_dialog_award_content_txt")),
						competitionEventTitle, buffer.toString());
				awardContentView.setText(Html.fromHtml(content));
				String awardMobile = awardItem.getAwardMobile();
				// A stored number is prefilled only when it has exactly 11 characters; otherwise
				// the field stays empty and shows the hint.
				if (awardMobile == null || "".equals(awardMobile) || awardMobile.length() != 11) {
					phoneEditText.setHint(stringId("dk_dialog_write_phone_tip"));
				} else {
					phoneEditText.setText(awardItem.getAwardMobile());
					// Moves the cursor to the end of the prefilled number so typing continues
					// after it.
					phoneEditText.setSelection(phoneEditText.getText().length());
				}
				
			}
		} else if (type == 18) {
			hideUploadingView();
			// upload award mobile
			Toast.makeText(DKGetAwardActivity.this, stringId(result.getErrorCode() == 0 ? "dk_upload_award_mobile_success" : "dk_upload_award_mobile_failure"), 0).show();
			// On a non-zero code the activity stays open so the number can be resubmitted.
			if (result.getErrorCode() == 0) {
				// callback result change 
				Intent intent = new Intent("com.bridetra.competition.chess.award.change");
				intent.putExtra("dk_competition_chess_index_award", awardIndex);
				sendBroadcast(intent);
				finish();
			}
		}
	}

	/**
	 * Neither of these callbacks is used by this screen, so both are empty.
	 */
	@Override
	public void onAsyncResult(CallbackResult status, int type) {
		
	}

	@Override
	public void onProgress(long count, long current, int type) {
		
	}

}
