/*
 * Builds a garage screen with two car slots, a top row of buttons, side offer animations and a
 * bottom-right cluster of go, competition and recycle buttons, then animates them in and out.
 * reset() creates every node and records each moving node in sprites, with its entry tween at the
 * same index in moveTweens and its exit tween in returnTweens. updateWorldY() plays the entry
 * tweens and resetMoveTargets() plays the exit tweens before a button event is passed to the
 * controller. onMotionFinished() sets touchState from the go button's sequences, and show() uses
 * it to replay the entry or raise a guide. Touches go first to the popup, then to a guide overlay,
 * then to buttonGroup.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;

import com.raldador.core.ScreenManager;
import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.RoleInfo;
import com.raldador.tar.pay.BaiduCompetition;

import app.anim.AnimationManager;
import app.anim.DelayMotion;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.OverlayLayer;
import app.anim.RotateTween;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.SpriteListener;
import app.anim.TextLabel;
import app.sprite.AnimatedSprite;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

import java.util.ArrayList;
import java.util.Calendar;

public final class GarageScene extends SceneNode implements Component,
		EventListener, SpriteListener, MotionListener {
	/**
	 * Gets touches only when no popup and no guide overlay is up; hide() sets it to null.
	 */
	public ButtonManager buttonGroup;
	/**
	 * Non-null while the countdown layer is shown; during that time onEvent() only handles codes
	 * 30001 and 30002, and onTouch() sends every touch to it.
	 */
	CountdownPropLayer popup = null;
	Button2 backButton;
	Button2 awardButton;
	Button2 duobaoButton;
	/**
	 * Controller given to the constructor. It receives the notifications built here, the events
	 * forwarded from onEvent(), and the clicks of the buttons that are bound to it directly.
	 */
	private EventListener listener = null;
	private SpriteListener touchCallback = null;
	/**
	 * Three parallel lists: the node at index i moves with moveTweens[i] on entry and
	 * returnTweens[i] on exit. Every add in reset() appends to all three, and updateCarPreview()
	 * and show() replace tweens at an existing index, so the three sizes stay equal.
	 */
	ArrayList sprites;
	ArrayList moveTweens;
	ArrayList returnTweens;
	/**
	 * Set to 1 when cardLoopAction finishes and to 2 when cardReturnAction finishes. show() turns
	 * 2 back into 0 and replays the entry.
	 */
	int touchState; // 0:Init ;1:startAniamtion ;2 endAnimation
	/**
	 * Holds the event that onEvent() passes on to the controller after the exit tweens have
	 * started.
	 */
	Notification pendingEvent;
	Button2 hjsButton;
	ImageSprite hjsRedPoint;
	ImageSprite hjsBigRedPoint;
	TextLabel hjsCountLabel;
	ImageSprite selectCarTitle;
	/**
	 * Delay that paces the zbs animation. onMotionFinished() replaces it with a new delay each
	 * time it fires, so it keeps looping.
	 */
	private Motion fadeAction;
	private Button2 vipButton;
	private ImageSprite vipRedPoint;
	private FrameSprite vipAnim;
	Button2 libaoButton;
	private Button2 luckyButton;
	private SceneNode libaoGroup;
	FrameSprite libaoAnim;
	ImageSprite libaoLight;
	Button2 goButton;
	public FrameSprite goLightAnim;
	/**
	 * The go button's entry and exit sequences. onMotionFinished() compares against these exact
	 * objects, so they must stay the instances that are registered in the tween lists.
	 */
	Motion cardLoopAction;
	Motion cardReturnAction;
	Button2 starButton;
	Button2 upgradeButton;
	Button2 competitionButton;
	/**
	 * While non-null, it receives every touch and buttonGroup gets none.
	 */
	OverlayLayer currentGuide;
	Button2 recycleButton;
	FrameSprite changeCarArrowAnim;
	/**
	 * Story view added above the arrow overlay at layer 101. The first touch with a guide up
	 * removes it.
	 */
	StorySceneView guideDialog;
	private FrameSprite zbsAnim;
	private FrameSprite shengdanAnim;
	ImageSprite leftCar;
	ImageSprite leftCarImage;
	ImageSprite leftDriver;
	ImageSprite leftWindow;
	ImageSprite nameBar;
	ImageSprite bottomNameBar;
	ImageSprite rightCar;
	ImageSprite rightCarImage;
	ImageSprite rightDriver;
	ImageSprite rightWindow;
	ImageSprite rightNameBar;
	/**
	 * Driver ids that the slot images currently show; -1 means no driver, which selects the role0
	 * image in reset(). show() compares them with GameState to detect a change of driver.
	 */
	int rightCarIndex = 0;
	int leftCarIndex = 0;
	/**
	 * Screen size is read once, when the scene is built; every start and target position below
	 * derives from it.
	 */
	float screenWidth = ScreenManager.getInstance().getWidth();
	float screenHeight = ScreenManager.getInstance().getHeight();
	
	/**
	 * listener must be assigned before reset(), because reset() hands it to the back, award,
	 * duobao and recycle buttons.
	 */
	public GarageScene(EventListener gameController) {
		this.listener = gameController;
		reset();
	}
	
	
	/**
	 * Reloads the figure and name bitmaps of one slot from its current driver id, which must be a
	 * valid index into roles. It also rewrites that car's entry and exit tweens at the car's
	 * index, so the next entry slides it to the new spot. It uses the fixed layout that reset()
	 * uses for a slot with a driver. The window, name bar and driver label are left unchanged.
	 */
	private void updateCarPreview(boolean isRight) {
		if(isRight) {
			String path = "UI/"+((RoleInfo) RoleData.getInstance().roles.get(GameState.getInstance().mainDriverId)).figureImage;
			Bitmap figureImage  = BitmapCache.getInstance().getBitmap(path);
			this.rightCar.setBitmap(figureImage);
			this.rightCar.setPivot(0, 0);
			// Clips to a 114-pixel strip centred on the bitmap and drops the bottom 20 pixels; for
			// a width of 300 that is x 94 to 208.
			this.rightCar.setClip(new Rect(this.rightCar.getWidth()/2-56, 0, this.rightCar.getWidth()/2+58, this.rightCar.getHeight()-20));
			// Equals screenHeight − 442, for example 38 on a 480-pixel screen, matching reset()'s
			// y for the right car.
			float rightCarY = screenHeight-435-61+20+34;
			this.rightCar.setPosition(-142,rightCarY);
			int carIndex = sprites.indexOf(this.rightCar);
			moveTweens.set(carIndex, new LinearTween(0.25f, -139, rightCarY));
			returnTweens.set(carIndex, new LinearTween(0.25f, -139-screenWidth/2, rightCarY));
			
			path = "UI/"+((RoleInfo) RoleData.getInstance().roles.get(GameState.getInstance().mainDriverId)).nameImage;
			Bitmap nameImage  = BitmapCache.getInstance().getBitmap(path);
			this.rightCarImage.setBitmap(nameImage);
			// Adding and then subtracting screenWidth/2 cancels out, so the name image lands at
			// the window's x. Its own tween entries are not rewritten.
			float rightCarImageX = rightWindow.getX() + screenWidth/2;
			float rightCarImageY = rightWindow.getY() + rightWindow.getHeight()/2 - nameBar.getHeight()/2;
			this.rightCarImage.setPosition(rightCarImageX-screenWidth/2,rightCarImageY);
		}else {
			String path = "UI/"+((RoleInfo) RoleData.getInstance().roles.get(GameState.getInstance().viceDriverId)).figureImage;
			Bitmap figureImage  = BitmapCache.getInstance().getBitmap(path);
			this.leftCar.setBitmap(figureImage);
			this.leftCar.setPivot(0, 0);
			this.leftCar.setClip(new Rect(this.leftCar.getWidth()/2 - 56, 0, this.leftCar.getWidth()/2 + 57, this.leftCar.getHeight()-20));
			float leftCarY = screenHeight-435-18+20+34;
			this.leftCar.setPosition(-5, leftCarY);
			int carIndex = sprites.indexOf(this.leftCar);
			moveTweens.set(carIndex, new LinearTween(0.25f, -2, leftCarY));
			returnTweens.set(carIndex, new LinearTween(0.25f, -2-screenWidth/2, leftCarY));
			
			path = "UI/"+((RoleInfo) RoleData.getInstance().roles.get(GameState.getInstance().viceDriverId)).nameImage;
			Bitmap nameImage  = BitmapCache.getInstance().getBitmap(path);
			this.leftCarImage.setBitmap(nameImage);
			float leftCarImageX = leftWindow.getX() + screenWidth/2;
			float leftCarImageY = leftWindow.getY() + leftWindow.getHeight()/2 - nameBar.getHeight()/2;
			this.leftCarImage.setPosition(leftCarImageX-screenWidth/2,leftCarImageY);
			
		}
	}
	
	/**
	 * Stops this node's animations, tops up the daily gold ticket, slides every registered node to
	 * its target and schedules the zbs loop.
	 */
	private void updateWorldY() {
		AnimationManager.getInstance().stop(this);
		// The refill only runs when the hjs button is shown (stage 0 has at least 3 stars) and no
		// tickets remain.
		if (hjsButton.isVisible() && GameState.getInstance().goldTicketNum <= 0) {
			Calendar now = Calendar.getInstance();
			Calendar last = Calendar.getInstance();
			last.setTimeInMillis(GameState.getInstance().goldTicketTime);
			// Day, month and year are compared separately, so any change of calendar date counts.
			// A ticket used at 23:00 and a check at 00:10 the next day reset the count to 1.
			if (now.get(Calendar.DAY_OF_MONTH) != last.get(Calendar.DAY_OF_MONTH)
					|| now.get(Calendar.MONTH) != last.get(Calendar.MONTH)
					|| now.get(Calendar.YEAR) != last.get(Calendar.YEAR)) {
				// 更新黄金券
				GameState.getInstance().goldTicketNum = 1;
				GameState.getInstance().saveGoldTicketNum(true);
			}
		}

		// Index i pairs each node with its tween, which is why the three lists must stay the same
		// length.
		for (int i = 0; i < sprites.size(); i++) {
			SceneNode s = (SceneNode) sprites.get(i);
			s.startAnimation((Motion) moveTweens.get(i));
		}

		// zbsAnim only exists when the competition button is visible. After 0.36 s,
		// onMotionFinished() starts its animation.
		if (zbsAnim != null) {
			fadeAction = new DelayMotion(0.36f);
			fadeAction.setListener(this);
			startAnimation(fadeAction);

		}
	}

	/**
	 * Sends every registered node back toward its start position off screen. onEvent() calls it
	 * before forwarding a navigation event.
	 */
	private void resetMoveTargets() {
		AnimationManager.getInstance().stop(this);

		for (int i = 0; i < sprites.size(); i++) {
			SceneNode s = (SceneNode) sprites.get(i);
			s.startAnimation((Motion) returnTweens.get(i));
		}
	}

	/**
	 * Returns an overlay with an arrow for the first pending guide step, or null when neither step
	 * applies. tarGuide[5] == 0 takes precedence over tarGuide[6] == 1. As a side effect it
	 * also adds guideDialog above everything else, at layer 101.
	 */
	private OverlayLayer createArrowGuide() {
		OverlayLayer guide = null;

		if (GameState.getInstance().tarGuide[5] == 0) {
			// 新手引导箭头
			guide = new OverlayLayer(duobaoButton);
			SpriteSheet arrowSheet = new SpriteSheet();
			arrowSheet.load("UI/anim/jiantou.am");

			AnimatedSprite arrowSprite = new AnimatedSprite(arrowSheet,
					new Bitmap[] { BitmapCache.getInstance().getBitmap(
							"UI/anim/jiantou.png") });
			arrowSprite.playAnimation(0);
			arrowSprite.setX(duobaoButton.getX() + duobaoButton.getWidth() / 2.0f);
			// The added screenHeight/8 makes up for the button's start position. During reset()
			// the button sits at 1 − screenHeight/8, so the arrow's y comes out as 1 + height/2,
			// the centre of the button's final place.
			arrowSprite.setY(duobaoButton.getY() + screenHeight/8 + duobaoButton.getHeight() / 2.0f);
			guide.addOverlay(arrowSprite);

			guideDialog = new StorySceneView(44, this);
			this.addChild(guideDialog, 101);
		} else if (GameState.getInstance().tarGuide[6] == 1) {
			// 新手引导箭头
			guide = new OverlayLayer(starButton);
			SpriteSheet arrowSheet = new SpriteSheet();
			arrowSheet.load("UI/anim/jiantou.am");

			AnimatedSprite arrowSprite = new AnimatedSprite(arrowSheet,
					new Bitmap[] { BitmapCache.getInstance().getBitmap(
							"UI/anim/jiantou.png") });
			arrowSprite.playAnimation(0);
			// Only half the width is used for x, because the star button's final x is 0.
			arrowSprite.setX(starButton.getWidth() / 2.0f);
			arrowSprite.setY(starButton.getY() + starButton.getHeight() / 2.0f);
			guide.addOverlay(arrowSprite);

			guideDialog = new StorySceneView(59, this);
			this.addChild(guideDialog, 101);
		}
		return guide;
	}

	/**
	 * Rebuilds the whole scene with new lists. Order matters, because later positions are read
	 * from earlier nodes: the window from the car, the name bar from the window, and each top
	 * button from the one before it. The last step is updateWorldY(), which starts the entry.
	 */
	@Override
	public final void reset() {
		super.reset();

		buttonGroup = new ButtonManager();

		float swapY = screenHeight;
		touchState = 0;
		sprites = new ArrayList();
		moveTweens = new ArrayList();
		returnTweens = new ArrayList();
		
		//设置右侧车位车的形象
		this.rightCarIndex = GameState.getInstance().mainDriverId;
		this.leftCarIndex =GameState.getInstance().viceDriverId;
		// A vice driver id of -1 falls back to UI/role0.png; otherwise the role's figure image is
		// used.
		String path = (leftCarIndex==-1)?"UI/role0.png":"UI/"+((RoleInfo) RoleData.getInstance().roles.get(GameState.getInstance().viceDriverId)).figureImage;
		this.leftCar = new ImageSprite(path);
		this.leftCar.setScaleY(0.85f);
		this.leftCar.setScaleX(0.85f);
		this.leftCar.setPivot(0,0);
		// Same centred 113-pixel clip as the right car, trimming 20 pixels off the bottom.
		this.leftCar.setClip(new Rect(this.leftCar.getWidth()/2 - 56, 0, this.leftCar.getWidth()/2 + 57, this.leftCar.getHeight()-20));
		
		
		float leftCarX = -2;
		// With a driver this is screenHeight − 399. With no driver the layout below is used
		// instead, based on the bitmap's own width and height.
		float leftCarY = screenHeight-435-18+20+34;
		if(leftCarIndex ==-1) {
			leftCarX = (this.leftCar.getWidth()/4) -20;
			leftCarY = screenHeight - this.leftCar.getHeight()- 18 +20;
		}
		// Starts half a screen left of its target; the entry tween moves it in and the exit tween
		// moves it back out.
		this.leftCar.setPosition(leftCarX-this.screenWidth/2, leftCarY);
		addChild(this.leftCar);
		Motion temp1 = new LinearTween(0.25f, leftCarX, leftCarY);
		Motion temp2 = new LinearTween(0.25f, leftCarX-this.screenWidth/2, leftCarY);
		sprites.add(this.leftCar);
		moveTweens.add(temp1);
		returnTweens.add(temp2);
		
		
		this.leftWindow = new ImageSprite("UI/jidi_window.png");
		// The car is still at its start x, so adding screenWidth/2 gives the target x plus half
		// the car width. For leftCarX −2 and width 200 the window target is 98.
		float leftWindowX = this.leftCar.getX()+this.leftCar.getWidth()/2+screenWidth/2;
		// The −20 and +20 cancel, so the window's top sits at the car's vertical centre.
		float leftWindowY = this.leftCar.getY()-20 + this.leftCar.getHeight()/2+20;
		this.leftWindow.setPosition(leftWindowX-screenWidth/2, leftWindowY);
		addChild(this.leftWindow, -1);
		temp1 = new LinearTween(0.25f, leftWindowX, leftWindowY);
		temp2 = new LinearTween(0.25f, leftWindowX-screenWidth/2, leftWindowY);
		sprites.add(this.leftWindow);
		moveTweens.add(temp1);
		returnTweens.add(temp2);
		
		this.nameBar = new ImageSprite("UI/jidi_namebar.png");
		// Centres the name bar horizontally over the window.
		float leftBarX = leftWindow.getX()+ (leftWindow.getWidth()-nameBar.getWidth())/2 + screenWidth/2;
		float leftBarY = leftWindow.getY() + leftWindow.getHeight()/2 - nameBar.getHeight()/2;
		this.nameBar.setPosition(leftBarX-screenWidth/2, leftBarY);
		this.addChild(this.nameBar);
		temp1 = new LinearTween(0.25f, leftBarX, leftBarY);
		temp2 = new LinearTween(0.25f, leftBarX-screenWidth/2, leftBarY);
		sprites.add(this.nameBar);
		moveTweens.add(temp1);
		returnTweens.add(temp2);
		
		this.leftCarImage = new ImageSprite();
		if(leftCarIndex!=-1) {
			path = "UI/"+((RoleInfo) RoleData.getInstance().roles.get(GameState.getInstance().viceDriverId)).nameImage;
			Bitmap nameImage = BitmapCache.getInstance().getBitmap(path);
			this.leftCarImage.setBitmap(nameImage);
		}
		this.leftCarImage.setScale(0.8f);
		float leftCarImageX = leftWindow.getX() + screenWidth/2;
		float leftCarImageY = leftWindow.getY() + leftWindow.getHeight()/2 - nameBar.getHeight()/2;
		this.leftCarImage.setPosition(leftCarImageX-screenWidth/2, leftCarImageY);
		addChild(this.leftCarImage);
		temp1 = new LinearTween(0.25f, leftCarImageX, leftCarImageY);
		temp2 = new LinearTween(0.25f, leftCarImageX-screenWidth/2, leftCarImageY);
		sprites.add(this.leftCarImage);
		moveTweens.add(temp1);
		returnTweens.add(temp2);
		
		this.leftDriver = new ImageSprite("UI/juese_vicedriver.png");
		float leftDriverX = leftWindow.getX()-leftWindow.getWidth()/4 + screenWidth/2;
		// Places the driver label one and a half name-bar heights above the window's centre line,
		// lowered by half its own height.
		float leftDriverY = leftWindow.getY()+leftWindow.getHeight()/2-nameBar.getHeight()/2*3+leftDriver.getHeight()/2;
		addChild(this.leftDriver);
		this.leftDriver.setPosition(leftDriverX-screenWidth/2, leftDriverY);
		temp1 = new LinearTween(0.25f, leftDriverX, leftDriverY);
		temp2 = new LinearTween(0.25f, leftDriverX-screenWidth/2, leftDriverY);
		sprites.add(this.leftDriver);
		moveTweens.add(temp1);
		returnTweens.add(temp2);
		

		// 设置左侧车位车的形象
		path = (rightCarIndex==-1)?"UI/role0.png":"UI/"+((RoleInfo) RoleData.getInstance().roles.get(GameState.getInstance().mainDriverId)).figureImage;
		this.rightCar = new ImageSprite(path);
		this.rightCar.setScaleX(0.85f);
		this.rightCar.setScaleY(0.85f);
		this.rightCar.setPivot(0, 0);
		this.rightCar.setClip(new Rect(this.rightCar.getWidth()/2-56, 0, this.rightCar.getWidth()/2+58, this.rightCar.getHeight()-20));
		// Target x for a slot with a driver. A slot with no driver uses −width/4 − 3 and a y based
		// on the bitmap height instead.
		float rightCarX = -139;
		float rightCarY = screenHeight-435-61+20+34;
		if(rightCarIndex==-1) {
			rightCarX = -this.rightCar.getWidth()/4-3;
			rightCarY = screenHeight-this.rightCar.getHeight()-61+20;
		}
		this.rightCar.setPosition(rightCarX-this.screenWidth/2, rightCarY);
		addChild(this.rightCar);
		temp1 = new LinearTween(0.25f, rightCarX, rightCarY);
		temp2 = new LinearTween(0.25f, rightCarX-this.screenWidth/2, rightCarY);
		sprites.add(this.rightCar);
		moveTweens.add(temp1);
		returnTweens.add(temp2);

		this.rightWindow = new ImageSprite("UI/jidi_window.png");
		float rightWindowX = this.rightCar.getX()+this.rightCar.getWidth()/2+screenWidth/2;
		float rightWindowY = this.rightCar.getY()-20 + this.rightCar.getHeight()/2+20;
		this.rightWindow.setPosition(rightWindowX-screenWidth/2, rightWindowY);
		addChild(this.rightWindow, -1);
		temp1 = new LinearTween(0.25f, rightWindowX, rightWindowY);
		temp2 = new LinearTween(0.25f, rightWindowX-screenWidth/2, rightWindowY);
		sprites.add(this.rightWindow);
		moveTweens.add(temp1);
		returnTweens.add(temp2);
		
		this.rightNameBar = new ImageSprite("UI/jidi_namebar.png");
		float rightBarX =  rightWindow.getX()+ (rightWindow.getWidth()-rightNameBar.getWidth())/2 + screenWidth/2;
		// Reads the left nameBar's height; both bars load the same image.
		float rightBarY = rightWindow.getY() + rightWindow.getHeight()/2 - nameBar.getHeight()/2;
		this.rightNameBar.setPosition(rightBarX-screenWidth/2, rightBarY);
		this.addChild(this.rightNameBar);
		temp1 = new LinearTween(0.25f, rightBarX, rightBarY);
		temp2 = new LinearTween(0.25f, rightBarX-screenWidth/2, rightBarY);
		sprites.add(this.rightNameBar);
		moveTweens.add(temp1);
		returnTweens.add(temp2);
		
		this.rightCarImage = new ImageSprite();
		if(rightCarIndex!=-1) {
			path = "UI/"+((RoleInfo) RoleData.getInstance().roles.get(GameState.getInstance().mainDriverId)).nameImage;
			Bitmap nameImage = BitmapCache.getInstance().getBitmap(path);
			this.rightCarImage.setBitmap(nameImage);
		}
		this.rightCarImage.setScale(0.8f);
		float rightCarImageX = rightWindow.getX()+ screenWidth/2;
		float rightCarImageY = rightWindow.getY() + rightWindow.getHeight()/2 - nameBar.getHeight()/2;
		this.rightCarImage.setPosition(rightCarImageX-screenWidth/2, rightCarImageY);
		addChild(this.rightCarImage);
		temp1 = new LinearTween(0.25f, rightCarImageX, rightCarImageY);
		temp2 = new LinearTween(0.25f, rightCarImageX-screenWidth/2, rightCarImageY);
		sprites.add(this.rightCarImage);
		moveTweens.add(temp1);
		returnTweens.add(temp2);
		
		this.rightDriver = new ImageSprite("UI/juese_driver.png");
		float rightDriverX = rightWindow.getX()-rightWindow.getWidth()/4 + screenWidth/2;
		float rightDriverY = rightWindow.getY()+rightWindow.getHeight()/2-nameBar.getHeight()/2*3+rightDriver.getHeight()/2;
		addChild(this.rightDriver);
		this.rightDriver.setPosition(rightDriverX-screenWidth/2, rightDriverY);
		temp1 = new LinearTween(0.25f, rightDriverX, rightDriverY);
		temp2 = new LinearTween(0.25f, rightDriverX-screenWidth/2, rightDriverY);
		sprites.add(this.rightDriver);
		moveTweens.add(temp1);
		returnTweens.add(temp2);
		
		this.bottomNameBar = new ImageSprite("UI/jidi_bottomname.png");
		// Target is half the bar's width from the left edge, with its centre line level with the
		// bottom of the screen.
		float bottomNameX = this.bottomNameBar.getWidth()/2;
		float bottomNameY = screenHeight -bottomNameBar.getHeight()/2;
		addChild(this.bottomNameBar);
		this.bottomNameBar.setPosition(bottomNameX-screenWidth/2, bottomNameY);
		temp1 = new LinearTween(0.25f, bottomNameX, bottomNameY);
		temp2 = new LinearTween(0.25f, bottomNameX-screenWidth/2, bottomNameY);
		sprites.add(this.bottomNameBar);
		moveTweens.add(temp1);
		returnTweens.add(temp2);
		

		Bitmap[] btns = new Bitmap[3];
		btns[0] = BitmapCache.getInstance().getBitmap("UI/back_btn.png");
		backButton = Button2.create(btns);
		backButton.reset();
		addChild(backButton);
		buttonGroup.add(backButton);
		// Back, award, duobao and recycle use the controller as their listener, so their clicks
		// skip onEvent() and go straight to it with these tags.
		backButton.tag = 1000;
		backButton.setListener(listener);

		// Top buttons start screenHeight/8 above their final y of 1. Entry times rise from 0.11 s
		// to 0.44 s across the row and exit times fall, so the button that arrives last leaves
		// first.
		backButton.setPosition(2, 1-screenHeight/8);
		temp1 = new LinearTween(0.11f, 2, 1);
		temp2 = new LinearTween(0.44f, 2, 1-screenHeight/8);
		sprites.add(backButton);
		moveTweens.add(temp1);
		returnTweens.add(temp2);
		btns = new Bitmap[3];
		btns[0] = BitmapCache.getInstance().getBitmap(
				"UI/jidi_award_btn.png");
		awardButton = Button2.create(btns);
		awardButton.reset();
		addChild(awardButton);
		buttonGroup.add(awardButton);
		awardButton.tag = 4102;
		awardButton.setListener(listener);

		// Each top button's x follows the previous button's right edge plus a gap of 8 or 5
		// pixels.
		float x = backButton.getX() + backButton.getWidth() + 8;
		awardButton.setPosition(x, 1-screenHeight/8);
		temp1 = new LinearTween(0.22f, x, 1);
		temp2 = new LinearTween(0.33f, x, 1-screenHeight/8);
		sprites.add(awardButton);
		moveTweens.add(temp1);
		returnTweens.add(temp2);

		String NSrc = "UI/";
		btns = new Bitmap[3];
		btns[0] = BitmapCache.getInstance().getBitmap(
				NSrc + "jidi_duobao_btn0.png");
		duobaoButton = Button2.create(btns);
		duobaoButton.reset();
		addChild(duobaoButton);
		buttonGroup.add(duobaoButton);
		duobaoButton.setListener(listener);
		duobaoButton.tag = 4119;

		x = awardButton.getX() + awardButton.getWidth() + 5;
		duobaoButton.setPosition(x, 1-screenHeight/8);

		temp1 = new LinearTween(0.33f, x, 1);
		temp2 = new LinearTween(0.22f, x, 1-screenHeight/8);
		sprites.add(duobaoButton);
		moveTweens.add(temp1);
		returnTweens.add(temp2);

		btns = new Bitmap[3];
		btns[0] = BitmapCache.getInstance().getBitmap(
				NSrc + "jidi_hjs_btn0.png");
		hjsButton = Button2.create(btns);
		hjsButton.reset();
		addChild(hjsButton);

		// 隐藏黄金赛车券按钮
		hjsButton.setVisible(GameState.getInstance().stages[0].starCount >= 3);

		buttonGroup.add(hjsButton);
		// This button uses the scene as its listener, so its clicks run the ticket logic in
		// onEvent().
		hjsButton.setListener(this);

		x = duobaoButton.getX() + duobaoButton.getWidth() + 5;
		hjsButton.setPosition(x, 1-screenHeight/8);
		temp1 = new LinearTween(0.44f, x, 1);
		temp2 = new LinearTween(0.11f, x, 1-screenHeight/8);
		sprites.add(hjsButton);
		moveTweens.add(temp1);
		returnTweens.add(temp2);

		hjsRedPoint = new ImageSprite("UI/jidi_hjs_redpoint.png");
		// The small red point is a child of duobaoButton, while its x is built from the award,
		// duobao and hjs widths. show() decides whether it is visible.
		duobaoButton.addChild(hjsRedPoint);
		x = awardButton.getX() + duobaoButton.getWidth() + 5
				+ hjsButton.getWidth() - hjsRedPoint.getWidth() / 5;
		float y = (float) (hjsRedPoint.getHeight() / 3);
		hjsRedPoint.setPosition(x, y-screenHeight/8);
		temp1 = new LinearTween(0.44f, x, y);
		temp2 = new LinearTween(0.11f, x, y-screenHeight/8);
		sprites.add(hjsRedPoint);
		moveTweens.add(temp1);
		returnTweens.add(temp2);

		hjsBigRedPoint = new ImageSprite("UI/jidi_hjs_bigredpoint.png");
		// The big red point and the count label belong to hjsButton. show() shows them only while
		// tickets remain and the button is visible.
		hjsButton.addChild(hjsBigRedPoint);
		x = duobaoButton.getX() + duobaoButton.getWidth() + 10
				+ hjsButton.getWidth() - hjsRedPoint.getWidth() / 5;
		y = (float) (hjsRedPoint.getHeight() / 3) + 5;
		hjsBigRedPoint.setPosition(x, y-screenHeight/8);
		temp1 = new LinearTween(0.44f, x, y);
		temp2 = new LinearTween(0.11f, x, y-screenHeight/8);
		sprites.add(hjsBigRedPoint);
		moveTweens.add(temp1);
		returnTweens.add(temp2);

		hjsCountLabel = new TextLabel("" + GameState.getInstance().goldTicketNum, 20);
		hjsButton.addChild(hjsCountLabel);
		x = duobaoButton.getX() + duobaoButton.getWidth() + 5
				+ hjsButton.getWidth() - hjsRedPoint.getWidth() / 5;
		y = (float) (hjsRedPoint.getHeight() / 3 - 6);
		hjsCountLabel.setPosition(x, y-screenHeight/8);
		temp1 = new LinearTween(0.44f, x, y);
		temp2 = new LinearTween(0.11f, x, y-screenHeight/8);
		sprites.add(hjsCountLabel);
		moveTweens.add(temp1);
		returnTweens.add(temp2);

		SpriteSheet vipSheet = new SpriteSheet();
		vipSheet.load("UI/anim/vip.am");
		Bitmap[] vipImg = { BitmapCache.getInstance()
				.getBitmap("UI/anim/vip.png") };
		vipAnim = new FrameSprite(vipSheet, vipImg);

		int vipType = GameState.getInstance().getVipLevel();
		// Animation 0 is used when getVipLevel() is above 0, and animation 1 otherwise.
		vipAnim.getAnimation().playAnimation(vipType > 0 ? 0 : 1);

		// Wrapper node, so the vip animation and its red point move as one tweened entry.
		ImageSprite wrapVipAnim = new ImageSprite();
		wrapVipAnim.addChild(vipAnim);
		// The vip hit area is built from fixed numbers, with the first argument 522 when the hjs
		// button takes a slot and 372 when it doesn't. The wrapper is placed after the same
		// button.
		if (GameState.getInstance().stages[0].starCount >= 3) {
			x = hjsButton.getX() + hjsButton.getWidth() + 5 + 20;
			vipButton = Button2.create(522, 4, 112, 49);
		} else {
			x = duobaoButton.getX() + duobaoButton.getWidth() + 5 + 20;
			vipButton = Button2.create(372, 4, 112, 49);
		}
		wrapVipAnim.setPosition(x, 4-screenHeight/8);
		addChild(wrapVipAnim);
		temp1 = new LinearTween(0.44f, x, 4);
		temp2 = new LinearTween(0.11f, x, 4-screenHeight/8);
		sprites.add(wrapVipAnim);
		moveTweens.add(temp1);
		returnTweens.add(temp2);

		vipRedPoint = new ImageSprite("UI/jidi_hjs_redpoint.png");
		vipRedPoint.setPosition(89, 12);
		wrapVipAnim.addChild(vipRedPoint);
		// Starts hidden; show() sets it from the vip level and vipDailyTime.
		vipRedPoint.setVisible(false);

		vipButton.reset();
		addChild(vipButton);
		buttonGroup.add(vipButton);
		vipButton.setListener(this);

		// Fixed hit area near the right edge, for example x 620 on an 800-pixel screen. onEvent()
		// routes it according to which offer animations still exist.
		libaoButton = Button2.create(
				(int) (screenWidth - 100 - 80),
				155 - duobaoButton.getHeight() - 70, 150, 100);
		libaoButton.reset();
		addChild(libaoButton);
		buttonGroup.add(libaoButton);
		libaoButton.setListener(this);

		luckyButton = Button2.create(691,159,136,108);
		luckyButton.reset();
		addChild(luckyButton);
		buttonGroup.add(luckyButton);
		luckyButton.setListener(this);

		// 礼包动画
		if (GameState.getInstance().cars[6].carId == 0) {
			SpriteSheet libaoSheet = new SpriteSheet();
			libaoSheet.load("UI/anim/libao.am");
			Bitmap[] imgs = {
					BitmapCache.getInstance().getBitmap("UI/anim/libao_1.png"),
					BitmapCache.getInstance().getBitmap("UI/anim/libao.png"),
					BitmapCache.getInstance().getBitmap("UI/anim/libao_3.png"),
					BitmapCache.getInstance().getBitmap("UI/anim/libao_2.png"), };
			libaoAnim = new FrameSprite(libaoSheet, imgs);
			addChild(libaoAnim);
			libaoAnim.getAnimation().playAnimation(0);
			float libaoX = screenWidth - 100;
			float libaoY = 160 - duobaoButton.getHeight();
			// Starts a full screen height above its target, and its entry starts right away as
			// well as in updateWorldY().
			libaoAnim.setPosition(libaoX, libaoY-screenHeight);
			temp1 = new LinearTween(0.3f, libaoX, libaoY);
			temp2 = new LinearTween(0.3f, libaoX, libaoY-screenHeight);
			sprites.add(libaoAnim);
			moveTweens.add(temp1);
			returnTweens.add(temp2);
			libaoAnim.startAnimation(temp1);
		}

		// The last car entry controls the shengdan group, which holds a frame animation and a
		// rotating light behind it.
		if (GameState.getInstance().cars[GameState.getInstance().cars.length - 1].carId == 0) {
			libaoGroup = new SceneNode();
			libaoGroup.reset();
			int xOffset = 0;
			// Despite the name, xOffset is added to y. Without libaoAnim the group moves up 100,
			// so its y becomes 150 − duobao height instead of 250 − duobao height.
			if (libaoAnim == null) {
				xOffset = -100;
			}
			float libaoGroupX = screenWidth - 100;
			float libaoGroupY = 250 - duobaoButton.getHeight() + xOffset;
			libaoGroup.setPosition(libaoGroupX, libaoGroupY-screenHeight);
			temp1 = new LinearTween(0.3f, libaoGroupX, libaoGroupY);
			temp2 = new LinearTween(0.3f, libaoGroupX, libaoGroupY-screenHeight/2);
			addChild(libaoGroup);
			sprites.add(libaoGroup);
			moveTweens.add(temp1);
			returnTweens.add(temp2);
			libaoGroup.startAnimation(temp1);

			SpriteSheet shengdanSheet = new SpriteSheet();
			shengdanSheet.load("UI/anim/shengdanlibao.am");
			Bitmap[] imgs = { BitmapCache.getInstance().getBitmap(
					"UI/anim/jd_shengdan.png") };
			shengdanAnim = new FrameSprite(shengdanSheet, imgs);
			shengdanAnim.getAnimation().playAnimation(0);
			libaoGroup.addChild(shengdanAnim);

			libaoLight = new ImageSprite("UI/jidi_libao_light.png");
			float libaoX = screenWidth - 100;
			float libaoY = 240 - libaoLight.getHeight() / 6 + xOffset;
			libaoLight.setPosition(libaoX, libaoY-screenHeight);
			addChild(libaoLight, -1);
			// The light keeps spinning on its own RotateTween, separate from the move tweens.
			RotateTween lightAction = new RotateTween();
			libaoLight.startAnimation(lightAction);

			temp1 = new LinearTween(0.3f, libaoX, libaoY);
			temp2 = new LinearTween(0.3f, libaoX, libaoY-screenHeight);
			sprites.add(libaoLight);
			moveTweens.add(temp1);
			returnTweens.add(temp2);
		}

		btns = new Bitmap[3];
		btns[0] = BitmapCache.getInstance().getBitmap("UI/jidi_go_btn.png");
		goButton = Button2.create(btns);
		goButton.reset();
		addChild(goButton);
		buttonGroup.add(goButton);
		goButton.tag = 3002;
		goButton.setListener(this);

		x = (float) (screenWidth - goButton.getWidth() - 10);
		y = (float) (screenHeight - goButton.getHeight() - 20);
		goButton.setPosition(x+this.screenWidth/2, y);
		// The go button enters from the right, overshoots 10 pixels left in 0.3 s and settles in
		// 0.1 s. On exit it steps 10 pixels left, then slides off half a screen to the right.
		LinearTween[] motions = { new LinearTween(0.3f, x - 10, y),
				new LinearTween(0.1f, x, y) };
		LinearTween[] motionsBack = { new LinearTween(0.06f, x - 10, y),
				new LinearTween(0.2f, x+this.screenWidth/2, y) };
		sprites.add(goButton);
		cardLoopAction = new SequenceMotion(motions);
		// The scene listens to both sequences; their completion drives touchState in
		// onMotionFinished().
		cardLoopAction.setListener(this);
		moveTweens.add(cardLoopAction);
		
		
		cardReturnAction = new SequenceMotion(motionsBack);
		cardReturnAction.setListener(this);
		returnTweens.add(cardReturnAction);
		
		
		SpriteSheet goShieldSheet = new SpriteSheet();
		goShieldSheet.load("UI/anim/go_lighte.am");
		Bitmap[] goShieldImages = { BitmapCache.getInstance().getBitmap(
				"UI/anim/go_lighte.png") };
		AnimatedSprite sprite = new AnimatedSprite(goShieldSheet, goShieldImages);
		goLightAnim = new FrameSprite(sprite);
		// The light sits centred on the go button's final place and has no tween, so it stays put
		// during entry and exit.
		x =  (float) (screenWidth-goButton.getWidth()/2-10);
		y = (float) (screenHeight - goButton.getHeight() / 2 - 5);
		addChild(goLightAnim);
		goLightAnim.setPosition(x, y);
		goLightAnim.setListener(this);
		goLightAnim.getAnimation().playAnimation(0);
		
		
		//车辆升级按钮
		upgradeButton = Button2.create(320,135,(int)screenWidth/2,(int)(screenHeight - goButton.getHeight() - 120));
		upgradeButton.reset();
		addChild(upgradeButton);
		buttonGroup.add(upgradeButton);
		upgradeButton.tag = 3001;
		upgradeButton.setListener(this);
		upgradeButton.updateWorldY();

		btns = new Bitmap[3];
		btns[0] = BitmapCache.getInstance().getBitmap("UI/jidi_star_btn.png");
		starButton = Button2.create(btns);
		starButton.reset();
		addChild(starButton);
		x = (float) (0);
		// The star button starts half a screen to the left at the bottom edge.
		y = (float) (this.screenHeight - starButton.getHeight()-1);
		starButton.setPosition(x-this.screenWidth/2, y);
		// Its hit bounds are widened to the bottom name bar's width and raised to cover half that
		// bar plus a window's height. The top offset is measured from the button's own y.
		starButton.setBounds(0, (int)(this.screenHeight- (this.bottomNameBar.getHeight()/2+this.rightWindow.getHeight()) - y), this.bottomNameBar.getWidth(), this.bottomNameBar.getHeight()/2+this.rightWindow.getHeight());
		buttonGroup.add(starButton);
		starButton.tag = 3000;
		starButton.setListener(this);

		temp1 = new LinearTween(0.3f, x, y);
		temp2 = new LinearTween(0.3f, x-this.screenWidth/2, y);
		sprites.add(starButton);
		moveTweens.add(temp1);
		returnTweens.add(temp2);

		// Created only after the duobao and star buttons exist, because createArrowGuide() reads
		// their positions. It goes in at layer 99.
		currentGuide = createArrowGuide();
		if (currentGuide != null) {
			this.addChild(currentGuide, 99);
		}

		// A one-time text overlay on the upgrade button. The flag is cleared in memory here, and
		// currentGuide then refers to this overlay at layer 100.
		if (GameState.getInstance().tarGuide[4] == 1) {
			GameState.getInstance().tarGuide[4] = 0;
			currentGuide = new OverlayLayer(upgradeButton);

			TextLabel arrowSprite = new TextLabel("点击强化赛车", 30);
			arrowSprite.setPosition(upgradeButton.getX(),
					upgradeButton.getY());
			currentGuide.addOverlay(arrowSprite);

			addChild(currentGuide, 100);
		}

		btns = new Bitmap[3];
		btns[0] = BitmapCache.getInstance().getBitmap("UI/jidi_zbs0.png");
		competitionButton = Button2.create(btns);
		competitionButton.reset();
		addChild(competitionButton);
		// Sits left of the go button, with 10-pixel gaps, and uses the same overshoot motion. No
		// listener is set on its sequences, so they leave touchState alone.
		x = (float) (screenWidth - (goButton.getWidth() + 10) - (competitionButton.getWidth() + 10));
		y = (float) (this.screenHeight - competitionButton.getHeight() - 20);
		competitionButton.setPosition(x+this.screenWidth/2, y);
		competitionButton.setListener(this);
		competitionButton.tag = 4132;
		buttonGroup.add(competitionButton);

		LinearTween[] moves = { new LinearTween(0.3f, x - 10, y),
				new LinearTween(0.1f, x, y) };

		LinearTween[] moveBacks = { new LinearTween(0.06f, x - 10, y),
				new LinearTween(0.2f, x+this.screenWidth/2, y) };

		SequenceMotion moveAction = new SequenceMotion(moves);
		SequenceMotion moveBackAction = new SequenceMotion(moveBacks);
		sprites.add(competitionButton);
		moveTweens.add(moveAction);
		returnTweens.add(moveBackAction);
		
		// BaiduCompetition decides whether the button shows. The zbs animation is created only
		// when it does.
		competitionButton.setVisible(BaiduCompetition.getInstance().showButton());
		if(competitionButton.isVisible()) {
			SpriteSheet zbsSheet = new SpriteSheet();
			zbsSheet.load("UI/anim/zbsdonghua.am");
			Bitmap[] zbs = { BitmapCache.getInstance().getBitmap(
					"UI/anim/jd_zbsdonghua.png") };
			zbsAnim = new FrameSprite(zbsSheet, zbs);
			x = (float) (screenWidth - (goButton.getWidth() + 10) - (competitionButton.getWidth()/2 + 10));
			y = (float) (this.screenHeight - competitionButton.getHeight()/2 - 20);
			zbsAnim.setPosition(x, y);
			zbsAnim.setListener(this);
			addChild(zbsAnim);
		}
		

		btns = new Bitmap[3];
		btns[0] = BitmapCache.getInstance().getBitmap("UI/jidi_rl_btn0.png");
		recycleButton = Button2.create(btns);
		recycleButton.reset();

		// Shares the competition button's slot and is shown only while that button is hidden;
		// show() repeats this check.
		x = (float) (screenWidth - (goButton.getWidth() + 10) - (recycleButton.getWidth() + 10));
		y = (float) (this.screenHeight - recycleButton.getHeight() - 20);

		recycleButton.setPosition(x+this.screenWidth/2, y);
		addChild(recycleButton);
		buttonGroup.add(recycleButton);
		recycleButton.setListener(listener);
		recycleButton.tag = 4104;

		LinearTween[] rMoves = { new LinearTween(0.3f, x - 10, y),
				new LinearTween(0.1f, x, y) };

		LinearTween[] rMoveBacks = { new LinearTween(0.06f, x - 10, y),
				new LinearTween(0.2f, x+this.screenWidth/2, y) };

		SequenceMotion rMoveAction = new SequenceMotion(rMoves);
		SequenceMotion rMoveBackAction = new SequenceMotion(rMoveBacks);
		sprites.add(recycleButton);
		moveTweens.add(rMoveAction);
		returnTweens.add(rMoveBackAction);

		recycleButton.setVisible(!competitionButton.isVisible());

		selectCarTitle = new ImageSprite("UI/jidi_selectcar_title.png");
		selectCarTitle.setPosition(screenWidth/2 + competitionButton.getWidth() / 4
				+ selectCarTitle.getWidth() / 4, competitionButton.getHeight()
				* 2.4f - selectCarTitle.getHeight() * 0.6f);
		addChild(selectCarTitle);

		SpriteSheet huancheAnim = new SpriteSheet();
		huancheAnim.load("UI/anim/huanche.am");
		Bitmap[] hanchhe = { BitmapCache.getInstance().getBitmap(
				"UI/anim/huanchejiantou.png") };
		changeCarArrowAnim = new FrameSprite(huancheAnim, hanchhe);

		addChild(changeCarArrowAnim);
		changeCarArrowAnim.setPosition(screenWidth/2 + competitionButton.getWidth() / 4
				+ selectCarTitle.getWidth() / 4, competitionButton.getHeight()
				* 2.4f + selectCarTitle.getHeight() / 2);

		changeCarArrowAnim.getAnimation().playAnimation(0);

		// 车的引导箭头
		selectCarTitle
				.setVisible(!(GameState.getInstance().carSelectHintShown == true) ? true
						: false);
		changeCarArrowAnim.setVisible(!(GameState.getInstance().carSelectHintShown == true) ? true
				: false);
		// Starts the entry tweens for everything registered above.
		updateWorldY();
	}

	@Override
	public final void onEvent(Notification event) {
		// With no popup, clicks are routed by their source; with a popup, only its close codes are
		// handled.
		if (popup == null) {
			if (event.getSource() == hjsButton) {
				java.util.Calendar now = java.util.Calendar.getInstance();
				java.util.Calendar last = java.util.Calendar.getInstance();
				last.setTimeInMillis(GameState.getInstance().goldTicketTime);
				// Refills only when a ticket time is recorded, no tickets remain and the calendar
				// date has changed since that time.
				if (GameState.getInstance().goldTicketTime != 0
						&& GameState.getInstance().goldTicketNum == 0) {
					if (now.get(Calendar.DAY_OF_MONTH) != last
							.get(Calendar.DAY_OF_MONTH)
							|| now.get(Calendar.MONTH) != last
									.get(Calendar.MONTH)
							|| now.get(Calendar.YEAR) != last
									.get(Calendar.YEAR)) {
						// 更新黄金券
						GameState.getInstance().goldTicketNum++;

						GameState.getInstance().saveGoldTicketNum(true);
					}
				}
				if (GameState.getInstance().goldTicketNum > 0) {
					GameState.getInstance().goldTicketNum--;
					// The time is stamped when the count reaches 0, and that stamp drives the next
					// day's refill. For example, 1 ticket is spent, the time is set to now, and
					// the next day's click adds one and spends it again.
					if (GameState.getInstance().goldTicketNum == 0) {
						GameState.getInstance().goldTicketTime = java.lang.System
								.currentTimeMillis();
					}
					// A race on a ticket forces stage 1 to 3 stars and saves that.
					if (GameState.getInstance().stages[1].starCount != 3) {
						GameState.getInstance().stages[1].starCount = 3;
						GameState.getInstance().saveStageInfo(true, 1);
					}

					GameState.getInstance().saveGoldTicketTime()
							.saveGoldTicketNum(true);

					//使用黄金券
					GameState.getInstance().slotFlag = 1;
					GameState.getInstance().spareFlag = 1;
					listener.onEvent(new Notification(4148));
				} else {
					// With no ticket, the countdown popup opens and takes over touches until it
					// sends 30001 or 30002.
					popup = new CountdownPropLayer(this, listener);
					this.addChild(popup);
				}
			} else if (event.getSource() == vipButton) {
				listener.onEvent(new Notification(4157));
			} else if (event.getSource() == libaoButton) {
				if (libaoAnim != null) {
					listener.onEvent(new Notification(4117));
				} else if (shengdanAnim != null) {
					listener.onEvent(new Notification(4151));
				}
			} else if (event.getSource() == luckyButton) {
				// Sends 4151 only while both offer animations are still present.
				if (libaoAnim != null && shengdanAnim != null) {
					listener.onEvent(new Notification(4151));
				}
			} else {
				if (event.getSource() == upgradeButton) {
					// The upgrade click hides the car selection hint for good and saves that.
					GameState.getInstance().carSelectHintShown = true;
					GameState.getInstance().saveCarSelectHint();

					selectCarTitle
							.setVisible(!(GameState.getInstance().carSelectHintShown == true) ? true
									: false);
					changeCarArrowAnim.setVisible(!(GameState.getInstance().carSelectHintShown == true) ? true
							: false);
				}
				// When the competition is not ready, its message goes to the activity's Android
				// Handler and the scene stays. Every other click that gets here starts the exit
				// tweens and is passed to the controller.
				if (event.getSource() == competitionButton && !GameState.getInstance().competitionReady) {
					Message msg = new Message();
					msg.obj = GameState.getInstance().competitionMessage;
					HomeActivity.mainHandler.sendMessage(msg);
				} else {
					this.pendingEvent = event;
					resetMoveTargets();
					listener.onEvent(this.pendingEvent);
				}
			}
		} else {
			// 弹出层的控制事件
			int code = event.getCode();
			// Codes 30001 and 30002 both close the popup; other codes are ignored.
			if (code == 30001) {
				this.removeChild2(popup);
				popup = null;
			} else if (code == 30002) {
				this.removeChild2(popup);
				popup = null;
			}
		}
	}

	@Override
	public final void onTouch(TouchEvent event) {
		if (popup != null) {
			popup.onTouch(event);
		} else {
			if (currentGuide != null) {
				currentGuide.handleEvent(event);

				if (guideDialog != null) {
					// A tarGuide[6] value of 1 moves to 2 and is saved when the dialog closes, so
					// show() no longer rebuilds the star guide.
					if (GameState.getInstance().tarGuide[6] == 1) {
						GameState.getInstance().tarGuide[6] = 2;
						GameState.getInstance().saveTarGuide(true);
					}
					this.removeChild(guideDialog);
					guideDialog = null;
				} else {
					if (currentGuide.isDismissed()) {
						this.removeChild(currentGuide);
						currentGuide = null;
					}
				}
			} else {
				buttonGroup.handleTouch(event);
			}
		}
	}

	/**
	 * goLightAnim and zbsAnim report here, but the end of a frame animation needs no action.
	 */
	@Override
	public final void onAnimationEnd(FrameSprite target) {
	}

	@Override
	public final void onMotionFinished(Motion action) {
		// The go entry has finished, so the scene counts as fully shown.
		if (action == cardLoopAction) {
			touchState = 1;
		}
		
		if(action == cardReturnAction) {
			touchState = 2;
		}

		// fadeAction is only created when zbsAnim exists. The first play comes 0.36 s after entry,
		// and each later one is queued 1.0 s after the previous start.
		if (action == fadeAction) {
			zbsAnim.getAnimation().playAnimation(0, false);
			fadeAction = null;
			fadeAction = new DelayMotion(1.0f);
			fadeAction.setListener(this);
			startAnimation(fadeAction);
		}
	}

	@Override
	public final void draw2(Canvas canvas, Paint paint) {
		super.draw2(canvas, paint);
	}

	@Override
	public final void show() {
		// Refreshes every state-driven indicator each time it runs, and reacts to purchases and to
		// changes of driver.
		if (zbsAnim != null) {
			zbsAnim.show();
		}

		if (vipAnim != null) {
			vipAnim.show();
		}

		long time = System.currentTimeMillis();

		// 黄金赛车券
		hjsRedPoint
				.setVisible(GameState.getInstance().indianaTime == 0
						|| (time - GameState.getInstance().indianaTime) / (1000 * 60 * 60) >= 6);
		hjsBigRedPoint.setVisible(GameState.getInstance().goldTicketNum > 0 && hjsButton.isVisible());
		hjsCountLabel.setVisible(GameState.getInstance().goldTicketNum > 0 && hjsButton.isVisible());
		hjsCountLabel.setText("" + GameState.getInstance().goldTicketNum);
		// vip
		vipRedPoint.setVisible(GameState.getInstance().getVipLevel() <= 0
				|| System.currentTimeMillis() > GameState.getInstance().vipDailyTime);

		//更新车车
		if(this.rightCarIndex!=GameState.getInstance().mainDriverId) {
			this.updateCarPreview(true);
			this.rightCarIndex = GameState.getInstance().mainDriverId;
		}
		if(this.leftCarIndex!=GameState.getInstance().viceDriverId) {
			this.updateCarPreview(false);
			this.leftCarIndex = GameState.getInstance().viceDriverId;
		}
		
		// The go exit has finished, so the scene has been returned to and the entry is replayed.
		if (touchState == 2) {
			touchState = 0;
			updateWorldY();
		}
		if (buttonGroup != null) {
			buttonGroup.updateAll();
		}

		// Once the go entry has finished, an existing guide is refreshed, or the star guide is
		// built if tarGuide[6] is still 1.
		if (touchState == 1) {
			if (currentGuide != null) {
				currentGuide.show();
			} else {
				if (GameState.getInstance().tarGuide[6] == 1) {
					currentGuide = createArrowGuide();
					if (currentGuide != null) {
						this.addChild(currentGuide, 99);
					}
				}
			}
		}

		// 礼包动画
		if (libaoAnim != null) {
			libaoAnim.show();
			// After car 6 is owned, the libao animation is released and dropped. The shengdan
			// group and its light move up to y 110 minus their offsets, and their tweens are
			// rewritten at the same indices.
			if (GameState.getInstance().cars[6].carId == 1) {
				libaoAnim.getAnimation().release();
				libaoAnim.setVisible(false);
				libaoAnim.hide();
				libaoAnim = null;

				if (shengdanAnim != null) {
					float x = screenWidth - 100;
					float y = 110 - duobaoButton.getHeight();
					libaoGroup.setPosition(x, y);
					int index = sprites.indexOf(libaoGroup);
					Motion temp1 = new LinearTween(0.3f, x, y);
					Motion temp2 = new LinearTween(0.3f, x, y-screenHeight);
					moveTweens.set(index, temp1);
					returnTweens.set(index, temp2);

					x = screenWidth - 100;
					y = 110 - libaoLight.getHeight() / 6;
					libaoLight.setPosition(x, y);
					index = sprites.indexOf(libaoLight);
					temp1 = new LinearTween(0.3f, x, y);
					temp2 = new LinearTween(0.3f, x, y-this.screenHeight);
					moveTweens.set(index, temp1);
					returnTweens.set(index, temp2);
				}
			}
		}

		// 圣诞节弹出的动画
		if (shengdanAnim != null) {
			shengdanAnim.show();
			// Once car 8 is owned, the festive animation and its light are removed. Their
			// list entries remain, but the sprites are hidden.
			if (GameState.getInstance().cars[8].carId == 1) {
				shengdanAnim.getAnimation().release();
				shengdanAnim.setVisible(false);
				shengdanAnim.hide();
				shengdanAnim = null;

				libaoLight.setVisible(false);
				AnimationManager.getInstance().stop(libaoLight);
				libaoLight.hide();
				libaoLight = null;
			}
		}

		goLightAnim.show();

		changeCarArrowAnim.show();

		if (guideDialog != null) {
			guideDialog.show();
		}

		if (popup != null) {
			popup.show();
		}
		
		
		// Keeps the recycle button in the competition button's slot only while that button is
		// hidden.
		recycleButton.setVisible(!competitionButton.isVisible()?true:false);
	}

	@Override
	public final void hide() {
		// Drops the lists and controls. updateWorldY() and resetMoveTargets() need reset() to
		// rebuild them before they run again.
		super.hide();
		this.listener = null;
		buttonGroup = null;
		backButton = null;
		touchCallback = null;
		sprites = null;
		moveTweens = null;
		returnTweens = null;
		currentGuide = null;
		guideDialog = null;
	}

	/**
	 * Switches the vip animation to animation 0, the one reset() uses for players with a vip
	 * level.
	 */
	public final void updateWorldX() {
		if (vipAnim != null) {
			vipAnim.getAnimation().playAnimation(0);
		}
	}
	

	@Override
	public final void attach() {
		super.attach();
	}
	

}
