/*
 * Main-thread handler for a CleanupActivity: message code 1 requests garbage collection and then
 * starts that activity's next screen; any other code is ignored.
 */
package com.raldador.tar.app;

import android.os.Handler;
import android.os.Message;

final class CleanupHandler extends Handler {

    final CleanupActivity activity;
    
    private CleanupHandler(CleanupActivity activity) {
        this.activity = activity;
    }
    
    /**
     * The byte argument is unused; it only makes the private constructor reachable within the
     * package.
     */
    CleanupHandler(CleanupActivity activity, byte b) {
        this(activity);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            System.gc();
            CleanupActivity.startNextScreen(activity);
        }
    }
}
