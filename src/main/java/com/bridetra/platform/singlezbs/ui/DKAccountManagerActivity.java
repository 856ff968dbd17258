/*
 * An account-management screen that hosts six inflated pages in one FrameLayout and switches
 * between them through a view stack, so the back key walks back through the pages shown. initViews
 * picks the first page from the current user's account type, and each setup method shows its page;
 * on that page's first display it looks up widgets and attaches a listener object, which then
 * works through the package-visible fields and the highlight and dialog helpers. For SMS
 * verification, sendVerifySms sends with a broadcast result intent that SmsSentReceiver routes to
 * smsResultCallback. A 90-second alarm from startTimer2 reports an unknown outcome through
 * SmsStateReceiver unless a send result cancels it first.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.callback.DKPlatformSettings.SdkMode;
import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.dialog.AppConfig;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.dialog.ToastUtil;

import java.util.Calendar;
import java.util.Stack;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Works only after onCreate has taken its normal branch, because that branch creates the
 * container, the alarm intent, the receivers and the page stack that every other method here uses.
 */
public class DKAccountManagerActivity extends DKBaseActivity implements
		OnClickListener {
	private Activity mActivity;

	private ImageView mTitleBarTextImage;
	private ImageView mBtnBack;
	private ImageView mBtnClose;
	private FrameLayout mContentContainer;
	private LayoutInflater mLayoutInflater;

	View mViewFirstIn;
	private View mViewNormal;
	private View mViewModifyPwd;
	private View mViewBindPhone;
	private View mViewModifyPhone;
	private View mViewPreCheckPhone;

	/**
	 * Read once when the activity is constructed; logDebug prints only when this is true.
	 */
	private boolean DEBUG = AppConfig.debugMode;

	ReentrantLock lock = new ReentrantLock();
	Condition condition = lock.newCondition();

	/**
	 * Greys the button out with the disabled drawable and colour and stops it taking clicks;
	 * enableButton undoes each of these three changes.
	 */
	void disableButton(Button btn) {
		btn.setBackgroundResource(drawableId("dk_get_verify_disabled"));
		btn.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "dk_color_666666")));
		btn.setEnabled(false);
	}

	/**
	 * 初始化各个view
	 * 
	 */
	private void initViews() {
		// All six pages are inflated here up front with no parent, and they are only attached to
		// the container later, by showView.
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Created before the user check below, so onBackPressed finds an empty stack rather than
		// null when the screen finishes early.
		mViews = new Stack<View>();

		mTitleBarTextImage = (ImageView) findViewById(viewId("dk_titlebar_text_img"));

		mBtnBack = (ImageView) findViewById(viewId("dk_back"));
		mBtnBack.setOnClickListener(this);

		mBtnClose = (ImageView) findViewById(viewId("dk_close"));
		mBtnClose.setOnClickListener(this);

		mViewFirstIn = mLayoutInflater.inflate(
				layoutId("dk_account_manager_first_in"), null);
		// Each page's tag holds the name of the drawable that the title image shows while that
		// page is on top; the setup methods and onBackPressed read it back through drawableId.
		mViewFirstIn.setTag("dk_text_account_manager");

		mViewNormal = mLayoutInflater.inflate(
				layoutId("dk_account_manager_normal"), null);
		mViewNormal.setTag("dk_text_account_manager");

		mViewModifyPwd = mLayoutInflater.inflate(
				layoutId("dk_account_manager_modify_pwd"), null);
		mViewModifyPwd.setTag("dk_text_mofify_pwd_title");

		mViewBindPhone = mLayoutInflater.inflate(
				layoutId("dk_account_manager_bind_phone"), null);
		mViewBindPhone.setTag("dk_text_bind_title");

		mViewPreCheckPhone = mLayoutInflater.inflate(
				layoutId("dk_account_manager_check_pre_phone"), null);
		mViewPreCheckPhone.setTag("dk_text_modify_bind_title");

		mViewModifyPhone = mLayoutInflater.inflate(
				layoutId("dk_account_manager_modify_bind"), null);
		mViewModifyPhone.setTag("dk_text_modify_bind_title");

		UserInfo userInfo = ApiFactory.getService().getCurrentUser();
		if (userInfo == null) {
			logDebug("userInfo == null");
			finish();
			return;
		} else {
			logDebug("userInfo != null");
		}
		// userInfo is non-null here; with no current user the screen finishes above.
		int accountType = userInfo.getAccountType();
		mUserId = userInfo.getUserId();
		mUserName = userInfo.getUserName();
		mNickName = userInfo.getNickname();
		mSessionId = userInfo.getSessionId();
		mBindPhone = userInfo.getBindPhone();
		logDebug("mUserId == " + mUserId + ", mUserName == " + mUserName
				+ ",mNickName == " + mNickName
				+ ",mBindPhone == " + mBindPhone + ", accountType == "
				+ accountType);
		// Account type 1 opens the first-login page, and any other value opens the normal page;
		// either becomes the bottom entry of the page stack.
		if (accountType == 1) {
			setupFirstInView();
		} else {
			setupNormalView();
		}
	}

	/**
	 * Restores the selector background, the black text and the click handling that disableButton
	 * removed.
	 */
	void enableButton(Button btn) {
		btn.setBackgroundResource(drawableId("dk_get_verify_btn_selector"));
		btn.setEnabled(true);
		btn.setTextColor(Color.BLACK);
	}

	/**
	 * Records the pages in the order they were shown, so the last entry is the visible page;
	 * showView pushes and onBackPressed pops.
	 */
	Stack<View> mViews;

	/**
	 * 将某个特定的view展示出来
	 * 
	 * @param view
	 */
	private boolean showView(View view) {
		// Hides every page already on the stack so that only the requested page stays visible.
		if (mViews.size() > 0) {
			int size = mViews.size();
			for (int i = 0; i < size; i++) {
				View v = mViews.get(i);
				if (v != null) {
					v.setVisibility(View.GONE);
				}
			}
		}
		boolean isFirstLoad = false;
		// A page not yet in the container is attached at child index 0 and counts as a first load,
		// which tells the caller to look up its widgets and wire its listeners; a page already
		// attached is only made visible again.
		if (mContentContainer.indexOfChild(view) == -1) {
			mContentContainer.addView(view, 0);
			isFirstLoad = true;
		} else {
			view.setVisibility(View.VISIBLE);
			isFirstLoad = false;
		}
		// Pushed on every call, even when the page is already further down the stack; showing
		// normal, then modifyPwd, then normal again gives the stack [normal, modifyPwd, normal],
		// and a back press then returns to modifyPwd.
		mViews.add(view);
		return isFirstLoad;
	}

	ImageView mImgModifyNickName;
	TextView mTxtNickName;
	RelativeLayout mRelSwitchAccount;
	RelativeLayout mRelCompleteInfo;

	/**
	 * The first-login and normal pages both assign this field and the two after it, so they point
	 * to the widgets of whichever of those pages was loaded most recently.
	 */
	RelativeLayout mLayBindOrModifyBind;
	private TextView mTxtBindPhoneYet;
	private ImageView mImgBindOrModifyBindListId;

	/**
	 * 初始化首登的view展示
	 */
	private void setupFirstInView() {
		boolean isFirstload = showView(mViewFirstIn);
		String textViewId = (String) mViewFirstIn.getTag();
		// The title image is reset on every show, but widget lookup and text filling happen only
		// on first load, so later calls do not refresh the nickname or the phone text from the
		// fields.
		mTitleBarTextImage.setBackgroundResource(drawableId(textViewId));
		if (isFirstload) {
			mImgModifyNickName = (ImageView) mViewFirstIn
					.findViewById(viewId("dk_modify_nick_name"));
			mTxtNickName = (TextView) mViewFirstIn.findViewById(viewId("dk_nick_name"));
			mRelCompleteInfo = (RelativeLayout) mViewFirstIn
					.findViewById(viewId("dk_rel_complete_info"));
			mLayBindOrModifyBind = (RelativeLayout) mViewFirstIn
					.findViewById(viewId("dk_bind_or_modify_bind_normal"));
			mTxtBindPhoneYet = (TextView) mViewFirstIn.findViewById(viewId("dk_bind_phone_yet"));

			mImgBindOrModifyBindListId = (ImageView) mViewFirstIn
					.findViewById(viewId("dk_img_bind_or_modify_bind_list_id"));

			mRelSwitchAccount = (RelativeLayout) mViewFirstIn
					.findViewById(viewId("dk_switch_account"));
			// In the two account-UI SDK modes the switch-account and complete-info rows are hidden
			// and the bind-phone row is shown; every other mode does the reverse.
			if(DKPlatform.getInstance().getSdkMode() == SdkMode.SDK_DKACCOUNT_UI ||
					DKPlatform.getInstance().getSdkMode() == SdkMode.SDK_PAY_AND_DKACCOUNT_UI){
				mRelSwitchAccount.setVisibility(View.GONE);
				mRelCompleteInfo.setVisibility(View.GONE);
				mLayBindOrModifyBind.setVisibility(View.VISIBLE);
			}else{
				mRelSwitchAccount.setVisibility(View.VISIBLE);
				mRelCompleteInfo.setVisibility(View.VISIBLE);
				mLayBindOrModifyBind.setVisibility(View.GONE);
			}

			// A single listener instance serves all four rows of this page and tells them apart by
			// the view it receives.
			onClickListenerInFirstIn = new AccountManagerClickListener(
					DKAccountManagerActivity.this);
			mImgModifyNickName.setOnClickListener(onClickListenerInFirstIn);
			mRelCompleteInfo.setOnClickListener(onClickListenerInFirstIn);
			mLayBindOrModifyBind.setOnClickListener(onClickListenerInFirstIn);
			mRelSwitchAccount.setOnClickListener(onClickListenerInFirstIn);

			// An empty or null nickname falls back to the default nickname string resource.
			if (mNickName == null || mNickName.equals("")) {
				mTxtNickName.setText(stringId("dk_user_nickname_default"));
			} else {
				mTxtNickName.setText(mNickName);
			}
			// With no bound phone the row shows the bind label image; otherwise it shows the
			// change-binding image and the number wrapped in the bracket string resources.
			if (mBindPhone == null || mBindPhone.equals("")) {
				mImgBindOrModifyBindListId.setImageResource(drawableId("dk_text_bind_list"));
			} else {
				mImgBindOrModifyBindListId.setImageResource(drawableId("dk_text_modify_bind_list"));
				String bindPhone = getStringByName("dk_bracket_left")
						+ mBindPhone
						+ getStringByName("dk_bracket_right");
				mTxtBindPhoneYet.setText(bindPhone);
			}
		}
	}

	TextView mTxtNickNameNormal;
	ImageView mImgModifyNickNameNormal;
	RelativeLayout mRelModifyPwd;
	RelativeLayout switchAccountNormal;

	/**
	 * 初始化正常登录的view展示
	 */
	final void setupNormalView() {
		boolean isFirstLoad = showView(mViewNormal);
		String textViewId = (String) mViewNormal.getTag();
		mTitleBarTextImage.setBackgroundResource(drawableId(textViewId));
		if (isFirstLoad) {
			// Looked up on the whole activity rather than on the page; this finds the page's view
			// because showView has just attached it to the container.
			mTxtNickNameNormal = (TextView) findViewById(viewId("dk_nick_name_normal"));
			mImgModifyNickNameNormal = (ImageView) mViewNormal
					.findViewById(viewId("dk_modify_nick_name_normal"));
			mRelModifyPwd = (RelativeLayout) mViewNormal
					.findViewById(viewId("dk_moify_pwd_normal"));
			mLayBindOrModifyBind = (RelativeLayout) mViewNormal
					.findViewById(viewId("dk_bind_or_modify_bind_normal"));
			switchAccountNormal = (RelativeLayout) mViewNormal
					.findViewById(viewId("dk_switch_account_normal"));

			// The switch-account row is hidden in the same two account-UI SDK modes as on the
			// first-login page.
			if(DKPlatform.getInstance().getSdkMode() == SdkMode.SDK_DKACCOUNT_UI ||
					DKPlatform.getInstance().getSdkMode() == SdkMode.SDK_PAY_AND_DKACCOUNT_UI){
				switchAccountNormal.setVisibility(View.GONE);
			}else{
				switchAccountNormal.setVisibility(View.VISIBLE);
			}
			
			mTxtBindPhoneYet = (TextView) mViewNormal.findViewById(viewId("dk_bind_phone_yet"));

			mImgBindOrModifyBindListId = (ImageView) mViewNormal
					.findViewById(viewId("dk_img_bind_or_modify_bind_list_id"));

			// One listener handles the nickname, password, phone-binding and switch-account rows
			// of this page.
			onClickListener = new AccountButtonClickListener(
					DKAccountManagerActivity.this);
			mImgModifyNickNameNormal.setOnClickListener(onClickListener);
			mRelModifyPwd.setOnClickListener(onClickListener);
			mLayBindOrModifyBind.setOnClickListener(onClickListener);
			switchAccountNormal.setOnClickListener(onClickListener);

			if (mNickName == null || mNickName.equals("")) {
				mTxtNickNameNormal.setText(stringId("dk_user_nickname_default"));
			} else {
				mTxtNickNameNormal.setText(mNickName);
			}
			if (mBindPhone == null || mBindPhone.equals("")) {
				mImgBindOrModifyBindListId.setImageResource(drawableId("dk_text_bind_list"));
			} else {
				mImgBindOrModifyBindListId.setImageResource(drawableId("dk_text_modify_bind_list"));
				String bindPhone = getStringByName("dk_bracket_left")
						+ mBindPhone
						+ getStringByName("dk_bracket_right");
				mTxtBindPhoneYet.setText(bindPhone);
			}
		}
	}

	EditText edPreModifyPwd;
	EditText edNewPwd;
	EditText edCheckNewPwd;
	private LinearLayout mLayModifyPwdConfirm;

	/**
	 * 初始化修改密码的view展示
	 */
	final void setupModifyPwdView() {
		logDebug("setModifyPwdView begin");
		boolean isFirstLoad = showView(mViewModifyPwd);
		String textViewId = (String) mViewModifyPwd.getTag();
		mTitleBarTextImage.setBackgroundResource(drawableId(textViewId));
		// The three password fields keep their text between visits because they are looked up and
		// wired only on first load.
		if (isFirstLoad) {
			edPreModifyPwd = (EditText) mViewModifyPwd
					.findViewById(viewId("dk_account_manager_pre_pwd"));
			edNewPwd = (EditText) mViewModifyPwd.findViewById(viewId("dk_account_manager_new_pwd"));
			edCheckNewPwd = (EditText) mViewModifyPwd
					.findViewById(viewId("dk_account_manager_check_new_pwd"));
			mLayModifyPwdConfirm = (LinearLayout) mViewModifyPwd
					.findViewById(viewId("dk_modify_pwd_confirm"));
			// The confirm row's listener receives the activity and can reach the three password
			// fields through the package-visible fields.
			onClickListener3 = new ModifyPwdClickListener(
					DKAccountManagerActivity.this);
			mLayModifyPwdConfirm.setOnClickListener(onClickListener3);
		}
	}

	private OnClickListener onClickListener3;

	EditText edBindPhone;
	EditText edBindVerify;
	Button btnVerifyBindPhone;
	LinearLayout mBtnCommonBindPhone;
	String bindPhoneToSend;

	/**
	 * 初始化未绑定手机的view展示
	 */
	final void setupBindPhoneView() {
		boolean isFirstLoad = showView(mViewBindPhone);
		String textViewId = (String) mViewBindPhone.getTag();

		mTitleBarTextImage.setBackgroundResource(drawableId(textViewId));
		// Before the first load, edBindPhone and edBindVerify are null; highlightBindPhoneError
		// and highlightVerifyError depend on this page having been shown.
		if (isFirstLoad) {
			edBindPhone = (EditText) mViewBindPhone.findViewById(viewId("dk_phone_edit_account_manager"));
			btnVerifyBindPhone = (Button) mViewBindPhone.findViewById(viewId("dk_get_verfify_code_text"));
			edBindVerify = (EditText) mViewBindPhone.findViewById(viewId("dk_verify_bind_phone_edit_account_manager"));
			mBtnCommonBindPhone = (LinearLayout) mViewBindPhone
					.findViewById(viewId("dk_bind_phone_now"));
			onClickListenerInBindPhone = new BindPhoneClickListener(
					DKAccountManagerActivity.this);
			btnVerifyBindPhone.setOnClickListener(onClickListenerInBindPhone);
			mBtnCommonBindPhone.setOnClickListener(onClickListenerInBindPhone);
		}
	}

	private TextView mTxtCheckPhone;
	EditText edCheckPrePhone;
	EditText edCheckPreVerify;
	private OnClickListener onClickListenerInCheckPhone;
	LinearLayout mBtnNextToSetPhone;
	Button btnVerifyCheckPhone;

	/**
	 * 初始化手机检查view的展示
	 */
	final void setupCheckPrePhoneView() {
		boolean isFirstLoad = showView(mViewPreCheckPhone);
		String textViewId = (String) mViewPreCheckPhone.getTag();
		mTitleBarTextImage.setBackgroundResource(drawableId(textViewId));
		logDebug("setCheckPrePhoneView()");
		if (isFirstLoad) {
			// Looked up through the activity window, which works because showView has just
			// attached the page.
			edCheckPrePhone = (EditText) findViewById(viewId("dk_check_phone_edit_account_manager"));
			btnVerifyCheckPhone = (Button) findViewById(viewId("dk_get_verfify_code_text_check_phone"));
			edCheckPreVerify = (EditText) findViewById(viewId("dk_verify_check_phone_edit_account_manager"));
			mBtnNextToSetPhone = (LinearLayout) findViewById(viewId("dk_modify_phone_next_step"));

			onClickListenerInCheckPhone = new CheckPhoneClickListener(
					DKAccountManagerActivity.this);
		}

		// Listeners are attached again on every call, but the listener object is still the one
		// created on first load.
		btnVerifyCheckPhone.setOnClickListener(onClickListenerInCheckPhone);
		mBtnNextToSetPhone.setOnClickListener(onClickListenerInCheckPhone);
		logDebug("111");

		// With a bound phone the field shows the current-binding label followed by the number and
		// is locked, so its text is not the bare number.
		if (mBindPhone != null && !mBindPhone.equals("")) {
			String phoneStr = getStringByName("dk_current_binding")
					+ mBindPhone;
			edCheckPrePhone.setText(phoneStr);
			edCheckPrePhone.setEnabled(false);
		}
	}

	EditText edModifyPhone;
	EditText edModifyVerySmsPhone;
	private OnClickListener onClickListenerInModifyBind;
	LinearLayout mModifyBtnCommitModifyPhone;
	Button btnModifyBind;

	/**
	 * 初始化已经绑定手机View
	 */
	final void setupModifyBindView() {
		boolean isFirstLoad = showView(mViewModifyPhone);
		String textViewId = (String) mViewModifyPhone.getTag();
		mTitleBarTextImage.setBackgroundResource(drawableId(textViewId));
		if (isFirstLoad) {
			edModifyPhone = (EditText) findViewById(viewId("dk_phone_edit_account_manager_modify_bind"));
			btnModifyBind = (Button) findViewById(viewId("dk_get_verfify_code_text_modify_bind"));
			edModifyVerySmsPhone = (EditText) findViewById(viewId("dk_verify_bind_phone_edit_account_manager_modify_bind"));
			mModifyBtnCommitModifyPhone = (LinearLayout) findViewById(viewId("dk_bind_phone_now_modify_bind"));
			if (mModifyBtnCommitModifyPhone == null) {
				logDebug("commitModifyPhone == null");
			} else {
				logDebug("commitModifyPhone != null");
			}
			onClickListenerInModifyBind = new PhoneBindClickListener(
					DKAccountManagerActivity.this);
			// Clearing and focusing happen only on the first display; when the page is shown again
			// the earlier input is kept.
			edModifyPhone.setText("");
			edModifyVerySmsPhone.setText("");
			edModifyPhone.requestFocus();
			btnModifyBind.setOnClickListener(onClickListenerInModifyBind);
			mModifyBtnCommitModifyPhone.setOnClickListener(onClickListenerInModifyBind);
		}
	}

	/**
	 * The key names a string resource, which is resolved and shown as a toast.
	 */
	final void showMessage(String key) {
		ToastUtil.showToast(DKAccountManagerActivity.this, getResources().getString(stringId(key)));
	}

	/**************更新个人信息*****************/
	final Dialog createCompleteInfoDialog() {
		Dialog dialog = new Dialog(this, styleId("dk_dialog_style"));
		//去除dialog自带的标题栏
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId("dk_layout_dialog_no_title"));

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout messageBody = (LinearLayout) dialog.findViewById(viewId("dk_dialog_content"));
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(layoutId("dk_dialog_layout_complete_info"), null);
		ViewParent parent = layout.getParent();
		// The layout is inflated with a null parent, so this removal runs only if the inflated
		// view already has a parent.
		if (parent != null) {
			((ViewGroup) parent).removeAllViews();
		}
		messageBody.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		return dialog;
	}
	
	/**
	 * Uses the shared frame layout through createLayoutDialog, with resource ids resolved through
	 * the given context rather than this activity.
	 */
	Dialog createCompleteNicknameDialog(Context context){
		return createLayoutDialog(context,ResourceUtil.getLayoutId(context, "dk_dialog_layout_complete_nickname"));
	}
	/**
	 * Same construction as createCompleteInfoDialog but with a different frame layout, and with
	 * resources and the inflater taken from the given context; the dialog is returned unshown.
	 */
	private Dialog createLayoutDialog(Context context,int layoutId) {
		Dialog dialog=new Dialog(context, ResourceUtil.getStyleId(context, "dk_dialog_style"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceUtil.getLayoutId(context, "dkzbs_layout_dialog"));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout messageBody = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_content"));
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, null);
		ViewParent parent = linearLayout.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeAllViews();
		}
		messageBody.addView(linearLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	/**
	 * Accepts 6 to 16 characters from \w, which by default means ASCII letters, digits and
	 * underscore: "abc_12" passes, while "abc12" (5 characters) and "abc-123" fail.
	 */
	final boolean isValidPassword(String pwd) {
		if (pwd == null) {
			return false;
		}
		Pattern p = Pattern.compile("\\w{6,16}");
		Matcher m = p.matcher(pwd);
		return m.matches();
	}
	
	//账户切换
	final void showLoginDialog(){
		// The dialog is shown before its widgets are looked up; this works because the content
		// view is already set inside createLoginDialog.
		final Dialog dialog = createLoginDialog();
		dialog.show();
		ImageView btnClose = (ImageView) dialog.findViewById(viewId("dk_dialog_close"));
		// The close button, loading row and message hint start hidden; LoginClickListener receives
		// every widget it later needs to toggle or read.
		btnClose.setVisibility(View.GONE);
		final EditText etUsername = (EditText) dialog.findViewById(viewId("dk_username_edit"));
		final EditText etPassword = (EditText) dialog.findViewById(viewId("dk_pwd_edit"));
		final ImageButton procBtn = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(this, "dk_dialog_one_btn"));
		procBtn.setImageResource(ResourceUtil.getDrawableId(this, "dk_login"));
		
		final LinearLayout mLayLoading = (LinearLayout) dialog.findViewById(viewId("dk_dialog_loading_login"));
		
		mLayLoading.setVisibility(View.GONE);
		
		final TextView tvMsgHint = (TextView) dialog
				.findViewById(viewId("dk_dialog_msg_hint_login"));
		
		tvMsgHint.setVisibility(View.GONE);
		procBtn.setOnClickListener(new LoginClickListener(
				DKAccountManagerActivity.this, etUsername,
				etPassword, mLayLoading, tvMsgHint,
				dialog, procBtn));
	}
	/**
	 * Puts the login layout into the shared frame with the login title and switches the frame to
	 * its one-button footer, hiding the two-button footer.
	 */
	private Dialog createLoginDialog() {
		Dialog dialog = new Dialog(this, styleId("dk_dialog_style"));
		//去除dialog自带的标题栏
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId("dkzbs_layout_dialog"));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		TextView title = (TextView) dialog.findViewById(viewId("dk_dialog_title"));
		title.setText(stringId("dk_login_bridetra"));// 标题
		title.setVisibility(View.VISIBLE);
		LinearLayout messageBody = (LinearLayout) dialog.findViewById(viewId("dk_dialog_content"));
		LinearLayout layout = (LinearLayout) DKAccountManagerActivity.this.getLayoutInflater().inflate(
				layoutId("dk_dialog_layout_login"), null);
		ViewParent parent = layout.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeAllViews();
		}
		messageBody.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		LinearLayout buttonPanel = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(this,
				"dk_buttonPanel"));
		LinearLayout twoButton = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(this,
				"dk_two_button"));
		twoButton.setVisibility(View.GONE);
		LinearLayout oneButton = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(this,
				"dk_one_button"));
		oneButton.setVisibility(View.VISIBLE);
		
		return dialog;
	}

	/**
	 * 发送校验短信
	 * @param smsContent 校验短信内容
	 */
	final void sendVerifySms(String smsContent) {
		// The sent-result intent is limited to this package and carries the action that
		// SmsSentReceiver is registered for in onCreate, so the radio's send result reaches
		// smsSuccess or smsFailed; no delivery intent is requested.
		SmsManager sm = SmsManager.getDefault();
		sm.sendTextMessage("1069000000000", null,smsContent, PendingIntent
				.getBroadcast(this, 0, new Intent(
						"com.bridetra.sms.send.for.complete.info")
						.setPackage(getPackageName()), 0x10000000),
				null);
	}

	/**
	 * Focuses the phone field and marks it with the error background, and resets the code field to
	 * the normal selector; the other highlight methods apply the same pattern to their own pages.
	 */
	final void highlightBindPhoneError() {

		edBindPhone.requestFocus();
		edBindPhone.setBackgroundResource(drawableId("dk_editview_wrong"));
		edBindVerify.setBackgroundResource(drawableId("dk_edittext_selector"));
	}

	final void highlightVerifyError() {
		edBindVerify.requestFocus();
		edBindVerify.setBackgroundResource(drawableId("dk_editview_wrong"));
		edBindPhone.setBackgroundResource(drawableId("dk_edittext_selector"));
	}

	final void highlightOldPwdError() {
		edPreModifyPwd.requestFocus();
		edPreModifyPwd.setBackgroundResource(drawableId("dk_editview_wrong"));
		edNewPwd.setBackgroundResource(drawableId("dk_edittext_selector"));
		edCheckNewPwd.setBackgroundResource(drawableId("dk_edittext_selector"));
	}

	final void highlightNewPwdError() {
		edNewPwd.requestFocus();
		edNewPwd.setBackgroundResource(drawableId("dk_editview_wrong"));
		edPreModifyPwd.setBackgroundResource(drawableId("dk_edittext_selector"));
		edCheckNewPwd.setBackgroundResource(drawableId("dk_edittext_selector"));
	}

	final void highlightConfirmPwdError() {
		edCheckNewPwd.requestFocus();
		edCheckNewPwd.setBackgroundResource(drawableId("dk_editview_wrong"));
		edPreModifyPwd.setBackgroundResource(drawableId("dk_edittext_selector"));
		edNewPwd.setBackgroundResource(drawableId("dk_edittext_selector"));
	}

	/**
	 * Focuses the phone field and resets the code field's background, but does not set the error
	 * background on the phone field.
	 */
	final void highlightCheckPhoneError() {
		edCheckPrePhone.requestFocus();
		edCheckPreVerify.setBackgroundResource(drawableId("dk_edittext_selector"));
	}

	final void highlightCheckVerifyError() {
		edCheckPreVerify.requestFocus();
		edCheckPreVerify.setBackgroundResource(drawableId("dk_editview_wrong"));
	}

	final void highlightModifyBindPhoneError() {
		edModifyPhone.requestFocus();
		edModifyPhone.setBackgroundResource(drawableId("dk_editview_wrong"));
		edModifyVerySmsPhone.setBackgroundResource(drawableId("dk_edittext_selector"));
	}

	final void highlightModifyBindVerifyError() {
		edModifyVerySmsPhone.requestFocus();
		edModifyVerySmsPhone.setBackgroundResource(drawableId("dk_editview_wrong"));
		edModifyPhone.setBackgroundResource(drawableId("dk_edittext_selector"));
	}

	/**
	 * Does nothing when no view has focus, because the window token comes from the focused view.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View view = getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
						0);
			}
		}
	}

	private OnClickListener onClickListenerInFirstIn;
	private OnClickListener onClickListenerInBindPhone;
	private OnClickListener onClickListener;
	/**
	 * Set from outside these methods before a send; each of the three sms methods below calls it
	 * only when it is not null.
	 */
	SmsResultListener smsResultCallback;

	PendingIntent smsSended;
	AlarmManager am;

	/**
	 * Schedules the unknown-state broadcast 90 seconds from now; RTC_WAKEUP wakes the device if
	 * needed. It needs am and smsSended from onCreate.
	 */
	final void startTimer2() {
		logDebug("startTimer()");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());

		cal.add(Calendar.SECOND, 90);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), smsSended);
	}

	/**
	 * Cancels the pending alarm, so a send result that arrives within 90 seconds keeps smsUnknown
	 * from firing.
	 */
	private void stopTimer() {
		logDebug("stopTimer");
		am.cancel(smsSended);
	}

	private void smsSuccess() {
		if (smsResultCallback != null) {
			smsResultCallback.successCallback();
		}
		stopTimer();
	}

	private void smsFailed() {
		if (smsResultCallback != null) {
			smsResultCallback.failedCallback();
		}
		stopTimer();
	}

	/**
	 * Leaves the alarm alone because this path runs only when the alarm itself has fired.
	 */
	private void smsUnknown() {
		if (smsResultCallback != null) {
			smsResultCallback.unknownCallback();
		}
	}

	TelephonyManager tManager;
	/**
	 * Copied from the current user in initViews; the empty-string defaults remain only if that
	 * copy never runs.
	 */
	String mUserId = "";
	private String mUserName = "";
	String mNickName = "";
	String mSessionId = "";
	String mBindPhone = "";

	String reservedText1;
	String reservedText3;
	String reservedText4;
	String phoneToVerify;
	String verifyCodeToSend;
	String newBindPhone;
	String newBindVerifyCode;

	private SmsSentReceiver smsSentReceiver;
	private SmsStateReceiver smsStateReceiver;

	/**
	 * Logs under a fixed tag and only when DEBUG is true.
	 */
	final void logDebug(String name) {
		if (DEBUG) {
			Log.d("wen", name);
		}
	}

	/**
	 * The username must not be null, because trim is called on it first. After trimming, inner
	 * spaces are removed, and the remainder must be 4 to 14 ASCII letters or digits: " ab c1 "
	 * becomes "abc1" and passes, while "ab_1" fails. An empty input shows errorMsgEmpty, and any
	 * other failure shows the username-error resource.
	 */
	protected boolean validateUsername(final String username,
			String errorMsgEmpty) {
		boolean isValidated = false;
		String validUsername = username.trim();
		if (validUsername != null && !"".equals(validUsername)) {
			validUsername = validUsername.replaceAll(" ", "");
			Pattern pattern = Pattern.compile("([a-z]|[A-Z]|[0-9])+");// 字母，数字
			Matcher matcher = pattern.matcher(validUsername);
			if (matcher.matches() && validUsername.length() >= 4
					&& validUsername.length() <= 14) {
				isValidated = true;
			} else {
				ToastUtil.showToast(DKAccountManagerActivity.this, getResources()
						.getString(stringId("dk_username_error")));
			}
		} else {
			ToastUtil.showToast(DKAccountManagerActivity.this, errorMsgEmpty);
		}
		return isValidated;
	}

	static interface SmsResultListener {
		public void successCallback();

		public void failedCallback();

		public void unknownCallback();
	}

	static interface CountdownListener {
		public void onFinish();

		public void onTick(int countdown);
	}

	/**
	 * Each run reports the remaining count and reschedules itself one second later. Starting from
	 * 3, it calls onTick(3), onTick(2) and onTick(1) at one-second intervals and then onFinish. It
	 * uses the activity's handler, so it runs on the thread that created this activity.
	 */
	class CountdownTask implements Runnable {
		private int countValue = 60;
		private CountdownListener listener;

		public CountdownTask(int countValue, CountdownListener listener) {
			this.countValue = countValue;
			this.listener = listener;
		}

		@Override
		public void run() {
			if (countValue > 0) {
				if (listener != null) {
					listener.onTick(countValue);
				}
				countValue--;
				// The task keeps rescheduling until the count reaches zero or the handler's
				// callbacks for it are removed.
				handler.postDelayed(this, 1000);
			} else {
				if (listener != null) {
					listener.onFinish();
				}
			}
		}
	}
	
	/**
	 * Created with the activity, so it posts to the looper of the thread that constructs it.
	 */
	Handler handler = new Handler();
	CountdownTask countdownTaskFirst;
	CountdownTask countdownTaskSecond;
	CountdownTask countdownTaskThird;

	class SmsSentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// RESULT_OK from the sent-result broadcast counts as success; every other result code
			// counts as a failure. Both paths cancel the timeout alarm.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				logDebug("短信发送成功！");
				smsSuccess();
				break;

			default:
				logDebug("短信发送失败！");
				smsFailed();
				break;
			}
		}
	}

	/**
	 * Receives only the alarm broadcast set up in onCreate, that is, a send that reported no
	 * result within 90 seconds.
	 */
	class SmsStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			logDebug("smsStateUnknown");
			smsUnknown();
		}
	}

	int[] retrySeconds = { 10, 10, 15, 25 };
	int retryRound = 0;

	int counter = 0;
	
	@Override
	public void onBackPressed() {
		// With one page left, back closes the screen. With more, the top page is popped and
		// hidden, the new top page gets its title back and is shown, and the entries below it are
		// hidden. An empty stack, which occurs when initViews finished early, is ignored.
		if (mViews.size() == 1) {
			finish();
		} else if (mViews.size() > 1) {
			View view = mViews.pop();
			view.setVisibility(View.GONE);

			View preView = mViews.peek();
			String textViewId = (String) preView.getTag();
			mTitleBarTextImage.setBackgroundResource(drawableId(textViewId));
			preView.setVisibility(View.VISIBLE);
			int size = mViews.size();

			for (int i = 0; i < size - 1; i++) {
				mViews.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The title-bar back button hides the keyboard and then follows the same page-stack logic
		// as the system back key; close ends the screen from any page.
		if (v == mBtnBack) {
			hideKeyboard();
			onBackPressed();
		} else if (v == mBtnClose) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTrackingEnabled(true);
		super.onCreate(savedInstanceState);
		// Without a platform application context, the app's launch activity is started with
		// CLEAR_TOP and this screen finishes without building any views or receivers.
		if(DKPlatform.getInstance().getApplicationContext() == null){
			Intent i=getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName() );    
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}else{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(layoutId("dk_layout_account_manager"));

			mContentContainer = (FrameLayout) findViewById(viewId("dk_content_container"));
			tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			Intent intent = new Intent();
			intent.setAction("com.bridetra.sms.state.unknown");
			intent.setPackage(getPackageName());
			// The alarm intent carries the action that SmsStateReceiver listens for and is limited
			// to this package; startTimer2 and stopTimer both use this same PendingIntent.
			smsSended = PendingIntent.getBroadcast(this, 0, intent, 0);
			am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			smsSentReceiver = new SmsSentReceiver();
			registerReceiver(smsSentReceiver, new IntentFilter(
					"com.bridetra.sms.send.for.complete.info"));
			smsStateReceiver = new SmsStateReceiver();
			registerReceiver(smsStateReceiver, new IntentFilter(
					"com.bridetra.sms.state.unknown"));
			// Runs last, because initViews and the setup methods it calls need the content
			// container, and the SMS pieces must exist before any page's listener can send.
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		// Mirrors the condition in onCreate, since the receivers are registered only in its normal
		// branch.
		if(DKPlatform.getInstance().getApplicationContext() != null){
			// 取消注册的广播
			unregisterReceiver(smsSentReceiver);
			unregisterReceiver(smsStateReceiver);
		}
		super.onDestroy();
	}
}
