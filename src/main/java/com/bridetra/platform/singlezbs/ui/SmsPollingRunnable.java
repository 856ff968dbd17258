/*
 * Polls whether an SMS code has been accepted, holding the activity's lock throughout. For each
 * entry of retrySeconds it waits on the activity's condition up to that many seconds, then sends
 * checkSmsCode with a BindResultCallback built from the same views. A nonzero retryRound seen at
 * the start of a round ends the run. If retryRound is still 0 after every delay and one last wait,
 * BindTimeoutRunnable is posted to the UI thread.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Dialog;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.singlezbs.api.ApiFactory;

import java.util.concurrent.TimeUnit;

class SmsPollingRunnable implements Runnable{
    final SmsVerifyCallback parent;
    private final LinearLayout loadingLayout;
    private final TextView errorView;
    private final Dialog dialog;
    private final ImageButton button;

    SmsPollingRunnable(SmsVerifyCallback parent, LinearLayout loadingLayout, TextView errorView, Dialog dialog, ImageButton button) {
        this.parent = parent;
        this.loadingLayout = loadingLayout;
        this.errorView = errorView;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void run() {
        // Condition.await gives up this lock while waiting and retakes it before returning, so
        // other lock holders can change retryRound and signal mid-delay; the finally block unlocks
        // on every exit, the early return included.
        parent.callback.clickListener.activity.activity.lock.lock();
        try {
            // counter indexes retrySeconds; the first round reads index 0 unconditionally, so
            // retrySeconds needs at least one entry.
            parent.callback.clickListener.activity.activity.counter = 0;

            // waits the configured delays in turn, checking the result after each one until a result ends the wait
            do {
                if (parent.callback.clickListener.activity.activity.retryRound != 0) {
                    return;
                }
                parent.callback.clickListener.activity.activity.logDebug("while flag == " + parent.callback.clickListener.activity.activity.retryRound);
                try {
                    parent.callback.clickListener.activity.activity.condition.await(parent.callback.clickListener.activity.activity.retrySeconds[parent.callback.clickListener.activity.activity.counter], TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt only cuts this delay short; the round still goes on to its
                    // check.
                    e.printStackTrace();
                }
                // With retryRound at 2 no request is sent, yet counter advances; the next round
                // then returns, or after the last round the timeout is skipped.
                if (parent.callback.clickListener.activity.activity.retryRound != 2) {
                    ApiFactory.getService().checkSmsCode(parent.callback.clickListener.activity.activity.mSessionId, parent.callback.clickListener.activity.activity.verifyCodeToSend,
                            new BindResultCallback(this, loadingLayout, errorView, dialog, button));
                }
                parent.callback.clickListener.activity.activity.counter++;
            } while (parent.callback.clickListener.activity.activity.counter < parent.callback.clickListener.activity.activity.retrySeconds.length);

            parent.callback.clickListener.activity.activity.logDebug("index == " + parent.callback.clickListener.activity.activity.counter);

            // the last check's result ends this wait as the others' do; only with none is it a timeout
            if (parent.callback.clickListener.activity.activity.retryRound == 0) {
                try {
                    // Example: with retrySeconds {5, 10} the loop waits up to 5 s and checks, then
                    // up to 10 s and checks, leaving counter at 2; this waits retrySeconds[1], up
                    // to 10 s more.
                    parent.callback.clickListener.activity.activity.condition.await(parent.callback.clickListener.activity.activity.retrySeconds[parent.callback.clickListener.activity.activity.counter - 1], TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (parent.callback.clickListener.activity.activity.retryRound == 0) {
                // runOnUiThread queues the timeout for the UI thread; this thread then unlocks
                // without waiting for it.
                parent.callback.clickListener.activity.activity.runOnUiThread(new BindTimeoutRunnable(this, loadingLayout, errorView, dialog, button));
            }
        } finally {
            parent.callback.clickListener.activity.activity.lock.unlock();
        }
    }
}
