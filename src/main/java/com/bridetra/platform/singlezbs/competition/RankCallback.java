/*
 * Callback for a request that only needs a pass or fail answer. Failure forwards the server error
 * code, and success reports the value fixed at construction.
 */
package com.bridetra.platform.singlezbs.competition;

import com.bridetra.platform.singlezbs.callback.DKProCallbackListener;
import com.bridetra.platform.singlezbs.net.result.RankResponse2;
import com.bridetra.platform.singlezbs.request.RequestCallback;

class RankCallback implements RequestCallback {
    private final int code;
    final ScoreDialogManager handler;

    RankCallback(ScoreDialogManager manager, int i) {
        this.handler = manager;
        // code is the constructor value reported as the first argument of onSuccess. The
        // parameters named code in each method are request codes and shadow this field.
        this.code = i;
    }

    public void onStart(int code) {
    }

    public void onFailure(int code, int errorCode, String error) {
        DKProCallbackListener.onFailed(errorCode);
    }

    public void onSuccess(int code, Object result) {
        RankResponse2 response = (RankResponse2) result;
        // The rank and third values are always -1 here, whatever the response holds.
        DKProCallbackListener.onSuccess(this.code, -1, -1);
    }

    public void onTimeout(int code) {
    }
}
