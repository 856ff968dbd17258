/*
 * Runnable that starts the activity's loading animation when run, for posting so it starts after
 * layout has finished.
 */
package com.bridetra.platform.singlezbs.ui;

/** 布局完成后开始加载动画 */
class LoadingAnimationStarter implements Runnable {
    private final DKTopRankActivity activity;

    LoadingAnimationStarter(DKTopRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingAnimation.start();
    }
}
