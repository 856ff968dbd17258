/*
 * Handles the result of a score upload made when an earlier rank is known. The manager's
 * useSdkDialog flag decides whether the SDK shows its own dialogs or reports straight to
 * DKProCallbackListener. A successful upload stores the new score and rank in the preference
 * store. It also works out how many places the rank moved.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Activity;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;
import com.bridetra.platform.singlezbs.net.result.RankResponse2;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.request.RequestCallback;

class ProgressUploadCallback implements RequestCallback {
    private final int bestScore;
    private final Activity activity;
    final ScoreDialogManager handler;
    private final PreferenceStore prefStore;
    private final int scoreValue;

    ProgressUploadCallback(ScoreDialogManager manager, int i, PreferenceStore prefs, int i1,
                           Activity activity) {
        this.handler = manager;
        // bestScore is the constructor's first int. It serves as the earlier rank in the progress
        // subtraction and fills the best-value slot in the dialog and in onSuccess.
        this.bestScore = i;
        this.prefStore = prefs;
        this.scoreValue = i1;
        this.activity = activity;
    }

    public void onStart(int code) {
    }

    public void onFailure(int code, int errorCode, String errorString) {
        if (this.handler.useSdkDialog) {
            this.handler.debugLog("弹窗提示，成绩上传失败！");
            // The failed-upload dialog receives the score and the raw error code. Without SDK
            // dialogs, only the error code reaches the caller.
            this.handler.createUploadFailedDialog(this.activity, this.scoreValue, errorCode).show();
            return;
        }
        this.handler.debugLog("走数据接口，直接通知CP！");
        DKProCallbackListener.onFailed(errorCode);
    }

    public void onSuccess(int arg0, Object arg1) {
        this.handler.debugLog("成绩上传成功！");
        int newRank = ((RankResponse2) arg1).getRanking();
        this.handler.debugLog("newRank == " + newRank);
        // Subtracting the new rank from the earlier one gives the places gained. For example,
        // earlier 15 and new 9 give 6, while a worse rank gives a negative number.
        int rankProgress = this.bestScore - newRank;
        this.handler.debugLog("rankProgress == " + rankProgress);
        // The preferences are written before the useSdkDialog branch, so both paths record the new
        // score and rank.
        this.prefStore.putInt("dk_competition_nonchess_bests_value", this.scoreValue);
        this.prefStore.putInt("dk_competition_nonchess_rank_best_number", newRank);
        if (this.handler.useSdkDialog) {
            this.handler.debugLog("弹窗提示，成绩上传成功");
            this.handler.createBreakingRecordDialog(this.activity, ResourceUtil.getStringId(this.activity, "dk_break_recored_title"), this.scoreValue, newRank, rankProgress, this.bestScore).show();
            return;
        }
        this.handler.debugLog("走数据接口，通知CP！");
        DKProCallbackListener.onSuccess(this.scoreValue, newRank, this.bestScore);
    }

    public void onTimeout(int arg0) {
    }
}
