/*
 * Decodes message codes for a CoverActivity on the main thread. Each code is a category flag bit
 * plus an id, and the category decides the action: start loading, report loading progress, run a
 * navigation action, play a sound, or pause music. The flags are tested in a fixed order, so a
 * code carrying several flag bits is handled only by the first branch that matches.
 */
package com.raldador.tar.app;

import android.os.Handler;
import android.os.Message;

import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.ai2.MusicManager;
import com.raldador.tar.scene2.SceneManager;

final class CoverHandler extends Handler {

    final CoverActivity activity;
    
    private CoverHandler(CoverActivity activity) {
        this.activity = activity;
    }
    
    CoverHandler(CoverActivity activity, byte b) {
        this(activity);
    }
    
    @Override
    public final void handleMessage(Message message) {
        if ((message.what & 0x4000000) == 0x4000000) {
            if (message.what - 0x4000000 == 1000) {
                // The background loader starts only for id 1000 in this category.
                new CoverLoadTask(activity).execute();
            }
        } else if ((message.what & 0x2000000) == 0x2000000) {
            if (message.what - 0x2000000 == 1000) {
                // obj must hold an Integer here, or the cast throws.
                int progress = (Integer)message.obj;
                // A zero or negative value first switches the game loop to scene 990, and is then
                // still passed on as progress.
                if (progress <= 0) {
                    activity.glView.getGameLoop().switchScene(990);
                }
                
                ((SceneManager) activity.glView.getGameLoop().getController()).setLoadingProgress(progress);
            }
        } else if ((message.what & 0x1000000) == 0x1000000) {
            // Subtracting the flag leaves the action id. For example, 16779216 − 0x1000000 = 2000,
            // which goes home. Unknown ids do nothing.
            int action = message.what - 0x1000000;
            if (action == 2000) {
                CoverActivity.gotoHome(activity);
            } else if (action == 4135) {
                CoverActivity.exitApp(activity);
            } else if (action == 4139) {
                activity.handleBack();
            }
        } else if ((message.what & 0x8000000) == 0x8000000) {
            String sound = (String) message.obj;
            SoundManager.getInstance().playSound(sound);
        } else if((message.what & 0x10000000) == 0x10000000) {
        	String music = (String) message.obj;
            // Only the name "none", in any case, has an effect; any other music name is ignored
            // here.
            if(music.equalsIgnoreCase("none")){
            	MusicManager.pause();
            }
        }
    }
}
