/*
 * Handles a score upload result keyed by the first value passed to the constructor. Failure
 * follows the same useSdkDialog split as the other upload callbacks. Success reads the new ranking
 * but writes no preferences. In dialog mode it both notifies DKProCallbackListener and shows the
 * record-breaking dialog.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Activity;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;
import com.bridetra.platform.singlezbs.net.result.RankResponse2;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.request.RequestCallback;

class ScoreUploadCallback implements RequestCallback {
    private final Activity activity;
    final ScoreDialogManager handler;
    private final int rankSlot;
    private final int scoreValue;

    ScoreUploadCallback(ScoreDialogManager manager, int i, int i1, Activity activity) {
        this.handler = manager;
        // rankSlot sits where the other callbacks put the score. It is given as the score to both
        // dialogs and sent first to onSuccess.
        this.rankSlot = i;
        // scoreValue fills the best-value slot of the record dialog and is the third value sent to
        // onSuccess.
        this.scoreValue = i1;
        this.activity = activity;
    }

    public void onStart(int code) {
    }

    public void onFailure(int code, int errorCode, String error) {
        if (this.handler.useSdkDialog) {
            this.handler.debugLog("弹窗提示，成绩上传失败！");
            this.handler.createUploadFailedDialog(this.activity, this.rankSlot, errorCode).show();
            return;
        }
        this.handler.debugLog("通知CP，上传成绩失败！");
        DKProCallbackListener.onFailed(errorCode);
    }

    public void onSuccess(int code, Object result) {
        this.handler.debugLog("上传成功！");
        int currentRanking = ((RankResponse2) result).getRanking();
        this.handler.debugLog("currentRanking == " + currentRanking);
        if (this.handler.useSdkDialog) {
            this.handler.debugLog("不走数据接口，弹窗！");
            // In dialog mode the caller is notified before the dialog appears, so it learns the
            // result even if the dialog is never tapped.
            DKProCallbackListener.onSuccess(this.rankSlot, currentRanking, this.scoreValue);
            // Progress here is the current ranking minus scoreValue. For example, ranking 9 with
            // scoreValue 15 gives -6.
            this.handler.createBreakingRecordDialog(this.activity, ResourceUtil.getStringId(this.activity, "dk_break_recored_title"), this.rankSlot, currentRanking, currentRanking - this.scoreValue, this.scoreValue).show();
            return;
        }
        this.handler.debugLog("走数据接口，通知CP！");
        DKProCallbackListener.onSuccess(this.rankSlot, currentRanking, this.scoreValue);
    }

    public void onTimeout(int code) {
    }
}
