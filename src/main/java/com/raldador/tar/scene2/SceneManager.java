package com.raldador.tar.scene2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.raldador.tar.gameview.GameEventListener;
import com.raldador.tar.scene.LoadingScene;
import com.raldador.tar.scene.MainMenuScene;
import com.raldador.tar.scene.PauseLayer;

import app.anim.SceneNode;
import app.ui.Component;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

/**
 * Owner of the cover screens: the loading bar, the title menu and the quit dialog over them.
 * State 990 starts on the loading bar and 0x21 on the menu; any other state starts empty. Codes
 * it does not handle (2000 go home, 4135 exit, 4139 back) go to the listener.
 */
public final class SceneManager implements Component, EventListener {

	private SceneNode topLayer;
	private LoadingScene loadingScene;
	private MainMenuScene menuScene;
	private PauseLayer quitLayer;
	private GameEventListener listener;
	private int initialState;

	public SceneManager(GameEventListener listener, int initialState) {
		this.listener = listener;
		this.initialState = initialState;
	}

	@Override
	public final void reset() {
		this.topLayer = new SceneNode();
		this.topLayer.reset();
		if (this.initialState == 990) {
			showLoading();
		} else if (this.initialState == 0x21) {
			showMenu();
		}
	}

	public final void showLoading() {
		if (this.loadingScene == null) {
			// Variant 0 is the cover loading bar. The race uses 1 for the VS search and slot + 1
			// for stage cards.
			this.loadingScene = new LoadingScene(0);
			this.topLayer.addChild(this.loadingScene);
		}
		this.loadingScene.setVisible(true);
	}

	public final void setLoadingProgress(int progress) {
		// Precondition: the loading bar exists. After showMenu it is null, so a progress update
		// after the menu would fail.
		this.loadingScene.setProgress(progress);
	}

	/**
	 * The loading bar is dropped, with its bitmaps, once the menu comes.
	 */
	public final void showMenu() {
		if (this.loadingScene != null) {
			this.loadingScene.hide();
			this.topLayer.removeChild(this.loadingScene);
			this.loadingScene = null;
		}
		if (this.menuScene == null) {
			this.menuScene = new MainMenuScene(this);
			this.topLayer.addChild(this.menuScene);
		}
		this.menuScene.setVisible(true);
	}

	/**
	 * Back opens the quit dialog; its confirm (4135) goes to the listener, its cancel (4136)
	 * closes it.
	 */
	public final void onBackKey() {
		if (this.quitLayer == null) {
			// Built once and kept; cancel only hides it, so later back presses reuse the same
			// dialog.
			this.quitLayer = new PauseLayer(this);
			this.topLayer.addChild(this.quitLayer, 30);
		}
		this.quitLayer.setVisible(true);
	}

	@Override
	public final void onEvent(Notification event) {
		int code = event.getCode();
		if (code == 4136) {
			// Hidden rather than removed, which keeps quitLayer non-null for the next back press.
			this.quitLayer.setVisible(false);
		} else if (this.listener != null) {
			this.listener.onAction(code);
		}
	}

	@Override
	public final void onTouch(TouchEvent event) {
		// While the quit dialog is visible, the menu gets no touches.
		if ((this.quitLayer != null) && (this.quitLayer.isVisible())) {
			this.quitLayer.onTouch(event);
		} else if ((this.menuScene != null) && (this.menuScene.isVisible())) {
			this.menuScene.onTouch(event);
		}
	}

	@Override
	public final void draw2(Canvas canvas, Paint paint) {
		// Clears to transparent before drawing, because the whole tree is redrawn every frame.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		this.topLayer.draw(canvas, paint);
	}

	@Override
	public final void show() {
		// Only visible layers are refreshed; the hidden quit dialog stays idle.
		if ((this.loadingScene != null) && (this.loadingScene.isVisible())) {
			this.loadingScene.show();
		}
		if ((this.menuScene != null) && (this.menuScene.isVisible())) {
			this.menuScene.show();
		}
		if ((this.quitLayer != null) && (this.quitLayer.isVisible())) {
			this.quitLayer.show();
		}
	}

	@Override
	public final void hide() {
		this.topLayer.hide();
	}
}
