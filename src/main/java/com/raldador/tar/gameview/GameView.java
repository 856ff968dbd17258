package com.raldador.tar.gameview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.ui.Component;
import app.ui.scroll.TouchTracker;

import com.raldador.core.ScreenManager;
import com.raldador.tar.scene2.GameController;
import com.raldador.tar.scene2.SceneManager;
import com.raldador.tar.scene2.SceneManager2;

/**
 * Transparent surface that shows a 2D root drawn at the logical 854x480 size. Type 1 is the
 * cover's SceneManager and type 2 the home's SceneManager2; param is the root's first state.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	private final int type;
	private final int param;
	private final GameEventListener listener;
	private GameLoop gameLoop;
	/** While off, touches fall through to what lies under the view. */
	protected boolean inputEnabled = true;

	public GameView(Activity activity, int type, GameEventListener listener, int param) {
		super(activity);
		this.type = type;
		this.listener = listener;
		this.param = param;
		// Translucent, so whatever lies under the view shows through the root's empty areas.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);
	}

	/** Null until the first surface exists. */
	public final GameLoop getGameLoop() {
		return gameLoop;
	}

	public final void stop() {
		if (gameLoop != null) gameLoop.stop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the event reach the views underneath.
		if (!inputEnabled) return false;
		// Queued here and read by the loop on its next frame.
		TouchTracker.addEvent(event, event.getEventTime());
		return true;
	}

	/**
	 * The root and its loop are made with the first surface, after the owner has finished its
	 * onCreate; a later surface goes on with the same root.
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// A recreated surface keeps the existing root and loop.
		if (gameLoop != null) return;
		gameLoop = new GameLoop(holder) {
			@Override
			protected Component createScene(int state) {
				switch (type) {
				case 1:
					return new SceneManager(listener, state);
				case 2:
					return new SceneManager2(listener, state);
				case 3:
					return new GameController(listener);
				}
				return null;
			}
		};
		gameLoop.switchScene(param);
		// 33 ms between frames.
		gameLoop.start(33);
		// Called only once the root exists, so the owner can reach it through getGameLoop.
		listener.onViewReady();
	}

	/**
	 * Touches are turned into logical coordinates by the ratio of the surface to the logical size.
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		TouchTracker.viewWidth = width;
		TouchTracker.viewHeight = height;
		TouchTracker.screenWidth = (int) ScreenManager.getInstance().getWidth();
		TouchTracker.screenHeight = (int) ScreenManager.getInstance().getHeight();
		// Example: a 1708x960 surface over 854x480 gives 2 on each axis.
		TouchTracker.scaleX = width / (float) TouchTracker.screenWidth;
		TouchTracker.scaleY = height / (float) TouchTracker.screenHeight;
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}
}
