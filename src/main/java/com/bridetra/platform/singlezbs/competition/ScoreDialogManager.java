/*
 * Builds the competition score dialogs and sends scores to the server through the service from
 * ApiFactory. One shared instance, from getInstance, holds a debug flag and the useSdkDialog flag.
 * reportScore sets useSdkDialog from its nonChess argument before it picks a path. reportScore is
 * the main entry: with no network it shows the bad-network dialog; otherwise it uploads directly,
 * or, for competition type 1, reads the stored best score, best rank and rank rule from
 * PreferenceStore and takes one of three paths: first upload, upload of a new best, or the
 * non-best dialog. Each create method inflates a content layout into a shared dialog frame, fills
 * in the numbers and wires one or two buttons to listener objects that receive this manager and
 * the dialog.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.api.ApiFactory;
import com.bridetra.platform.singlezbs.bean.UserInfo;
import com.bridetra.platform.singlezbs.dao.DataManager;
import com.bridetra.platform.singlezbs.dialog.AppConfig;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.net.NetworkUtil;
import com.bridetra.platform.singlezbs.manager.CompetitionTypeHolder;
import com.bridetra.platform.singlezbs.view.NicknameInputFilter;

/**
 * Lazy singleton that both builds the dialogs and decides, in reportScore, which dialog or upload
 * a finished game leads to.
 */
public class ScoreDialogManager {
    /**
     * Set on the first getInstance call and kept for the life of the class, so every caller shares
     * one debugEnabled and one useSdkDialog.
     */
    private static ScoreDialogManager instance;

    /**
     * Copied once from AppConfig.debugMode when the single instance is built, so later changes to
     * AppConfig.debugMode do not change logging.
     */
    private boolean debugEnabled = AppConfig.debugMode;

    /**
     * Private so that getInstance is the only way to get a manager.
     */
    private ScoreDialogManager() {
    }

    /**
     * Converts density-independent pixels to whole device pixels using the screen density of the
     * given context; breaking-record dialog uses it to size its progress text spans.
     */
    public static int dpToPx(Context context, float dp) {
        // Density is the scale from dp to px, for example 1.5 on a hdpi screen or 2.0 on an xhdpi
        // screen.
        float densivyDegree = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 14 dp at
        // density 1.5 gives 21.0 + 0.5 = 21.5, which becomes 21; at density 2.0 it gives 28.5,
        // which becomes 28.
        return (int) (dp * densivyDegree + 0.5f);
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two managers with
     * separate useSdkDialog flags.
     */
    public synchronized static ScoreDialogManager getInstance() {
        if (instance == null) {
            instance = new ScoreDialogManager();
        }
        return instance;
    }

    /**
     * Writes to logcat only when debugEnabled is true, so calls can stay in the code at no output
     * cost in release builds.
     */
    final void debugLog(String message) {
        if (this.debugEnabled) {
            // All messages from this class share this tag, so filtering logcat on it shows the
            // whole reportScore decision trace.
            Log.d("wen", message);
        }
    }

    /**
     * Builds, but does not show, a title-less dialog telling the player the network is
     * unavailable, with retry and cancel buttons; reportScore shows it when NetworkUtil reports no
     * connection.
     */
    public Dialog createBadNetDialog(Activity activity, final int score) {
        // Every layout, view, style and drawable id is looked up by name through ResourceUtil, so
        // each name must exist in the app's resources or the lookup fails.
        Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity,
                "dk_dialog_style"));
        // requestWindowFeature must run before setContentView, or the framework throws when
        // content has already been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtil.getLayoutId(activity,
                "dk_layout_dialog_no_title"));
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
        // instead of the default window frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout mParent = (LinearLayout) dialog
                .findViewById(ResourceUtil.getViewId(
                        activity, "dk_parent_panel"));

        LinearLayout mDialog_content = (LinearLayout) dialog
                .findViewById(ResourceUtil.getViewId(
                        activity, "dk_dialog_content"));

        LayoutInflater inflater = (LayoutInflater) activity
                .getLayoutInflater();
        // Inflated with a null root, so the layout's own root layout params are not applied; the
        // LayoutParams passed to addView below decide its width and height.
        LinearLayout dialog_layout = (LinearLayout) inflater
                .inflate(ResourceUtil.getLayoutId(
                        activity, "dk_dialog_layout_bad_net"), null);
        // addView throws if the child already has a parent, so any existing parent is emptied
        // first; a view freshly inflated with a null root has none and skips this.
        ViewParent mParent3 = dialog_layout.getParent();
        if (mParent3 != null) {
            ((ViewGroup) mParent3).removeAllViews();
        }
        // Content fills the frame's width and grows to its own height.
        mDialog_content.addView(dialog_layout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout mButtonPanel = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_buttonPanel"));
        LinearLayout mTwoButton = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_two_button"));
        ImageButton mTwoBtn_left = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_btn_left"));
        ImageButton mTwoBtn_right = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_btn_right"));
        // Uses the two-button row (retry on the left, cancel on the right) and hides the
        // one-button row below, so exactly one button row is visible.
        mTwoButton.setVisibility(View.VISIBLE);
        mTwoBtn_left.setImageResource(ResourceUtil.getDrawableId(activity, "dk_dialog_try"));
        mTwoBtn_right.setImageResource(ResourceUtil.getDrawableId(activity, "dk_dialog_cancel"));
        // Each listener gets this manager and the dialog so it can act on both when pressed.
        mTwoBtn_left.setOnClickListener(new RetryClickListener(this, dialog));
        mTwoBtn_right.setOnClickListener(new NetworkErrorClickListener(this, dialog));
        LinearLayout mOneButton = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_one_button"));
        mOneButton.setVisibility(View.GONE);
        ImageButton button = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_one_btn"));
        button.setVisibility(View.GONE);
        // Not cancelable, so the back key and outside touches cannot dismiss it; only the button
        // listeners can.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Builds the dialog shown on a first upload when the user has no nickname; it fills only the
     * title and score, and reportScore wires the close icon, nickname field and button after
     * showing it.
     */
    public Dialog createNoNicknameDialog(Activity activity,
            int titleResource, int score) {
        Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity,
                "dk_dialog_style"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dkzbs_layout_dialog frame, unlike dk_layout_dialog_no_title, has the title text and
        // close icon used by this and the later create methods.
        dialog.setContentView(ResourceUtil.getLayoutId(activity,
                "dkzbs_layout_dialog"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout mParent = (LinearLayout) dialog
                .findViewById(ResourceUtil.getViewId(
                        activity, "dk_parent_panel"));

        TextView mTitle = (TextView) dialog.findViewById(ResourceUtil.getViewId(
                activity, "dk_dialog_title"));
        // This setText overload takes a string resource id, so titleResource must be an id such as
        // the one from ResourceUtil.getStringId, not a raw number.
        mTitle.setText(titleResource);
        mTitle.setVisibility(View.VISIBLE);

        LinearLayout mDialog_content = (LinearLayout) dialog
                .findViewById(ResourceUtil.getViewId(
                        activity, "dk_dialog_content"));

        LayoutInflater inflater = (LayoutInflater) activity
                .getLayoutInflater();
        LinearLayout dialog_layout = (LinearLayout) inflater
                .inflate(ResourceUtil.getLayoutId(
                        activity, "dk_dialog_layout_no_nickname"), null);
        ViewParent mParent3 = dialog_layout.getParent();
        if (mParent3 != null) {
            ((ViewGroup) mParent3).removeAllViews();
        }
        mDialog_content.addView(dialog_layout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView cur_score = (TextView) dialog_layout.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_in_no_nick_name_cur_score"));
        // Concatenating with an empty string turns the int into text; passing score alone would
        // call setText(int) and look it up as a resource id.
        cur_score.setText("" + score);

        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Builds the dialog shown when a score does not beat the stored best: it lists this score, the
     * best record and the best rank, with a close icon and a single play-again button.
     */
    public Dialog createNonBestDialog(Activity activity, int titleResource, int score, int bestRecord, int bestRank) {
        Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "dk_dialog_style"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtil.getLayoutId(activity, "dkzbs_layout_dialog"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout mParent = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_parent_panel"));
        TextView mTitle = (TextView) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_title"));
        mTitle.setText(titleResource);
        mTitle.setVisibility(View.VISIBLE);
        // The close icon is hidden in the frame by default and made visible only in the dialogs
        // that offer it.
        ImageView closeImg = (ImageView) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_close"));
        closeImg.setVisibility(View.VISIBLE);
        closeImg.setOnClickListener(new NonBestCloseListener(this, dialog));
        LinearLayout mDialog_content = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_content"));
        LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
        LinearLayout dialog_layout = (LinearLayout) inflater.inflate(ResourceUtil.getLayoutId(activity, "dk_dialog_layout_non_best"), null);
        ViewParent mParent3 = dialog_layout.getParent();
        if (mParent3 != null) {
            ((ViewGroup) mParent3).removeAllViews();
        }
        mDialog_content.addView(dialog_layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The three numbers go into views of the inflated content layout, so they are looked up on
        // dialog_layout rather than on the whole dialog.
        TextView cur_score = (TextView) dialog_layout
                .findViewById(ResourceUtil.getViewId(activity, "dk_cur_score"));
        cur_score.setText("" + score);
        TextView best_record_text = (TextView) dialog_layout
                .findViewById(ResourceUtil.getViewId(activity, "dk_best_record"));
        best_record_text.setText("" + bestRecord);
        TextView best_rank_text = (TextView) dialog_layout
                .findViewById(ResourceUtil.getViewId(activity, "dk_best_rank"));
        best_rank_text.setText("" + bestRank);

        LinearLayout mButtonPanel = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_buttonPanel"));
        LinearLayout mTwoButton = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_two_button"));
        ImageButton mTwoBtn_left = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_btn_left"));
        ImageButton mTwoBtn_right = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_btn_right"));
        // Hides the two-button row and shows only the single button, the reverse of
        // createBadNetDialog.
        mTwoButton.setVisibility(View.GONE);
        LinearLayout mOneButton = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_one_button"));
        mOneButton.setVisibility(View.VISIBLE);
        ImageButton button = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_one_btn"));
        button.setImageResource(ResourceUtil.getDrawableId(activity, "dk_play_again"));
        ImageButton mLightBtn = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_btn_dialog_light_one"));
        ProgressBar progress = (ProgressBar) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_btn_progress"));
        // The play-again button and the close icon use different listener classes, each receiving
        // this manager and the dialog.
        button.setOnClickListener(new NonBestButtonListener(this, dialog));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Builds the dialog for a new best score, showing the score and new rank and, when
     * countProgress is positive, a highlighted line with that count; the close icon and the single
     * button both carry score, rank and nonChess to their listeners.
     */
    public Dialog createBreakingRecordDialog(Activity activity, int titleResource, final int score,
            final int rank, final int countProgress, int nonChess) {
        Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "dk_dialog_style"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtil.getLayoutId(activity, "dkzbs_layout_dialog"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout mParent = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_parent_panel"));

        TextView mTitle = (TextView) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_title"));
        mTitle.setText(titleResource);
        mTitle.setVisibility(View.VISIBLE);
        ImageView closeImg = (ImageView) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_close"));
        closeImg.setVisibility(View.VISIBLE);
        // The close icon gets the same score, rank and nonChess values as the main button, but
        // through ConfirmRankListener instead of ConfirmScoreListener.
        closeImg.setOnClickListener(new ConfirmRankListener(this, dialog, score, rank, nonChess));

        LinearLayout mDialog_content = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_content"));
        LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
        LinearLayout dialog_layout = (LinearLayout) inflater.inflate(ResourceUtil.getLayoutId(activity, "dk_dialog_layout_breaking_record"), null);
        ViewParent mParent3 = dialog_layout.getParent();
        if (mParent3 != null) {
            ((ViewGroup) mParent3).removeAllViews();
        }
        mDialog_content.addView(dialog_layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView cur_score = (TextView) dialog_layout.findViewById(ResourceUtil.getViewId(activity, "dk_cur_score_in_breaking_dialog"));
        cur_score.setText("" + score);
        TextView cur_rank = (TextView) dialog_layout.findViewById(ResourceUtil.getViewId(activity, "dk_cur_rank_in_breaking_dialog"));
        cur_rank.setText("" + rank);

        LinearLayout progress_layout = (LinearLayout) dialog_layout.findViewById(ResourceUtil.getViewId(activity, "dk_rank_progress_linearlayout"));
        // A countProgress of zero or below hides the whole progress row rather than showing a
        // zero.
        if (countProgress > 0) {
            progress_layout.setVisibility(View.VISIBLE);
            TextView cur_rank_progress = (TextView) dialog_layout.findViewById(ResourceUtil.getViewId(activity, "dk_rank_progress_in_breaking_dialog"));

            String hintLeft = activity.getText(ResourceUtil.getStringId(activity, "dk_rank_progress_hint_left")).toString();
            String hintRight = activity.getText(ResourceUtil.getStringId(activity, "dk_rank_progress_hint_right")).toString();
            String progress = String.valueOf(countProgress);
            // Builds one string as left hint, count, right hint; the span offsets below depend on
            // this order.
            String total = hintLeft + progress + hintRight;

            // Both hints use 14 dp and the count uses 16 dp, converted to pixels for
            // AbsoluteSizeSpan, which takes pixels by default.
            int dpTo14px = dpToPx(activity, 14);
            int dpTo16px = dpToPx(activity, 16);
            SpannableString span = new SpannableString(total);
            // With a 4-character left hint and progress "12", the left hint spans [0,4), the count
            // spans [4,6) and the right hint spans [6, end); both hints get the dk_color_333333
            // color and 14 dp size.
            span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ResourceUtil.getColorId(activity, "dk_color_333333"))),
                    0, hintLeft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.setSpan(new AbsoluteSizeSpan(dpTo14px), 0, hintLeft.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ResourceUtil.getColorId(activity, "dk_color_333333"))),
                    hintLeft.length() + progress.length(), total.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(dpTo14px), hintLeft.length()
                    + progress.length(), total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The count in the middle gets the dk_color_d70306 color and the larger 16 dp size so
            // it stands out from the hints on both sides.
            span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ResourceUtil.getColorId(activity, "dk_color_d70306"))),
                    hintLeft.length(),
                    hintLeft.length() + progress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(dpTo16px), hintLeft.length(),
                    hintLeft.length() + progress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // setText with a SpannableString keeps the color and size spans when the text is
            // drawn.
            cur_rank_progress.setText(span);
        } else {
            progress_layout.setVisibility(View.GONE);
        }
        LinearLayout mButtonPanel = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_buttonPanel"));
        LinearLayout mTwoButton = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_two_button"));
        ImageButton mTwoBtn_left = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_btn_left"));
        ImageButton mTwoBtn_right = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_btn_right"));
        mTwoButton.setVisibility(View.GONE);
        LinearLayout mOneButton = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_one_button"));
        mOneButton.setVisibility(View.VISIBLE);
        ImageButton button = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_one_btn"));
        button.setImageResource(ResourceUtil.getDrawableId(activity, "dk_play_again"));
        ImageButton mLightBtn = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_btn_dialog_light_one"));
        ProgressBar progress = (ProgressBar) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_btn_progress"));
        // Only the single play-again button is shown, and it receives score, rank and nonChess
        // through ConfirmScoreListener.
        button.setOnClickListener(new ConfirmScoreListener(this, dialog, score, rank, nonChess));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Builds the dialog for a player's first uploaded score with a single play-again button.
     * Unlike the other builders, its title arrives as a String, and setText shows that text as-is
     * rather than looking it up as a resource id.
     */
    public Dialog createFirstUploadDialog(Activity activity, String titleResource, final int score,
            final int rank, final int nonChess) {
        Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "dk_dialog_style"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtil.getLayoutId(activity, "dkzbs_layout_dialog"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout mParent = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_parent_panel"));

        TextView mTitle = (TextView) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_title"));
        mTitle.setText(titleResource);
        mTitle.setVisibility(View.VISIBLE);
        ImageView closeImg = (ImageView) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_close"));
        closeImg.setVisibility(View.VISIBLE);
        // The close icon and the button both get score, rank and nonChess, through
        // FirstUploadCloseListener and ConfirmSuccessListener respectively.
        closeImg.setOnClickListener(new FirstUploadCloseListener(this, dialog, score, rank, nonChess));

        LinearLayout mDialog_content = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_content"));
        LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
        LinearLayout dialog_layout = (LinearLayout) inflater.inflate(ResourceUtil.getLayoutId(activity, "dk_dialog_layout_first_upload"), null);
        ViewParent mParent3 = dialog_layout.getParent();
        if (mParent3 != null) {
            ((ViewGroup) mParent3).removeAllViews();
        }
        mDialog_content.addView(dialog_layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Score and new rank are written as text through concatenation for the same resource-id
        // reason as in the other builders.
        TextView cur_score = (TextView) dialog_layout.findViewById(ResourceUtil.getViewId(activity, "dk_cur_score_first_upload"));
        cur_score.setText("" + score);
        TextView new_rank = (TextView) dialog_layout.findViewById(ResourceUtil.getViewId(activity, "dk_new_rank_first_upload"));
        new_rank.setText("" + rank);

        LinearLayout mButtonPanel = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_buttonPanel"));
        LinearLayout mTwoButton = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_two_button"));
        ImageButton mTwoBtn_left = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_btn_left"));
        ImageButton mTwoBtn_right = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_btn_right"));
        mTwoButton.setVisibility(View.GONE);
        LinearLayout mOneButton = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_one_button"));
        mOneButton.setVisibility(View.VISIBLE);
        ImageButton button = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(activity, "dk_dialog_one_btn"));
        button.setImageResource(ResourceUtil.getDrawableId(activity, "dk_play_again"));
        button.setOnClickListener(new ConfirmSuccessListener(this, dialog, score, rank, nonChess));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Sends a score with no dialog logic, used by reportScore for competition type 0; the server
     * reply goes to a RankCallback holding this manager and the score.
     */
    public void uploadScore(Activity activity, final int score,
            final String competitionId, final String competitionEventId, final String competitionEventDate,
            final String extra, final int nonChess) {
        // Uses the user info stored under key 2; without it the method only logs and returns, so
        // no request is sent and the player sees nothing.
        UserInfo curBaseUserInfo = DataManager.getInstance().getUserInfo(2);
        if (curBaseUserInfo == null) {
            debugLog("curBaseUserInfo == null");
            return;
        }
        String uid = curBaseUserInfo.getUserId();
        String sessionId = curBaseUserInfo.getSessionId();
        // Session id and user id come from the stored user info; the sixth argument is passed as
        // an empty string in each submitScore call in this class.
        ApiFactory
                .getService()
                .submitScore(uid,
                        sessionId,
                        competitionId,
                        competitionEventId,
                        score,
                        "",
                        competitionEventDate,
                        extra,
                        new RankCallback(this, score));

    }

    /**
     * Builds a title-less dialog with retry and cancel buttons showing the score that failed to
     * upload; the cancel listener also receives nonChess.
     */
    public Dialog createUploadFailedDialog(Activity context, final int score, final int nonChess) {
        Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context,
                "dk_dialog_style"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtil.getLayoutId(context,
                "dk_layout_dialog_no_title"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout mParent = (LinearLayout) dialog
                .findViewById(ResourceUtil.getViewId(
                        context, "dk_parent_panel"));

        LinearLayout mDialog_content = (LinearLayout) dialog
                .findViewById(ResourceUtil.getViewId(
                        context, "dk_dialog_content"));

        LayoutInflater inflater = (LayoutInflater) context
                .getLayoutInflater();
        LinearLayout dialog_layout = (LinearLayout) inflater
                .inflate(ResourceUtil.getLayoutId(
                        context, "dk_dialog_layout_upload_failed"), null);
        ViewParent mParent3 = dialog_layout.getParent();
        if (mParent3 != null) {
            ((ViewGroup) mParent3).removeAllViews();
        }
        mDialog_content.addView(dialog_layout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Shows the score of this attempt, written as text to avoid setText(int) resource lookup.
        TextView mScore = (TextView) dialog_layout.findViewById(ResourceUtil.getViewId(context, "dk_score_this_time"));
        mScore.setText("" + score);

        LinearLayout mButtonPanel = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(context, "dk_buttonPanel"));
        LinearLayout mTwoButton = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(context, "dk_two_button"));
        ImageButton mTwoBtn_left = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_btn_left"));
        ImageButton mTwoBtn_right = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_btn_right"));
        // Same button layout as the bad-network dialog: two buttons visible, single-button row and
        // button hidden.
        mTwoButton.setVisibility(View.VISIBLE);
        mTwoBtn_left.setImageResource(ResourceUtil.getDrawableId(context, "dk_dialog_try"));
        mTwoBtn_right.setImageResource(ResourceUtil.getDrawableId(context, "dk_dialog_cancel"));
        mTwoBtn_left.setOnClickListener(new ReloadClickListener(this, dialog));
        mTwoBtn_right.setOnClickListener(new ErrorClickListener(this, dialog, nonChess));
        LinearLayout mOneButton = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(context, "dk_one_button"));
        mOneButton.setVisibility(View.GONE);
        ImageButton button = (ImageButton) dialog.findViewById(ResourceUtil.getViewId(context, "dk_dialog_one_btn"));
        button.setVisibility(View.GONE);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Entry point after a game ends. With no network it shows the bad-network dialog and stops;
     * type 0 competitions upload directly; type 1 compares the score with the stored best and then
     * uploads, asks for a nickname, or shows a non-best dialog. Any other type value does nothing
     * after the network check.
     */
    public void reportScore(Activity context, final int score,
            final String competitionId, final String competitionEventId, final String competitionEventDate,
            final String extra, final int nonChess) {
        // Network is checked before any user or preference lookup, so offline players see this
        // dialog whatever the competition type.
        if (!NetworkUtil.isNetworkAvailable()) {
            Dialog networkDialog = createBadNetDialog(context, score);
            networkDialog.show();
            return;
        }
        if (CompetitionTypeHolder.type == 0) {
            uploadScore(context, score, competitionId, competitionEventId,
                    competitionEventDate, extra, nonChess);
        } else if (CompetitionTypeHolder.type == 1) {
            // Type 1 reads the user info under the same key 2 as uploadScore.
            UserInfo curBaseUserInfo = DataManager.getInstance().getUserInfo(2);
            debugLog("score == " + score + "competitionId == " + competitionId
                    + "competitionEventId == " + competitionEventId
                    + "competitionEventDate == " + competitionEventDate);
            // A missing user only logs here; the work below is guarded by the null check further
            // down, so without a user nothing is uploaded or shown.
            if (curBaseUserInfo == null) {
                debugLog("curBaseUserInfo == null");
            }
            // Reset on each call so a value from an earlier call cannot carry over: nonChess 1 or
            // any value other than 2 leaves it false, and only 2 turns it on.
            useSdkDialog = false;
            switch (nonChess) {
                case 1:
                    useSdkDialog = false;
                    debugLog("确认不使用SDK弹窗！");
                    break;
                case 2:
                    useSdkDialog = true;
                    debugLog("确认使用SDK弹窗！");
                    break;
                default:
                    break;
            }
            if (curBaseUserInfo != null) {
                debugLog(curBaseUserInfo.toString());
                String uid = curBaseUserInfo.getUserId();
                String sessionId = curBaseUserInfo.getSessionId();
                String username = curBaseUserInfo.getNickname();

                // Three stored values drive the decision: the best score under
                // dk_competition_nonchess_bests_value (default 0), the best rank under
                // dk_competition_nonchess_rank_best_number (default -1), and the rank rule read
                // later.
                PreferenceStore ps = PreferenceStore.getInstance(DKPlatform.getInstance().getApplicationContext());
                final int rankBefore = ps.getInt("dk_competition_nonchess_bests_value", 0);
                debugLog("以前最好成绩：" + rankBefore);
                final int bestRank = ps.getInt("dk_competition_nonchess_rank_best_number", -1);
                debugLog("以前最好排名：" + bestRank);
                // The first-upload path runs only when the stored best score is exactly -1; with
                // no value stored the read gives 0, and the comparison path below runs instead.
                if (rankBefore == -1) {
                    debugLog("第一次上传成绩！");
                    // A null or empty nickname counts as no nickname; any other value uploads at
                    // once with RankUploadCallback, which gets the preferences, score, stored best
                    // rank, nickname and activity.
                    if (!(username == null || username.equals(""))) {
                        debugLog("有昵称，直接上传成绩！");
                        ApiFactory
                                .getService()
                                .submitScore(uid, sessionId, competitionId,
                                        competitionEventId,
                                        score,
                                        "",
                                        competitionEventDate,
                                        extra,
                                        new RankUploadCallback(this, ps,
                                                score, bestRank, username, context));

                    } else {
                        debugLog("无昵称");
                        // Without a nickname, the nickname dialog appears only when nonChess was
                        // 2; otherwise the score is uploaded without a nickname through
                        // ScoreUploadCallback.
                        if (useSdkDialog) {
                            debugLog("无昵称弹窗");
                            // The dialog is shown first and then configured; findViewById works
                            // after show because setContentView already ran inside
                            // createNoNicknameDialog.
                            Dialog noNicknameDialog = createNoNicknameDialog(
                                    context,
                                    ResourceUtil.getStringId(context,
                                            "dk_fisrt_upload_score"),
                                    score);
                            noNicknameDialog.show();
                            // The close icon is enabled here rather than in
                            // createNoNicknameDialog, which leaves it in the frame's default
                            // state.
                            ImageView closeImg = (ImageView) noNicknameDialog
                                    .findViewById(ResourceUtil.getViewId(context,
                                            "dk_dialog_close"));
                            closeImg.setVisibility(View.VISIBLE);
                            closeImg.setOnClickListener(new NoNicknameCloseListener(this, noNicknameDialog));

                            EditText mInputNickNameEdit = (EditText) noNicknameDialog
                                    .findViewById(ResourceUtil
                                            .getViewId(context,
                                                    "dk_nick_name_in_dialog_no_nickname_edit"));
                            // Limits the nickname to 12 characters through LengthFilter and
                            // applies NicknameInputFilter as a second filter on the same field.
                            mInputNickNameEdit.setFilters(new InputFilter[] {
                                    new LengthFilter(12),
                                    new NicknameInputFilter(context) });
                            final TextView tips = (TextView) noNicknameDialog
                                    .findViewById(ResourceUtil
                                            .getViewId(context,
                                                    "dk_nick_name_hint_msg"));
                            LinearLayout mButtonPanel = (LinearLayout) noNicknameDialog
                                    .findViewById(ResourceUtil.getViewId(context,
                                            "dk_buttonPanel"));
                            LinearLayout mTwoButton = (LinearLayout) noNicknameDialog
                                    .findViewById(ResourceUtil.getViewId(context,
                                            "dk_two_button"));
                            ImageButton mTwoBtn_left = (ImageButton) noNicknameDialog
                                    .findViewById(ResourceUtil.getViewId(context,
                                            "dk_dialog_btn_left"));
                            ImageButton mTwoBtn_right = (ImageButton) noNicknameDialog
                                    .findViewById(ResourceUtil.getViewId(context,
                                            "dk_dialog_btn_right"));
                            mTwoButton.setVisibility(View.GONE);
                            LinearLayout mOneButton = (LinearLayout) noNicknameDialog
                                    .findViewById(ResourceUtil.getViewId(context,
                                            "dk_one_button"));
                            mOneButton.setVisibility(View.VISIBLE);
                            final ImageButton button = (ImageButton) noNicknameDialog
                                    .findViewById(ResourceUtil.getViewId(context,
                                            "dk_dialog_one_btn"));
                            button.setImageResource(ResourceUtil.getDrawableId(context,
                                    "dk_dialog_just_use"));
                            // The loading row starts hidden; it, the button and the tips view go
                            // to NicknameSubmitListener so that listener can change them while it
                            // submits.
                            final LinearLayout loading_linearlayout = (LinearLayout) noNicknameDialog
                                    .findViewById(ResourceUtil
                                            .getViewId(context,
                                                    "dk_loading_in_dialog_no_nickname"));
                            loading_linearlayout.setVisibility(View.GONE);
                            // The listener receives every upload argument plus the preferences and
                            // stored best rank, so the upload runs from the button press instead
                            // of here.
                            button.setOnClickListener(new NicknameSubmitListener(this, mInputNickNameEdit, context,
                                    button, loading_linearlayout, competitionId,
                                    competitionEventId, score,
                                    competitionEventDate, extra, ps, noNicknameDialog, bestRank, tips));
                        } else {
                            debugLog("直接上传成绩");
                            ApiFactory
                                    .getService()
                                    .submitScore(uid, sessionId, competitionId,
                                            competitionEventId,
                                            score,
                                            "",
                                            competitionEventDate,
                                            extra,
                                            new ScoreUploadCallback(this, score,
                                                    bestRank, context));
                        }
                    }
                } else {
                    debugLog("非第一次上传成绩！");
                    // Rule 1 means a lower score is better and rule 2 means a higher score is
                    // better; any other value, including the default 0, leaves isBest true and
                    // always uploads.
                    int rule = ps.getInt("dk_competion_rank_rule", 0);
                    debugLog("rankRule == " + rule);
                    // Starts true so an unknown rule falls through to the upload branch.
                    boolean isBest = true;
                    if (1 == rule) { // 成绩越小，排名越靠前；最低分
                        // Strict comparison: under rule 1 a score equal to the stored best is not
                        // a new best, for example 100 against 100.
                        if (score < rankBefore) {
                            isBest = true; // 当前记录为最好成绩！
                            debugLog("最好成绩");
                        } else {
                            debugLog("非最好成绩");
                            isBest = false;
                        }
                    } else if (2 == rule) {
                        // Under rule 2 a score must be strictly higher than the stored best; a tie
                        // counts as non-best.
                        if (score > rankBefore) {
                            isBest = true;
                            debugLog("最好成绩");
                        } else {
                            debugLog("非最好成绩");
                            isBest = false;
                        }

                    }
                    // A new best is uploaded through ProgressUploadCallback with the stored best
                    // rank, preferences, score and activity.
                    if (isBest) {
                        debugLog("当前处于最好成绩，上传！");
                        ApiFactory
                                .getService()
                                .submitScore(uid, sessionId, competitionId,
                                        competitionEventId,
                                        score,
                                        "",
                                        competitionEventDate,
                                        extra,
                                        new ProgressUploadCallback(this, bestRank, ps, score, context));
                    } else {
                        debugLog("非最好成绩");
                        // Non-best scores are never uploaded here; a dialog appears only when
                        // nonChess was 2, otherwise the call ends silently.
                        if (useSdkDialog) {
                            // Ninety percent of the stored best as a float, for example 0.9 × 100
                            // = 90.0; the int score is widened to float for the comparison below.
                            float breakRecord = 0.9F * rankBefore;
                            if (2 == rule) {
                                // Rule 2 near-record band is from 90% of the best up to the best
                                // itself: with a best of 100, a score of 95 or 100 gets the
                                // near-record title and 80 gets the plain non-best title.
                                if (score >= breakRecord && score <= rankBefore) {
                                    debugLog("快破纪录");
                                    createNonBestDialog(
                                            context,
                                            ResourceUtil.getStringId(context,
                                                    "dk_score_near_record"),
                                            score, rankBefore, bestRank).show();
                                } else {
                                    debugLog("普通成绩");

                                    createNonBestDialog(
                                            context,
                                            ResourceUtil.getStringId(context,
                                                    "dk_score_non_best"),
                                            score, rankBefore, bestRank).show();
                                }
                            } else if (1 == rule) {
                                // Rule 1 uses the best plus 10% as the limit: with a best of 100
                                // the limit is 110.0, so a score of 105 gets the near-record title
                                // and 120 the plain one.
                                if (rankBefore + rankBefore * 0.1 > score) {
                                    debugLog("快破纪录");
                                    createNonBestDialog(
                                            context,
                                            ResourceUtil.getStringId(context,
                                                    "dk_score_near_record"),
                                            score, rankBefore, bestRank).show();
                                } else {
                                    debugLog("普通成绩");

                                    createNonBestDialog(
                                            context,
                                            ResourceUtil.getStringId(context,
                                                    "dk_score_non_best"),
                                            score, rankBefore, bestRank).show();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set at the start of each type 1 reportScore call from nonChess and read later in that call;
     * being an instance field on the singleton, it is shared across all callers.
     */
    boolean useSdkDialog;
}
