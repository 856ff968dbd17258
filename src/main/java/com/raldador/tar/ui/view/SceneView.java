package com.raldador.tar.ui.view;

import android.app.Activity;

import com.raldador.tar.gameview.GameEventListener;
import com.raldador.tar.gameview.GameView;

/**
 * The game's 2D layer over the 3D race: a GameView whose touches can be switched off, so that
 * they reach the race underneath.
 */
public final class SceneView extends GameView {

	public SceneView(Activity activity, int type, boolean inputEnabled, GameEventListener listener, int param) {
		super(activity, type, listener, param);
		this.inputEnabled = inputEnabled;
	}

	/**
	 * Pass false to let touches reach the race underneath, or true to let this layer take them
	 * again.
	 */
	public final void setInputEnabled(boolean enabled) {
		this.inputEnabled = enabled;
	}
}
