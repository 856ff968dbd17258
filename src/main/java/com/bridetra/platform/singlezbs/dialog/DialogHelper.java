/*
 * Builds the competition module's modal dialogs (the home competition prompt, two
 * nickname-completion variants and the award phone entry) together with the click and network
 * handlers behind them. Every show method starts from createBaseDialog, which wraps a shared frame
 * layout, inflates the dialog's body into its content container and wires the close icon; the show
 * method then fills views it looks up by resource name through ResourceUtil. Each nested handler
 * is both the click listener and the NetworkCallback: onClick validates input, shows the loading
 * layout and sends a request that passes itself as the callback, and onResponse or onPaymentError
 * later hides the loading layout and updates the same dialog. No method here calls show(), so
 * callers must show the returned dialog themselves.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.callback.DKHomeRaceWindowListener;
import com.bridetra.platform.singlezbs.dao.DataManager;
import com.bridetra.platform.singlezbs.item.DKCompetitionAwardItem;
import com.bridetra.platform.singlezbs.item.DKCompetitionItem;
import com.bridetra.platform.singlezbs.item.NonchessMyRankItem;
import com.bridetra.platform.singlezbs.net.NetworkCallback;
import com.bridetra.platform.singlezbs.net.NetworkUtil;
import com.bridetra.platform.singlezbs.net.RequestManager;
import com.bridetra.platform.singlezbs.net.result.BaseResponse;
import com.bridetra.platform.singlezbs.request.RequestBuilder;
import com.bridetra.platform.singlezbs.ui.DKCPSelfRankActivity;
import com.bridetra.platform.singlezbs.ui.DKRankActivity;
import com.bridetra.platform.singlezbs.view.ClickGuard;
import com.bridetra.platform.singlezbs.view.DKPhoneEditText;

import java.util.ArrayList;

public class DialogHelper {

    /**
     * Title, subtitle and description come from data, with null mapped to an empty string. The
     * left button enters the competition and the right one ignores it; both dismiss the dialog and
     * notify listener. The tip checkbox button flips a stored preference through
     * TipToggleListener.
     */
    public static Dialog showHomeRaceDialog(Activity activity, DKCompetitionItem data, DKHomeRaceWindowListener listener) {
        final Dialog dialog = createBaseDialog(activity, ResourceUtil.getLayoutId(activity, "dk_dialog_layout_home"));
        TextView txtTitle = (TextView) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_title"));
        String title = data.getCompetitionTitle();
        if (title == null) {
            title = "";
        }
        txtTitle.setText(title);
        TextView txtSubTitle = (TextView) dialog.findViewById(ResourceUtil.getViewId(activity, "dkTxtCompetitionSubTitle"));
        TextView txtCompetitionDesc = (TextView) dialog.findViewById(ResourceUtil.getViewId(activity, "dkTxtCompetitionDesc"));
        Button btnShowTip = (Button) dialog.findViewById(ResourceUtil.getViewId(activity, "dkBtnIgnoreTip"));
        ImageButton btnEnterCompetition = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_btn_left"));
        ImageButton btnIgnoreCompetition = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_btn_right"));
        // The body layout's two generic buttons are reused: the left one gets the start image and
        // the right one the ignore image, and the listeners attached below follow the same
        // left/right order.
        btnEnterCompetition.setImageResource(ResourceUtil.getDrawableId(activity, "dk_start_game"));
        btnIgnoreCompetition.setImageResource(ResourceUtil.getDrawableId(activity, "dk_ignore_txt"));

        String subTitle = data.getCompetitionSubTitle();
        if (subTitle == null) {
            subTitle = "";
        }
        txtSubTitle.setText(subTitle);
        String content = data.getCompetitionContent();
        if (content == null) {
            content = "";
        }
        txtCompetitionDesc.setText(content);

        // PreferenceStore is handed to TipToggleListener, which reads and writes the tip flag on
        // every click of btnShowTip.
        PreferenceStore controller = PreferenceStore.getInstance(activity);
        Resources res = activity.getResources();
        Drawable drawable1 = res.getDrawable(ResourceUtil.getDrawableId(activity, "dk_xuankuang_selected"));
        // setCompoundDrawables draws nothing for a drawable without bounds, so both drawables are
        // sized to their intrinsic dimensions before they are handed to the toggle listener.
        drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());

        Drawable drawable2 = res.getDrawable(ResourceUtil.getDrawableId(activity, "dk_xuankuang_normal"));
        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
        btnShowTip.setOnClickListener(new TipToggleListener(controller, btnShowTip, drawable1, drawable2));
        btnEnterCompetition.setOnClickListener(new EnterCompetitionListener(dialog, listener, data));
        btnIgnoreCompetition.setOnClickListener(new IgnoreCompetitionListener(dialog, listener));
        return dialog;
    }

    /**
     * Shared frame for every dialog here: it applies the dialog style, removes the title, inflates
     * layoutId into the frame's dk_dialog_content container at full width and wraps its height,
     * and attaches a DialogCloseListener to the close icon.
     */
    private static Dialog createBaseDialog(Context context, int layoutId) {
        final Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context, "dk_dialog_style"));
        // Android requires requestWindowFeature to be called before setContentView; reversing
        // these two calls throws at runtime.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtil.getLayoutId(context, "dkzbs_layout_dialog"));
        // ColorDrawable(0) is fully transparent (ARGB all zero), so only the inflated layout's own
        // background shows around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout dialogContent = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_content"));
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout v = (LinearLayout) inflater.inflate(layoutId, null);
        // A view can have only one parent, so any parent is emptied before the view is added
        // below; inflating with a null root normally leaves the parent null and skips this step.
        ViewParent vParent = v.getParent();
        if (vParent != null) {
            ((ViewGroup) vParent).removeAllViews();
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogContent.addView(v, layoutParams);
        // Every dialog gets this close listener by default; showRankNicknameDialog later replaces
        // it with its own, because setOnClickListener keeps only the last listener set.
        ImageView dialogClose = (ImageView) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_close"));
        dialogClose.setOnClickListener(new DialogCloseListener(dialog));
        return dialog;
    }

    /**
     * Nickname prompt that opens DKRankActivity once the server accepts the name. OK and Cancel
     * each get a separate RankNicknameHandler built from the same arguments, and the handler
     * decides what to do from the clicked view's id.
     */
    public static Dialog showNicknameDialog(Context context, UserInfo userInfo, DKCompetitionItem item) {
        Dialog dialog = createBaseDialog(context, ResourceUtil.getLayoutId(context, "dk_dialog_layout_complete_nickname"));
        TextView txtTitle = (TextView) dialog.findViewById(ResourceUtil.getViewId(context, "dk_txt_nickname"));
        EditText etNickname = (EditText) dialog.findViewById(ResourceUtil.getViewId(context, "dk_edit_nickname"));
        // LengthFilter(12) caps the input at 12 characters, and the handler rejects fewer than 2,
        // so accepted nicknames are 2 to 12 characters after spaces are removed.
        etNickname.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
        // 去除空格
        etNickname.addTextChangedListener(new NicknameSpaceWatcher(etNickname));
        TextView dialogTitle = (TextView) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_title"));
        dialogTitle.setText(ResourceUtil.getStringId(context, "dk_dialog_complete_nickname_tip"));
        LinearLayout loadingLayout = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(context, "dkLoadingLayout"));
        ImageButton btnOK = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_btn_left"));
        ImageButton btnCancel = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_btn_right"));
        btnCancel.setImageResource(ResourceUtil.getDrawableId(context, "dk_txt_cancel"));
        // The request is sent by the OK button's handler instance, so the network result comes
        // back to that instance and its references to this dialog's title, input and loading
        // views.
        btnOK.setOnClickListener(new RankNicknameHandler(context, userInfo, item, dialog, txtTitle, etNickname,
                                                         loadingLayout));
        btnCancel.setOnClickListener(new RankNicknameHandler(context, userInfo, item, dialog, txtTitle, etNickname,
                                                             loadingLayout));
        return dialog;
    }

    /**
     * Same nickname flow as showNicknameDialog, except success opens DKCPSelfRankActivity and
     * passes on myRanks, rankUserIndex and ranks. Cancel also leaves the rank module, and the
     * close icon gets NicknameDialogCloseListener instead of the default close listener.
     */
    public static Dialog showRankNicknameDialog(Context context, DKCompetitionItem item, ArrayList<NonchessMyRankItem> myRanks,
                                         int rankUserIndex, ArrayList<NonchessMyRankItem> ranks) {
        Dialog dialog = createBaseDialog(context, ResourceUtil.getLayoutId(context, "dk_dialog_layout_complete_nickname"));
        TextView txtTitle = (TextView) dialog.findViewById(ResourceUtil.getViewId(context, "dk_txt_nickname"));
        EditText etNickname = (EditText) dialog.findViewById(ResourceUtil.getViewId(context, "dk_edit_nickname"));
        etNickname.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
        // 去除空格
        etNickname.addTextChangedListener(new RankNicknameSpaceWatcher(etNickname));
        ImageView dialogClose = (ImageView) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_close"));
        // This replaces the DialogCloseListener that createBaseDialog attached to the same close
        // icon.
        dialogClose.setOnClickListener(new NicknameDialogCloseListener(dialog));
        TextView dialogTitle = (TextView) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_title"));
        dialogTitle.setText(ResourceUtil.getStringId(context, "dk_dialog_complete_nickname_tip"));
        LinearLayout loadingLayout = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(context, "dkLoadingLayout"));
        ImageButton btnOK = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_btn_left"));
        ImageButton btnCancel = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_btn_right"));
        btnCancel.setImageResource(ResourceUtil.getDrawableId(context, "dk_txt_cancel"));
        btnOK.setOnClickListener(new SelfRankNicknameHandler(context, item, myRanks, rankUserIndex, ranks, dialog,
                                                             txtTitle, etNickname, loadingLayout));
        btnCancel.setOnClickListener(new SelfRankNicknameHandler(context, item, myRanks, rankUserIndex, ranks, dialog,
                                                                 txtTitle, etNickname, loadingLayout));
        return dialog;
    }

    /**
     * Award dialog: it shows the award text highlighted in red, pre-fills a stored phone number
     * when one looks complete, and uses the single confirm button to submit the number through
     * PhoneAwardHandler.
     */
    public static Dialog showAwardDialog(Context context, String competitionTitle, DKCompetitionAwardItem awardItem) {
        Dialog dialog = createBaseDialog(context, ResourceUtil.getLayoutId(context, "dk_dialog_layout_award"));
        ScrollView dkScrollView = (ScrollView) dialog.findViewById(ResourceUtil.getViewId(context, "dk_scrollView"));
        // The scroll view's height is fixed at 140 dp (converted to pixels) so that long award
        // text scrolls instead of growing the dialog.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CarrierUtil.dipToPx(context, 140.0F));
        dkScrollView.setLayoutParams(layoutParams);
        TextView dialogTitle = (TextView) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_title"));
        dialogTitle.setText(competitionTitle);
        TextView txtContent = (TextView) dialog.findViewById(ResourceUtil.getViewId(context, "dkTxtAwardContent"));
        DKPhoneEditText etPhone = (DKPhoneEditText) dialog.findViewById(ResourceUtil.getViewId(context, "phoneEditText"));
        LinearLayout layoutTwoBtn = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(context, "dk_two_button"));
        LinearLayout layoutOneBtn = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(context, "dk_one_button"));
        // The award body uses the one-button row, so the two-button row is hidden.
        layoutTwoBtn.setVisibility(View.GONE);
        layoutOneBtn.setVisibility(View.VISIBLE);
        LinearLayout loadingLayout = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(context, "dkLoadingLayout"));
        ImageButton btnSendPhone = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_one_btn"));
        btnSendPhone.setImageResource(ResourceUtil.getDrawableId(context, "dk_confirm"));
        StringBuilder builder = new StringBuilder();
        // The award content is wrapped in a font tag so that Html.fromHtml below renders it red
        // inside the surrounding message.
        builder.append("<font color='red'>").append(awardItem.getAwardContent()).append("</font>");
        String text = context.getString(ResourceUtil.getStringId(context, "dk_dialog_award_content_txt"));
        // The resource string is a format template: its arguments receive, in order, the
        // competition title and the red-tagged award text.
        text = String.format(text, competitionTitle, builder.toString());
        txtContent.setText(Html.fromHtml(text));
        String mobile = awardItem.getAwardMobile();
        // The stored mobile is used only when it is exactly 11 characters; for example, a
        // 10-character value is ignored and the input shows the hint instead.
        if (mobile != null && !"".equals(mobile) && mobile.length() == 11) {
            etPhone.setText(mobile);
        } else {
            etPhone.setHint(context.getString(ResourceUtil.getStringId(context, "dk_dialog_write_phone_tip")));
        }
        // Moves the cursor to the end of the pre-filled number, or to position 0 when nothing was
        // filled in.
        etPhone.setSelection(etPhone.getText().length());
        btnSendPhone.setOnClickListener(new PhoneAwardHandler(context, dialog, loadingLayout, awardItem.getAwardId(),
                                                              etPhone));
        return dialog;
    }

    /**
     * Confirm handler for the award dialog. onClick checks the phone number and posts it with
     * awardId to /standalone/ackAward as request type 18. The network callbacks then hide the
     * loading layout and report success or failure.
     */
    static class PhoneAwardHandler implements android.view.View.OnClickListener, NetworkCallback {
        private Context context;
        private Dialog dialog;
        private LinearLayout loadingLayout;
        private int awardId;
        private DKPhoneEditText etPhone;

        public PhoneAwardHandler(Context context, Dialog dialog, LinearLayout loadingLayout, int awardId,
                                 DKPhoneEditText etPhone) {
            this.context = context;
            this.dialog = dialog;
            this.loadingLayout = loadingLayout;
            this.awardId = awardId;
            this.etPhone = etPhone;
        }

        @Override
        public void onClick(View arg0) {
            // Taps that ClickGuard reports as too rapid are dropped, which keeps double taps from
            // sending the request twice.
            if(ClickGuard.getInstance().checkRapidClick()){
                return;
            }
            // The current user is read at click time because its id and token go into the request.
            UserInfo userInfo = ApiFactory.getService().getCurrentUser();
            String strPhone = etPhone.getText().toString();
            // Validation checks only the length and the first character: empty input asks for a
            // number, and anything other than 11 characters starting with "1" is rejected. For
            // example, "23456789012" fails and "12345678901" passes.
            if (strPhone == null || "".equals(strPhone)) {
                // A duration of 0 is Toast.LENGTH_SHORT, and 1 elsewhere is LENGTH_LONG.
                Toast.makeText(context, ResourceUtil.getStringId(context, "dk_please_input_phone_num_1"), 0).show();
            } else if (strPhone.length() != 11 || !strPhone.startsWith("1")) {
                Toast.makeText(context, ResourceUtil.getStringId(context, "dk_phone_edit_wrong"), 0).show();
            } else {
                // The loading layout is shown only after the network check passes, so it appears
                // only when a request is actually sent.
                if (NetworkUtil.isNetworkAvailable()) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    String params = RequestBuilder.getInstance().buildAckAwardParams(userInfo.getUserId(),
                                                                                     userInfo.getToken(),
                                                                                     awardId, strPhone);
                    // The URL is the dk_host_api string resource plus the path. Passing this as
                    // the callback routes the result to onResponse or onPaymentError below.
                    RequestManager.getStore().sendRequest(ResourceUtil.getString(context, "dk_host_api") + "/standalone/ackAward",
                                                      18, params, this);
                } else {
                    Toast.makeText(context, ResourceUtil.getStringId(context, "dk_payment_yeepay_net_error"), 0).show();
                }
            }
        }

        @Override
        public void onAsyncResult(CallbackResult arg0, int arg1) {
        }

        @Override
        public void onProgress(long arg0, long arg1, int p3) {
        }

        @Override
        public void onResponse(int requestType, BaseResponse response, int status) {
            // The loading layout is hidden for every response. Only error code 0 records the award
            // status, shows the success toast and dismisses; any other code leaves the dialog open
            // so the user can submit again.
            loadingLayout.setVisibility(View.GONE);
            int code = response.getErrorCode();
                if (code == 0) {
                    // Sets the static competitionAwardStatus on DKPlatform to 2 after a successful
                    // upload.
                    DKPlatform.competitionAwardStatus = 2;
                    Toast.makeText(context, ResourceUtil.getStringId(context, "dk_upload_award_mobile_success"),
                                   0).show();
                    dialog.dismiss();
                }
        }

        @Override
        public void onPaymentError(int requestType,int codeStatus, int errorCode, String errorMessage) {
            loadingLayout.setVisibility(View.GONE);
            // For error 1004, a long session-invalid toast is shown and the app's launch activity
            // is restarted with FLAG_ACTIVITY_CLEAR_TOP. Every other error shows the
            // upload-failure toast and leaves the dialog open.
            if (1004 == errorCode) {
                Toast.makeText(context, ResourceUtil.getStringId(context, "dk_session_invalid"), 1).show();
                Intent intent = context.getApplicationContext().getPackageManager()
                    .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, ResourceUtil.getStringId(context, "dk_upload_award_mobile_failure"),
                               0).show();
            }
        }
    }

    /**
     * Click and network handler for showRankNicknameDialog. OK validates the nickname and posts it
     * to /standalone/changeNickname. On success it saves the nickname locally and opens
     * DKCPSelfRankActivity with the rank data received at construction. Cancel dismisses the
     * dialog and leaves the rank module.
     */
    static class SelfRankNicknameHandler implements android.view.View.OnClickListener, NetworkCallback {
        private Context context;
        private UserInfo userInfo;
        private DKCompetitionItem item;
        private ArrayList<NonchessMyRankItem> rankList;
        private int rankIndex;
        private ArrayList<NonchessMyRankItem> ranks;
        private Dialog dialog;
        private TextView titleView;
        private EditText nicknameInput;
        private LinearLayout loadingLayout;

        public SelfRankNicknameHandler(Context context, DKCompetitionItem item, ArrayList<NonchessMyRankItem> rankList,
                                       int rankIndex, ArrayList<NonchessMyRankItem> ranks, Dialog dialog, TextView txtTitle,
                                       EditText etNickname, LinearLayout loadingLayout) {
            this.context = context;
            this.item = item;
            this.rankList = rankList;
            this.rankIndex = rankIndex;
            this.ranks = ranks;
            this.dialog = dialog;
            this.titleView = txtTitle;
            this.nicknameInput = etNickname;
            this.loadingLayout = loadingLayout;
            // The user is taken from ApiFactory at construction, and that same object receives the
            // new nickname and is saved in onResponse.
            this.userInfo = ApiFactory.getService().getCurrentUser();
        }

        @Override
        public void onClick(View arg0) {
            if(ClickGuard.getInstance().checkRapidClick()){
                return;
            }
            int viewId = arg0.getId();
            int leftBtnId = ResourceUtil.getViewId(context, "dk_dialog_btn_left");
            int rightBtnId = ResourceUtil.getViewId(context, "dk_dialog_btn_right");
            // One class serves both buttons, so the action is chosen by comparing the clicked
            // view's id with the two button ids; clicks from any other id do nothing.
            if (leftBtnId == viewId) {
                String nickname = nicknameInput.getText().toString();
                // An empty name gets the error toast and a 1-character name gets the hint toast;
                // for example, "a" is rejected and "ab" is sent.
                if (nickname == null || "".equals(nickname)) {
                    Toast.makeText(context, ResourceUtil.getStringId(context, "dk_dialog_complete_nickname_error_null"), 1).show();
                } else if (nickname.length() < 2) {
                    Toast.makeText(context, ResourceUtil.getStringId(context, "dk_nick_name_edit_hint"), 0).show();
                } else {
                    if (NetworkUtil.isNetworkAvailable()) {
                        // The title view doubles as the error line: it is hidden while the request
                        // runs, and onPaymentError makes it visible again with the matching
                        // message.
                        if (titleView.getVisibility() == View.VISIBLE) {
                            titleView.setVisibility(View.GONE);
                        }
                        loadingLayout.setVisibility(View.VISIBLE);
                        String params = RequestBuilder.getInstance().buildChangeNicknameParams(userInfo.getUserId(),
                                                                                               userInfo.getToken(),
                                                                                               nickname);
                        // Request type 11 is sent for the nickname change, and this handler
                        // receives the result.
                        RequestManager.getStore().sendRequest(ResourceUtil.getString(context, "dk_host_api") + "/standalone/changeNickname",
                                                          11, params, this);
                    } else {
                        Toast.makeText(context, ResourceUtil.getStringId(context, "dk_payment_yeepay_net_error"), 0).show();
                    }
                }
            } else if (rightBtnId == viewId) {
                // Cancel dismisses the dialog and also calls onLeaveDKRankModule on the platform's
                // close-rank callback.
                dialog.dismiss();
                DKPlatform.getInstance().getCloseRankCallback().onLeaveDKRankModule();
            }
        }

        @Override
        public void onAsyncResult(CallbackResult arg0, int arg1) {
        }

        @Override
        public void onProgress(long arg0, long arg1, int p3) {
        }

        @Override
        public void onResponse(int requestType, BaseResponse response, int status) {
            // On error code 0, the nickname is read back from the input at response time, stored
            // on userInfo and saved through DataManager before the next screen opens. Other codes
            // only hide the loading layout.
            loadingLayout.setVisibility(View.GONE);
                int errorCode = response.getErrorCode();
                if (errorCode == 0) {
                    // save nickname info
                    userInfo.setNickname(nicknameInput.getText().toString());
                    DataManager.getInstance().saveUserInfo(userInfo);
                    Intent intent = new Intent(context, DKCPSelfRankActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("dk_competition_data", item);
                    // The rank lists and the index received at construction are passed through
                    // unchanged as extras.
                    intent.putExtra("myranks", rankList);
                    intent.putExtra("rank_user_index", rankIndex);
                    intent.putExtra("ranks", ranks);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
        }

        @Override
        public void onPaymentError(int requestType,int codeStatus, int errorCode, String errorMessage) {
            // Every error makes the title visible again and hides the loading layout. The switch
            // then sets a message per code; codes not listed leave the title showing its previous
            // text.
            titleView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            switch (errorCode) {
                // Error 1004 shows a long toast and restarts the app's launch activity with
                // FLAG_ACTIVITY_CLEAR_TOP instead of writing into the title.
                case 1004:
                    Toast.makeText(context, ResourceUtil.getStringId(context, "dk_session_invalid"), 1).show();
                    Intent intent = context.getApplicationContext().getPackageManager()
                        .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                case -10003:
                    titleView.setText(ResourceUtil.getStringId(context, "dk_status_complete_nickname_10003"));
                    break;
                case -10005:
                    titleView.setText(ResourceUtil.getStringId(context, "dk_status_complete_nickname_10005"));
                    break;
                case -10002:
                    titleView.setText(ResourceUtil.getStringId(context, "dk_status_complete_nickname_10002"));
                    break;
                case -10001:
                    titleView.setText(ResourceUtil.getStringId(context, "dk_status_complete_nickname_10001"));
                    break;

                // 504, 1000 and 1001 share the network message, and -99999 and -1 below share the
                // generic nickname message.
                case 504:
                case 1000:
                case 1001:
                    titleView.setText(ResourceUtil.getStringId(context, "dk_user_requesterror_net_dead"));
                    break;

                case -99999:
                case -1:
                    titleView.setText(ResourceUtil.getStringId(context, "dk_status_complete_nickname_99999"));
                    break;
            }
        }
    }

    /**
     * Click and network handler for showNicknameDialog, with the same validation, request and
     * error mapping as SelfRankNicknameHandler. It differs in three ways: the user is supplied by
     * the caller, success opens DKRankActivity with only the competition item, and Cancel only
     * dismisses the dialog.
     */
    static class RankNicknameHandler implements android.view.View.OnClickListener, NetworkCallback {
        private Context context;
        private UserInfo userInfo;
        private DKCompetitionItem item;
        private Dialog dialog;
        private TextView titleView;
        private EditText nicknameInput;
        private LinearLayout loadingLayout;

        public RankNicknameHandler(Context context, UserInfo userInfo, DKCompetitionItem item, Dialog dialog,
                                   TextView titleView, EditText nicknameInput, LinearLayout loadingLayout) {
            this.context = context;
            this.userInfo = userInfo;
            this.item = item;
            this.dialog = dialog;
            this.titleView = titleView;
            this.nicknameInput = nicknameInput;
            this.loadingLayout = loadingLayout;
        }

        @Override
        public void onClick(View arg0) {
            if(ClickGuard.getInstance().checkRapidClick()){
                return;
            }
            int viewId = arg0.getId();
            int leftBtnId = ResourceUtil.getViewId(context, "dk_dialog_btn_left");
            int rightBtnId = ResourceUtil.getViewId(context, "dk_dialog_btn_right");
            // The action is chosen by the clicked view's id, so both button instances share this
            // code. A name is sent only if it is not empty and has at least 2 characters.
            if (leftBtnId == viewId) {
                String nickname = nicknameInput.getText().toString();
                if (nickname == null || "".equals(nickname)) {
                    Toast.makeText(context, ResourceUtil.getStringId(context, "dk_dialog_complete_nickname_error_null"), 1).show();
                } else if (nickname.length() < 2) {
                    Toast.makeText(context, ResourceUtil.getStringId(context, "dk_nick_name_edit_hint"), 0).show();
                } else {
                    if (NetworkUtil.isNetworkAvailable()) {
                        if (titleView.getVisibility() == View.VISIBLE) {
                            titleView.setVisibility(View.GONE);
                        }
                        loadingLayout.setVisibility(View.VISIBLE);
                        String params = RequestBuilder.getInstance().buildChangeNicknameParams(userInfo.getUserId(),
                                                                                               userInfo.getToken(),
                                                                                               nickname);
                        RequestManager.getStore().sendRequest(ResourceUtil.getString(context, "dk_host_api") + "/standalone/changeNickname",
                                                          11, params, this);
                    } else {
                        Toast.makeText(context, ResourceUtil.getStringId(context, "dk_payment_yeepay_net_error"), 0).show();
                    }
                }
            } else if (rightBtnId == viewId) {
                // Unlike SelfRankNicknameHandler, Cancel here only dismisses the dialog and
                // notifies no callback.
                dialog.dismiss();
            }
        }

        @Override
        public void onAsyncResult(CallbackResult arg0, int arg1) {
        }

        @Override
        public void onProgress(long arg0, long arg1, int p3) {
        }

        @Override
        public void onResponse(int requestType, BaseResponse response, int status) {
            // On code 0, the input's current text is saved as the nickname and DKRankActivity is
            // started with FLAG_ACTIVITY_NEW_TASK so that a non-Activity context works. Other
            // codes only hide the loading layout.
            loadingLayout.setVisibility(View.GONE);
                int errorCode = response.getErrorCode();
                if (errorCode == 0) {
                    // save nickname info
                    userInfo.setNickname(nicknameInput.getText().toString());
                    DataManager.getInstance().saveUserInfo(userInfo);
                    Intent intent = new Intent(context, DKRankActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("dk_competition_data", item);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
        }

        @Override
        public void onPaymentError(int requestType,int codeStatus, int errorCode, String errorMessage) {
            // Error handling mirrors SelfRankNicknameHandler: 1004 restarts the app's launch
            // activity, known codes set a message on the re-shown title, and unlisted codes leave
            // the title text unchanged.
            titleView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            switch (errorCode) {
                case 1004:
                    Toast.makeText(context, ResourceUtil.getStringId(context, "dk_session_invalid"), 1).show();
                    Intent intent = context.getApplicationContext().getPackageManager()
                        .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    break;
                case -10003:
                    titleView.setText(ResourceUtil.getStringId(context, "dk_status_complete_nickname_10003"));
                    break;
                case -10005:
                    titleView.setText(ResourceUtil.getStringId(context, "dk_status_complete_nickname_10005"));
                    break;
                case -10002:
                    titleView.setText(ResourceUtil.getStringId(context, "dk_status_complete_nickname_10002"));
                    break;
                case -10001:
                    titleView.setText(ResourceUtil.getStringId(context, "dk_status_complete_nickname_10001"));
                    break;

                case 504:
                case 1000:
                case 1001:
                    titleView.setText(ResourceUtil.getStringId(context, "dk_user_requesterror_net_dead"));
                    break;

                case -99999:
                case -1:
                    titleView.setText(ResourceUtil.getStringId(context, "dk_status_complete_nickname_99999"));
                    break;
            }
        }
    }
}
