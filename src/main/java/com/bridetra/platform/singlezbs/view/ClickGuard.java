/*
 * Debounces clicks across the app with one shared timer. checkRapidClick reports a click as rapid
 * when it comes under 400 ms after the last accepted click. suppressNextClick lets the next check
 * pass without moving the timer.
 */
package com.bridetra.platform.singlezbs.view;

public class ClickGuard {
    private static final int INTERVAL_MS = 400;
    private static ClickGuard instance = null;
    private boolean skipNext = false;
    private long lastClickTime = 0;

    private ClickGuard() {
    }

    public static ClickGuard getInstance() {
        if (instance == null) {
            instance = new ClickGuard();
        }
        return instance;
    }

    // Returns true when this click comes within 400 ms of the last accepted one.
    public synchronized boolean checkRapidClick() {
        boolean z;
        boolean z2 = false;
        synchronized (this) {
            // A suppressed click is accepted without updating lastClickTime, so the next check
            // still measures from the earlier accepted click.
            if (this.skipNext) {
                this.skipNext = false;
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                long j = currentTimeMillis - this.lastClickTime;
                // If the last accepted click was at t=1000, a click at 1300 (gap 300) is rapid and
                // leaves the timer unchanged. A click at 1400 (gap 400) is accepted and moves the
                // timer to 1400. A gap of zero or less is also accepted.
                if (j > 0 && j < 400) {
                    z2 = true;
                } else {
                    this.lastClickTime = currentTimeMillis;
                }
            }
            z = z2;
        }
        return z;
    }

    public synchronized void suppressNextClick() {
        this.skipNext = true;
    }
}
