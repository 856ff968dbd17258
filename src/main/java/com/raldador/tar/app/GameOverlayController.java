/*
 * Hosts a GameView above the other content of an activity's FrameLayout and sends the back key
 * into it. The constructor builds the view with this controller as its listener and adds it to the
 * layout. onViewReady starts the loop and opens the menu. onRelease removes and stops the view and
 * drops the reference; after that, the null check in onKeyDown makes back presses do nothing. The
 * other lifecycle, message and sensor callbacks are empty.
 */
package com.raldador.tar.app;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.raldador.tar.app.base.ActivityInputHandler;
import com.raldador.tar.scene2.SceneManager;
import com.raldador.tar.gameview.GameView;
import com.raldador.tar.pay.RaldadorPay;

public final class GameOverlayController 
	extends ActivityInputHandler {
	private FrameLayout layout;
    private GameView gameView;

    public GameOverlayController(
    	Activity activity,
        FrameLayout frameLayout) {
        
    	super(activity);
    	
        gameView = new GameView(activity, 
        	1, this, 0);
        // setZOrderOnTop places the view's surface above the window's other content.
        gameView.setZOrderOnTop(true);
        frameLayout.addView(gameView);
        layout = frameLayout;
    }
    
    @Override
    public final void onViewReady() {
        // The loop is started before showMenu, and its controller must be a SceneManager for the
        // cast.
        gameView.getGameLoop().start(33);
        ((SceneManager) gameView.getGameLoop().getController()).showMenu();
    }

    @Override
    public final void onProgress(int reason) {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onAction(int reason) {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onDestroy() {
    }
    
    @Override
    public final void onUpdate() {
    	
    }
    
    @Override
    public final void onRelease() {
    	layout.removeView(gameView);
    	gameView.stop();
    	gameView = null;
    }
    
    @Override
    public final boolean handleMessage(Message msg) {
    	// Returns false for every message, so none is reported as handled here.
    	return false;
    }
    
    @Override
    public final void onSensorChanged(SensorEvent event) {
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Key code 4 is KeyEvent.KEYCODE_BACK. The back key is always reported as consumed, even
        // when the view is gone, while other keys go to the base class.
        if (keyCode == 4) {
            if ((gameView != null)
                    && (gameView.getGameLoop() != null)) {
                
                // When the payment helper reports an exit option, that option takes the back key
                // and the scene never sees it.
                if (RaldadorPay.getInstance().hasExit()) {
                    RaldadorPay.getInstance().exit();
                } else {
                    SceneManager sceneManager = (SceneManager) 
                        gameView.getGameLoop().getController();
                    if (sceneManager != null) {
                        sceneManager.onBackKey();
                    }
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
