/*
 * Handles the result of a first score upload for a named user. The manager's useSdkDialog flag
 * decides whether a failure shows the upload-failed dialog or forwards the error code. Success
 * saves the score and returned rank under the shared preference keys. It then either shows the
 * first-upload welcome dialog or reports score, rank and rankValue to DKProCallbackListener.
 */
package com.bridetra.platform.singlezbs.competition;

import android.app.Activity;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;
import com.bridetra.platform.singlezbs.net.result.RankResponse2;
import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.dialog.PreferenceStore;
import com.bridetra.platform.singlezbs.request.RequestCallback;

class RankUploadCallback implements RequestCallback {
    private final Activity activity;
    private final int categoryId;
    final ScoreDialogManager handler;
    private final PreferenceStore prefStore;
    private final int rankValue;
    private final String userName;

    RankUploadCallback(ScoreDialogManager manager, PreferenceStore prefs, int categoryId,
                       int rankValue, String userName, Activity activity) {
        this.handler = manager;
        this.prefStore = prefs;
        // categoryId is used as the score: it is stored under the best-score key, shown in both
        // dialogs and sent first to onSuccess.
        this.categoryId = categoryId;
        // rankValue fills the last argument of createFirstUploadDialog, the slot
        // NicknameUploadCallback fills with tipStyle. It is also the third value sent to
        // onSuccess.
        this.rankValue = rankValue;
        this.userName = userName;
        this.activity = activity;
    }

    public void onStart(int code) {
    }

    public void onFailure(int code, int errorCode, String error) {
        if (this.handler.useSdkDialog) {
            this.handler.debugLog("弹窗提示，成绩上传失败！");
            this.handler.createUploadFailedDialog(this.activity, this.categoryId, errorCode).show();
            return;
        }
        this.handler.debugLog("走数据接口，直接通知CP！");
        DKProCallbackListener.onFailed(errorCode);
    }

    public void onSuccess(int code, Object result) {
        this.handler.debugLog("成绩上传成功！");
        int currentRanking = ((RankResponse2) result).getRanking();
        // The preferences are written before the useSdkDialog check, so the result is recorded on
        // both paths.
        this.prefStore.putInt("dk_competition_nonchess_bests_value", this.categoryId);
        this.prefStore.putInt("dk_competition_nonchess_rank_best_number", currentRanking);
        this.handler.debugLog("currentRanking == " + currentRanking);
        if (this.handler.useSdkDialog) {
            this.handler.debugLog("弹窗提示，成绩上传成功！");
            // As in NicknameUploadCallback, the welcome text is the user name joined directly to
            // the localized welcome string.
            String promptInfo = this.userName + this.activity.getString(ResourceUtil.getStringId(this.activity, "dk_welecome"));
            this.handler.createFirstUploadDialog(this.activity, promptInfo, this.categoryId, currentRanking, this.rankValue).show();
            return;
        }
        this.handler.debugLog("走数据接口，通知CP，成绩上传成功");
        DKProCallbackListener.onSuccess(this.categoryId, currentRanking, this.rankValue);
    }

    public void onTimeout(int code) {
    }
}
