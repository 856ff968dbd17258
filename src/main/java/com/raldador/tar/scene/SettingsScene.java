/*
 * A settings panel drawn over a full-screen rectangle at 75 percent alpha, with three tabs: help
 * text, about text and a music on/off toggle, chosen through three SettingsButton instances. reset
 * builds the whole node tree and starts a 0.2-second slide-and-fade entry. Touches are ignored
 * until onMotionFinished sees that entry tween end and sets active. While active, onTouch
 * hit-tests the tab buttons, the toggle and a close square, and writes the music choice back to
 * GameState. Closing plays the exit tween, and its end notifies the listener passed to the
 * constructor.
 */
package com.raldador.tar.scene;

import android.util.Log;

import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.pay.RaldadorPay;

import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.TextSprite;
import app.anim.Tween;
import app.anim.ValueTween;
import app.ui.Component;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

final public class SettingsScene extends SceneNode implements Component, EventListener, MotionListener {
	
	private EventListener listener;
	private Tween enterAction, exitAction;
	private ImageSprite background;
	private ImageSprite musicIcon;
	private ImageSprite musicState1;
	private ImageSprite musicState2;
	private ImageSprite[] tabIcons;
	private ImageSprite onButton;
	private SceneNode[] pages;
	private SettingsButton[] selectButtons;
	private ImageSprite toggleFrame;
	private ImageSprite toggleKnob;
	/**
	 * True only while the game tab is showing, so the toggle cannot be hit while its page is
	 * hidden.
	 */
	private Boolean musicIconState;
	private SceneNode root;
	private int initialTab;
	private int musicState;
	private ButtonManager touchHandler;
	private Button2 pressedTarget;
	/**
	 * False until the entry tween ends and again once an exit starts; it gates onTouch, onEvent
	 * and show.
	 */
	private Boolean active;
	
	public SettingsScene(EventListener listener, int tab) {
		this.listener = listener;
		this.initialTab = tab;
		this.reset();
	}
	
	/**
	 * State 1 mirrors the knob with scale -1, moves it left of the frame centre and shows the
	 * light icon; state 0 restores scale 1, moves it right and shows the dark icon. Any other
	 * value changes nothing.
	 */
	private void applyToggle(int state) {
		if (state == 1) {
			toggleKnob.setScale(-1);
			musicState1.setScale(-1);
			toggleKnob.setPosition(-toggleKnob.getWidth()/2 + 2, -0.5f);
			musicState1.setVisible(true);
			musicState2.setVisible(false);
		} else if (state == 0) {
			toggleKnob.setScale(1);
			toggleKnob.setPosition(toggleKnob.getWidth()/2 - 1, -1);
			musicState1.setVisible(false);
			musicState2.setVisible(true);
		}
	}
	
	/**
	 * Shows only the page and title icon at index tab and enlarges only that button; an index
	 * outside 0 to 2 hides every page and title.
	 */
	private void selectTab(int tab) {
		for (int i = 0; i < pages.length; ++i) {
			if (i == tab) pages[i].setVisible(true);
			else pages[i].setVisible(false);
		}
		for (int j = 0;j<tabIcons.length;++j) {
			if (j==tab) tabIcons[j].setVisible(true);
			else tabIcons[j].setVisible(false);
		}
		for (int i = 0; i < selectButtons.length; ++i) {
			if(i == tab) selectButtons[i].select();
			else selectButtons[i].unselect();
		}
	}
	
	// slides the panel up while fading it out; the listener is told once the slide ends
	private void playExitAnimation() {
		exitAction = new LinearTween(0.2f, 0, -200);
		exitAction.setListener(this);
		root.startAnimation(exitAction);
		ValueTween vt = new ValueTween(0.2f, 0);
		root.startAnimation(vt);
	}
	
	@Override
	public void reset() {
		super.reset();
		ScreenManager sm = ScreenManager.getInstance();
		float cx = sm.getCenterX(), cy = sm.getCenterY();
		RectSprite rs = new RectSprite(0, 0, (int)sm.getWidth(), (int)sm.getHeight());	
		this.addChild(rs);
		rs.setAlpha(0.75f);
		root = new SceneNode();
		root.reset();
		// This position is replaced further down by the -200 start offset of the entry slide.
		root.setPosition(0, -sm.getHeight());
		addChild(root);
		background = new ImageSprite("UI/set_bg.png");
        background.setPosition(cx, cy);
        this.root.addChild(background);
        touchHandler = new ButtonManager();
        tabIcons = new ImageSprite[3];
        // All three title icons share this spot, a third of the screen height above centre;
        // selectTab keeps just one visible.
        float zz = cy - ScreenManager.getInstance().getHeight()/3+5;
		tabIcons[0] = new ImageSprite("UI/set_zi_help.png");
		tabIcons[0].setPosition(cx, zz);
		this.root.addChild(tabIcons[0]);
		tabIcons[1] = new ImageSprite("UI/set_zi_kefu.png");
		tabIcons[1].setPosition(cx, zz);	
		this.root.addChild(tabIcons[1]);
		tabIcons[2] = new ImageSprite("UI/set_zi_game.png");
		tabIcons[2].setPosition(cx, zz);
		this.root.addChild(tabIcons[2]);
		selectButtons = new SettingsButton[3];
		for (int i = 0; i < selectButtons.length; ++i) {
			selectButtons[i] = new SettingsButton(i);
			// With icon width w, index 0 lands at cx - w, index 1 at cx + 10 and index 2 at cx +
			// 20 + w, so equal-width icons sit in a row with 10-pixel gaps.
			selectButtons[i].setPosition(cx + i*10+(i-1)*selectButtons[i].getIconWidth(),background.getHeight()/3 + cy+20);
			this.root.addChild(selectButtons[i]);
		}
		pages = new SceneNode[3];
		pages[0] = new SceneNode();
		pages[0].reset();
		this.root.addChild(pages[0]);
		TextSprite help = new TextSprite("操作说明："+"\n"+"倒计时结束后，赛车自动加速前进"
				+"\n"+"重力模式下,摇摆机身控制赛车方向"
				+"\n"+"触控模式下,点击左右按键控制赛车方向"
				+"\n"+"通过操作技巧、使用道具、占道等途径来获得胜利",20,560);
		help.setPosition(cx-background.getWidth()/2+25, cy - background.getHeight()/4);
		pages[0].addChild(help);
		pages[1] = new SceneNode();
		pages[1].reset();
		this.root.addChild(pages[1]);
		String info = RaldadorPay.getInstance().getAbout();
		TextSprite information = new TextSprite(info,20,560);
		information.setPosition(cx-background.getWidth()/2+20, cy-background.getHeight()/4-20);
		pages[1].addChild(information);
		pages[2] = new SceneNode();
		pages[2].reset();
		this.root.addChild(pages[2]);
		musicIcon = new ImageSprite("UI/set_music.png");
		musicIcon.setPosition(cx - musicIcon.getWidth(), cy);
		pages[2].addChild(musicIcon);
		toggleFrame = new ImageSprite("UI/set_kuang.png");
		toggleFrame.setPosition(cx + toggleFrame.getWidth()/2, cy);
		pages[2].addChild(toggleFrame);
		onButton = new ImageSprite("UI/set_kai.png");
		// These labels are children of the toggle frame, so they sit a quarter of its width either
		// side of its centre.
		onButton.setPosition(-(toggleFrame.getWidth()/4), 0);
		toggleFrame.addChild(onButton);
		ImageSprite off = new ImageSprite("UI/set_guan.png");
		off.setPosition(toggleFrame.getWidth()/4, 0);
		toggleFrame.addChild(off);
		toggleKnob = new ImageSprite("UI/set_kuang2.png");
		toggleKnob.setScaleX(-1);
		toggleFrame.addChild(toggleKnob);
		musicState1 = new ImageSprite("UI/set_musiclight.png");
		toggleKnob.addChild(musicState1);
		musicState2 = new ImageSprite("UI/set_musicdark.png");
		toggleKnob.addChild(musicState2);
		// musicState mirrors GameState.musicOn as 1 for on and 0 for off, so the toggle can flip
		// it arithmetically.
		if (GameState.getInstance().musicOn) musicState = 1;
		else musicState = 0;
		applyToggle(musicState);
		selectTab(initialTab);
		// Starts true only when the game tab opens first, so the toggle responds only while it is shown.
		musicIconState = (initialTab == 2);
		// Entry starts 200 pixels up and transparent; the linear tween moves the panel to the
		// origin while the value tween fades it in over the same 0.2 seconds.
		root.setPosition(0, -200f);
		enterAction = new LinearTween(0.2f, 0, 0);
		enterAction.setListener(this);
		root.startAnimation(enterAction);
		active = false;
		root.setAlpha(0);
		ValueTween vt = new ValueTween(0.2f, 1);
		root.startAnimation(vt);
	}
	
	@Override
	public void onEvent(Notification e) {
		Object source = e.getSource();
		if ((active) && (source == pressedTarget)) {
			Log.e("退出退出", "退出退出");
			playExitAnimation();
			// Clearing active after starting the exit stops a later event or touch from starting
			// it again during the slide.
			active = false;
		} 
	}

	@Override
	public void onTouch(TouchEvent e) {
		if (active){
			touchHandler.handleTouch(e);
			float x = e.getX();
			float y = e.getY();
			// Each hit test builds a rectangle centred on the node's position from its icon size;
			// the branches are exclusive and are tried in order: tabs, toggle, close square.
			float x1 = selectButtons[0].getX()-selectButtons[0].getIconWidth()/2;
			float y1 = selectButtons[0].getY()-selectButtons[0].getHeight2()/2;
			if (GraphicsUtil.overlapsRect(x, y, x1, y1, selectButtons[0].getIconWidth(), selectButtons[0].getHeight2())) {
				// Only action code 0 reacts, so other actions inside a button do nothing.
				if (e.getAction() == 0) {
					selectTab(0);
					musicIconState = false;
					SoundManager.getInstance().playSound("button");
				}
			} else if (GraphicsUtil.overlapsRect(x, y, selectButtons[1].getX()-selectButtons[0].getIconWidth()/2, selectButtons[1].getY()-selectButtons[0].getHeight2()/2, selectButtons[1].getIconWidth(), selectButtons[1].getHeight2())) {
				if (e.getAction() == 0) {
					selectTab(1);
					musicIconState = false;
					SoundManager.getInstance().playSound("button");
				}
			} else if (GraphicsUtil.overlapsRect(x, y, selectButtons[2].getX()-selectButtons[0].getIconWidth()/2, selectButtons[2].getY()-selectButtons[0].getHeight2()/2, selectButtons[2].getIconWidth(), selectButtons[2].getHeight2())) {
				if (e.getAction() == 0) {
					selectTab(2);
					musicIconState = true;
					SoundManager.getInstance().playSound("button");
				}
			} else if (musicIconState && GraphicsUtil.overlapsRect(x, y, toggleFrame.getX() - toggleFrame.getWidth()/2, toggleFrame.getY() - toggleFrame.getHeight()/2, toggleFrame.getWidth(), toggleFrame.getHeight())) {
				if (e.getAction() == 0) {
					// Flips 1 to 0 and 0 to 1.
					musicState = (1-musicState)%2;
					applyToggle(musicState);
					if (musicState == 0) {
						GameState.getInstance().setMusic(false);
					} else if (musicState == 1) {
						GameState.getInstance().setMusic(true);
						// The click sound plays only when music is switched on.
						SoundManager.getInstance().playSound("button");
					}
				}
			} else if (GraphicsUtil.overlapsRect(x, y, background.getX() + background.getWidth()/2 - 50, background.getY() - background.getHeight()/2, 50, 50)) {
				// close area in the top-right corner of the background
				if (e.getAction() == 0){
					playExitAnimation();
					active = false;
					SoundManager.getInstance().playSound("button");
					Log.e("设置界面", "关闭按钮~~~");
					}
				}
			}
	}

	@Override
	public void onMotionFinished(Motion m) {
		// Tweens are matched by identity against the fields that hold the current entry and exit
		// tweens.
		if (m == enterAction) active = true;
		// The end of the exit hands the constructor's listener a Notification built with 123.
		if (m == exitAction) listener.onEvent(new Notification(123));
	}

	@Override
	public void show() {
		// Button updates run only while the panel accepts input.
		if (active) touchHandler.updateAll();
	}
}
