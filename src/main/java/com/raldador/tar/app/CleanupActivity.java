/*
 * Shows the screen_cleanup layout between main screens. onCreate reads a next screen name and an
 * int parameter from the intent, then posts message 1 to a CleanupHandler after 100 ms, or 800 ms
 * for GameActivity. The static startNextScreen finishes this activity and starts the Cover, Home
 * or Game screen, passing the parameter as screen_entry_param when it is nonzero.
 */
package com.raldador.tar.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.raldador.tar.ai2.GameUtils;

public class CleanupActivity extends Activity {
    private CleanupHandler handler;

    String nextScreen;
    int nextScreenParam;

    // finishes this screen and starts the one named by nextScreen
    static void startNextScreen(CleanupActivity activity) {
        boolean hasTarget = true;
        activity.finish();
        Intent intent = new Intent();
        // Names match without regard to case; an unknown or null name still finishes this activity
        // but starts nothing.
        if (activity.nextScreen != null) {
            if (activity.nextScreen.equalsIgnoreCase("CoverActivity")) {
                intent.setClass(activity, CoverActivity.class);
            } else if (activity.nextScreen.equalsIgnoreCase("HomeActivity")) {
                intent.setClass(activity, HomeActivity.class);
            } else if (activity.nextScreen.equalsIgnoreCase("GameActivity")) {
                intent.setClass(activity, GameActivity.class);
            } else {
                hasTarget = false;
            }
        } else {
            hasTarget = false;
        }
        if (hasTarget) {
            // A zero parameter is left out of the intent, so the next screen reads its own default
            // for screen_entry_param.
            if (activity.nextScreenParam != 0) {
                intent.putExtra("screen_entry_param", activity.nextScreenParam);
            }
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameUtils.setActivity(this);

        // obtain next screen data from bundle
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with next_screen; a missing bundle or name makes onCreate
        // throw here or at the delay check below.
        nextScreen = bundle.getString("next_screen");
        nextScreenParam = bundle.getInt("next_screen_param");

        // load layout and add to screen
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(
            GameUtils.getResourceIdFromPath("R.layout.screen_cleanup"), null);
        setContentView(layout);

        // create handler and send message
        handler = new CleanupHandler(this, (byte) 0);

        Message message = handler.obtainMessage();
        message.what = 1;

        int delay = 100;
        if (nextScreen.equalsIgnoreCase("GameActivity")) {
            delay = 800;
        }

        handler.sendMessageDelayed(message, delay);

        // garbage collection
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Paired with the setActivity call in onCreate.
        GameUtils.clearActivity(this);

        // garbage collection
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // do not allow canceling this activity
        return true;
    }
}
