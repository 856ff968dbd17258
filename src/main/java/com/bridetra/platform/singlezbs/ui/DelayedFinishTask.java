/*
 * Runnable that finishes the given activity when run, for posting with a delay once a new screen
 * has opened.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Activity;

/** 延时关闭账号管理界面 (新的界面已打开) */
class DelayedFinishTask implements Runnable {
    private final Activity activity;

    DelayedFinishTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
