package com.raldador.tar.gameview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import app.anim.AnimationManager;
import app.ui.Component;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.TouchEvent;
import app.ui.scroll.TouchTracker;

/**
 * Runs the root of a 2D view on the UI thread, one frame each period: the touch of the frame,
 * the motions, the root's show(), then drawing at the logical size scaled to the surface.
 */
public abstract class GameLoop implements Runnable {

	/** Seconds since the previous frame. */
	public static float frameTime;

	private final SurfaceHolder holder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Flag 1 is Paint.ANTI_ALIAS_FLAG.
	 */
	private final Paint paint = new Paint(1);
	private Component controller;
	private int period;
	private boolean running;
	private boolean paused;
	private long lastTime;

	public GameLoop(SurfaceHolder holder) {
		this.holder = holder;
	}

	/** Builds the root the owning view shows for a state. */
	protected abstract Component createScene(int state);

	public final Component getController() {
		return controller;
	}

	/**
	 * Replaces the root with a new one built for the state; the old root is hidden.
	 */
	public final void switchScene(int state) {
		if (controller != null) controller.hide();
		controller = createScene(state);
		// createScene must give a root for every state passed here, because reset runs on it at
		// once.
		controller.reset();
	}

	/**
	 * A loop already running only takes the new period.
	 */
	public final void start(int periodMs) {
		period = periodMs;
		if (!running) {
			running = true;
			// Set here so the first frameTime measures from start, not from boot.
			lastTime = SystemClock.uptimeMillis();
			handler.post(this);
		}
	}

	public final void stop() {
		running = false;
		// Drops a queued frame. The running check in run covers one already under way.
		handler.removeCallbacks(this);
	}

	/** While paused the root gets no touches and no updates, but is still drawn. */
	public final void pause() {
		paused = true;
	}

	public final void resume() {
		paused = false;
	}

	@Override
	public final void run() {
		if (!running) return;
		long now = SystemClock.uptimeMillis();
		frameTime = (now - lastTime) / 1000F;
		lastTime = now;
		if (!paused) {
			TouchTracker.processEvents();
			TouchEvent event = TouchTracker.getCurrent();
			if (event != null) {
				controller.onTouch(event);
				// One touch per frame: the current one is cleared once the root has seen it.
				TouchTracker.clearCurrent();
			}
			AnimationManager.getInstance().update(frameTime);
			controller.show();
		}
		refresh();
		// The delay follows the frame's own work, so 33 ms gives at most about 30 frames a second.
		handler.postDelayed(this, period);
	}

	/**
	 * Draws the root now. Without a surface there is no canvas and nothing is drawn.
	 */
	public final void refresh() {
		Canvas canvas = holder.lockCanvas();
		// lockCanvas gives null while there is no valid surface.
		if (canvas == null) return;
		canvas.save();
		canvas.setDrawFilter(GraphicsUtil.drawFilter);
		// Example: an 854-wide logical screen on a 1708-wide surface draws at scale 2.
		canvas.scale(TouchTracker.scaleX, TouchTracker.scaleY);
		controller.draw2(canvas, paint);
		canvas.restore();
		holder.unlockCanvasAndPost(canvas);
	}
}
