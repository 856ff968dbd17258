/*
 * Abstract base that gathers sensor, handler-message, key and game-event callbacks for one
 * activity. Subclasses supply the five lifecycle hooks. The key callbacks here all return false,
 * so key events count as unhandled unless a subclass overrides them.
 */
package com.raldador.tar.app.base;

import android.app.Activity;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.view.KeyEvent;

import com.raldador.tar.gameview.GameEventListener;

public abstract class ActivityInputHandler implements SensorEventListener, Handler.Callback, KeyEvent.Callback, GameEventListener
{
	/**
	 * Starts at -1 until a subclass assigns a state; no other state value is defined here.
	 */
	protected int state = -1;
	protected Activity activity = null;
	protected Handler handler = null;
	
	public ActivityInputHandler(Activity activity) {
		this.activity = activity;
	}
	
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onDestroy();
    public abstract void onUpdate();
    public abstract void onRelease();
  
	/**
	 * Returning false lets the key event continue to the next handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

}
