/*
 * Plays a scripted dialogue read from data/story<id>_data.xd, where each entry gives a side (0
 * left, 1 right), a portrait id and a line of text. show(), called each frame, drives a state
 * machine over state and index. State 1 chooses whether the speaker's portrait must fade in, be
 * swapped by a hide then a show, or can type at once. onMotionFinished resumes from state 0 when a
 * tween ends, state 2 steps the typewriter, and state 3 advances index. Past the last line,
 * portraits hide and overlayTouch, wired to the outer listener, is clicked.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.ItemInfo;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.RoleInfo;
import com.raldador.tar.data.XDReader;

import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.PositionTween;
import app.anim.SceneNode;
import app.anim.TextLabel;
import app.anim.Tween;
import app.anim.ValueTween;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

import java.util.ArrayList;

//st-ui pivot:全部ui
public final class StorySceneView extends SceneNode implements Component ,EventListener,MotionListener{
	float screenWidth,screenHeight;
	/**
	 * Cleared when the data file cannot be opened; reset and show then skip all setup and
	 * per-frame work.
	 */
	public boolean dataLoaded = true;
	EventListener listener;
	public float dimAlpha = 0.5f;// 对话黑色背景亮度 
	/**
	 * These are the raw entries from the data file; the constructor copies their fields into the
	 * parallel arrays below.
	 */
	ArrayList storyEntries;//剧情行号和人物, 
	//st-ui play:动画 
	public boolean pending = false;
	/**
	 * Set when that side's show tween finishes and cleared when its hide tween finishes.
	 */
	boolean leftActive,rightActive;
	public boolean leftShown = false,rightShown = false;//立绘绘制在遮罩之上 
	int storyId;//剧情包编号 
	//动画
	Motion bounceTween;//对话框进场效果
	Tween leftShow,rightShow,leftHide,rightHide;//立绘
	Tween fadeIn,fadeOut;
	//ui可见对象
	ImageSprite leftPortrait,rightPortrait,background;
	TypewriterText leftText,rightText;//对话文本
	Button2 leftButton,rightButton,menuButton,overlayTouch;
	private Button2 touchArea;//触屏
	FrameSprite touchAnim;//触屏提示
	TextLabel nameLabel;//名字
	int[] locations;//人物的位置
	int[] portraitIds;//立绘编号 
	int[] storyIds;//剧情包ID 
	String[] storyStrings;
	/**
	 * Display names indexed by portrait id, the same index used for uiPaths, so every id in the
	 * data must be 0–16 here.
	 */
	String[] names = {"山鸡","浩南","阿珂","芸芸","彤彤","阿儒",
			"小倾城","小白","哇哇","钟小妹","皇阿玛","月亮",
			"鹏哥","琪琪","刘师傅","大川","志杰"};
	/**
	 * One figure path per role from RoleData, plus a final extra slot set to UI/role17.png, all
	 * filled in reset.
	 */
	String[] uiPaths = new String[RoleData.getInstance().getRoleCount()+1];
	int leftPortraitId,rightPortraitId;//判断是否需要新进场 
	public int index;
	boolean hasStory;
	/**
	 * The playback step driven by show(): 0 waits for a motion or a tap, 1 picks the next portrait
	 * action, 2 types the line, and 3 advances index.
	 */
	public byte state;
	ButtonManager touchGroup;//触屏组

	//st-ui ctor:剧情包数据
	public StorySceneView(int storyId,EventListener listener) {
		screenWidth = ScreenManager.getInstance().getWidth();
		screenHeight = ScreenManager.getInstance().getHeight();
		storyEntries = new ArrayList();
		XDReader xdReader = XDReader.open("data/story"+storyId+"_data.xd");
		if (xdReader != null) {// st-ui update:剧情数据的导入 预加载包里面全部需要的数量 
			for (int i = 0; i<xdReader.getCount(); i++) {
				storyEntries.add(new ItemInfo(xdReader));
			}
			xdReader.close();
			storyIds = new int[storyEntries.size()];
			locations = new int[storyEntries.size()];
			portraitIds = new int[storyEntries.size()];
			storyStrings = new String[storyEntries.size()];
			for(int i = 0; i<storyEntries.size(); i++){
				// The entry fields are reused here: type holds the story id, count the portrait
				// id, price the side and iconName the line text.
				storyIds[i] = ((ItemInfo)storyEntries.get(i)).type;
				portraitIds[i] = ((ItemInfo)storyEntries.get(i)).count;
				locations[i] = ((ItemInfo)storyEntries.get(i)).price;
				storyStrings[i] = ((ItemInfo)storyEntries.get(i)).iconName;	
				new StringBuilder(String.valueOf(i)).append("storyID:")
				.append(storyIds[i]).append("location:").append(locations[i])
				.append("storyStrings").append(storyStrings[i]).toString();
				GameFlags.release();
			}
			// Seed the last-shown ids with the first portrait on each side. For example, locations
			// {1,0,0} gives leftPortraitId = portraitIds[1] and rightPortraitId = portraitIds[0];
			// a side with no entry keeps 0.
			for(int i = 0;i<storyIds.length;i++){//最前面角色位置的GOAL
				if(locations[i] == 0 ){//左边 
					leftPortraitId = portraitIds[i];
					break;
				}
			}
			for(int i = 0;i<storyIds.length;i++){//最前面角色位置的GOAL
				if(locations[i] == 1){//右边 
					rightPortraitId = portraitIds[i];
					break;
				}
			}	
		} else {
			dataLoaded = false;
		}
		// listener must be assigned before reset, because reset notifies it at once when the data
		// failed to load.
		this.storyId = storyId;
		this.listener = listener;
		reset();
	}

	//st-ui reset
	@Override
	public final void reset(){
		super.reset();
		if (dataLoaded) {
			int num = 0;
			// With sides coded 0 and 1, the sum counts right-side lines, so hasStory is true only
			// when both sides speak; for example, {0,1,1} sums to 2 of 3.
			for(int i = 0;i<locations.length;i++){
				num += locations[i];
			}
			leftActive = false;rightActive = false;
			if(num <= 0 ||num>= locations.length){
				hasStory = false;
			} else {
				 hasStory = true;
			}
			for(int i = 0 ; i<uiPaths.length-1;i++){
				uiPaths[i] = "UI/"+((RoleInfo)RoleData.getInstance().roles.get(i)).figureImage;
			}
			uiPaths[uiPaths.length-1] = "UI/role17.png";//未知路人 
			state = 0;
			index = 0;
			fadeIn = new ValueTween(0.1f, 1);
			fadeIn.setListener(this);
			fadeOut = new ValueTween(0.1f, 0);
			fadeOut.setListener(this);
			touchGroup = new ButtonManager();
			// Both portraits start with the first entry's bitmap at alpha 0, which needs at least
			// one entry; tags 1000 and 1001 let draw find them among the children.
			leftPortrait = new ImageSprite(uiPaths[portraitIds[0]]);
			addChild(leftPortrait,0,1000);
			leftPortrait.setPosition(183f, screenHeight/3f*2f-25f);
			leftPortrait.setAlpha(0f);	

			//st-ui ctor:右边进场的立绘 
			rightPortrait = new ImageSprite(uiPaths[portraitIds[0]]);
			addChild(rightPortrait,0,1001);
			rightPortrait.setPosition(screenWidth-183f, screenHeight/3f*2f-25f);
			rightPortrait.setAlpha(0f);	

			//st-ui ctor:背景
			background = new ImageSprite("UI/story_0.png");//对话框 
			addChild(background);
			// A centre y of screenHeight minus half the height puts the dialogue box flush with
			// the bottom edge.
			background.setPosition(screenWidth/2f-background.getWidth()/2, 
					screenHeight -background.getHeight()/2);//放在底部 
			
			leftShow = new ValueTween(0.1f, 1f);
			leftShow.setListener(this);
			rightShow = new ValueTween(0.1f, 1f);
			rightShow.setListener(this);
			
			leftHide = new ValueTween(0.1f, 0f);
			leftHide.setListener(this);
			rightHide = new ValueTween(0.1f, 0f);
			rightHide.setListener(this);
			
			nameLabel = new TextLabel(names[portraitIds[0]],27);
			nameLabel.setTextColor(0xfeff11);
			addChild(nameLabel);
			nameLabel.setPosition(screenWidth/2f-background.getWidth()/2+16f,screenHeight -background.getHeight()/2-47f);
			// Both text views share one position; when the speaker changes side, the other side's
			// text is cleared with updateWorldX.
			leftText = new TypewriterText();
			addChild(leftText);
			leftText.setPosition(screenWidth/2f-background.getWidth()/2+32f,screenHeight - background.getHeight()/2-15f);
			rightText = new TypewriterText();
			addChild(rightText);
			rightText.setPosition(screenWidth/2f-background.getWidth()/2+32f,screenHeight - background.getHeight()/2-15f);
			menuButton = Button2.create(new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/story_1_0.png"), null, null});
			// Reports to the outer listener rather than to this view.
			menuButton.setListener(listener);
			menuButton.tag = 0x100d;
			menuButton.setPosition(screenWidth - menuButton.getWidth() - 15f, 
					10f);
			menuButton.setVisible(storyId<42);//42及以后的剧情不可跳过 
			addChild(menuButton);
			touchGroup.add(menuButton);
			
			//st-ui ctor:左区触屏 
			leftButton = new StoryTouchArea(this,(int)screenWidth-menuButton.getWidth()-20, (int)screenHeight);
			leftButton.reset();
			leftButton.setBounds(0, 0, (int)screenWidth-menuButton.getWidth()-20, (int)screenHeight);
			addChild(leftButton);
			leftButton.updateWorldY();
			leftButton.setPosition(0,0);
			leftButton.setListener(this);
			touchGroup.add(leftButton); 
			
			//右区触屏
			rightButton = new StoryTouchArea(this,(int)screenWidth, 
					(int)screenHeight-menuButton.getHeight()-15);
			rightButton.reset();
			rightButton.setBounds(0, 0, (int)screenWidth, 
					(int)screenHeight-menuButton.getHeight()-15);
			rightButton.updateWorldY();
			addChild(rightButton);
			rightButton.setPosition(0,0);
			rightButton.setListener(this);
			touchGroup.add(rightButton); 
			
			// Full-screen button tied to the outer listener with tag 0x100d; show clicks it after
			// the last line.
			overlayTouch = Button2.create(0, 0, (int)screenWidth, (int)screenHeight);
			overlayTouch.reset();
			addChild(overlayTouch);
			overlayTouch.setListener(listener);
			overlayTouch.tag = 0x100d;
			overlayTouch.setBounds(0, 0, (int)screenWidth, (int)screenHeight);
			overlayTouch.updateWorldY();
			overlayTouch.setPosition(0,0);
			
			// Full-screen button reporting to this view. It gets touches only in state 2, where
			// onEvent uses it to complete the current line.
			touchArea = Button2.create(0, 0, (int)screenWidth, (int)screenHeight);
			touchArea.reset();
			addChild(touchArea);
			touchArea.updateWorldY();
			touchArea.setListener(this);
			touchArea.setBounds(0, 0, (int)screenWidth, (int)screenHeight);
			touchArea.setPosition(0,0);
			
			SpriteSheet ss= new SpriteSheet();
			ss.load("UI/anim/touch.am");
			Bitmap[] frames = {BitmapCache.getInstance().getBitmap("UI/anim/touch.png")};
			touchAnim = new FrameSprite(ss, frames);
			addChild(touchAnim);
			touchAnim.setPosition(
					screenWidth/2f+background.getWidth()/2-touchAnim.getWidth()-100f,
					background.getY() - background.getHeight()/2+touchAnim.getHeight()+20f);
			touchAnim.getAnimation().playAnimation(0);
			
			LinearTween leftToPos = 
				new LinearTween(0.2f,screenWidth/2f,
				background.getY());
			background.startAnimation(leftToPos);
			// The dialogue box starts at zero width and animates in; when bounceTween finishes,
			// onMotionFinished sets state 1, which starts the first line.
			background.setScaleX(0f);
			
			bounceTween = new PositionTween(0.2f,1f,(byte) 0);
			bounceTween.setListener(this);
			background.startAnimation(bounceTween);
		} else {
			// With no data there is nothing to play, so the caller gets the 0x100d notification at
			// once.
			listener.onEvent(new Notification(0x100d));
		}
	}


	//st-ui event
	@Override
	public final void onEvent(Notification notification) {
		Object obj = notification.getSource();
		// A notification from either tap area moves playback to state 1. This is how it leaves
		// state 0 after state 3 has advanced index.
		if ((obj == leftButton)||(obj == rightButton)) {
			if (state!=1) {
				state = 1;
			} 
		} else if (obj == menuButton) { 
			//st-ui event:跳过剧情 
			state = 1;
			// Skipping sets index past the last line, so the next show() runs the closing branch.
			index = storyIds.length;
		} 
		if (obj == touchArea) {
			// Completes the speaking side's line at once through updateWorldY; the typewriter then
			// reports finished on its next show().
			switch (locations[index]) {
			case 0:
				leftText.updateWorldY();
				GameFlags.reset();
				break;
			case 1:
				rightText.updateWorldY();
				GameFlags.reset();
				break;
			default:
				break;
			} 
		}
	}

	//st-ui input
	@Override
	public final void onTouch(TouchEvent event) {
			// Touch routing depends on state: the tap areas receive touches only in state 0,
			// touchArea only in state 2, and the menu and overlay buttons every time.
			if (state==0){
				if (leftButton != null) {
					leftButton.onTouch(event);
				}
				if (rightButton != null) {
					rightButton.onTouch(event);
				}
			} 
			if(menuButton!=null){
				menuButton.onTouch(event);
			} if(overlayTouch!=null){
				overlayTouch.onTouch(event);
			}
			if(state == 2) touchArea.onTouch(event);
	}

	//动画播放完毕的处理 
	@Override
	public final void onMotionFinished(Motion motion) {
		// When a show tween ends, typing of the current line starts and that side is marked to
		// draw above the dim mask.
		if (motion==leftShow) {
			leftActive = true;
			leftText.startTyping(storyStrings[index]);
			leftShown = true;rightShown = false;
			state = 2;
		} else if (motion==rightShow) {
			rightActive = true;
			rightText.startTyping(storyStrings[index]);
			rightShown = true;leftShown = false;
			state = 2;
		}  else if (motion==leftHide) {
			// After a hide ends, load the current entry's portrait and record its id, then return
			// to state 1 so show() fades it in. The index guard covers hides started after the
			// last line.
			leftActive = false;
			if (index < portraitIds.length) {
				Bitmap b = BitmapCache.getInstance().getBitmap(uiPaths[portraitIds[index]]);
				leftPortrait.setBitmap(b);//
				leftPortraitId = portraitIds[index];//取左边值
			}
			state = 1;
		} else if (motion==rightHide) {
			rightActive = false;
			if (index < portraitIds.length) {
				Bitmap b = BitmapCache.getInstance().getBitmap(uiPaths[portraitIds[index]]);
				rightPortrait.setBitmap(b);
				rightPortraitId = portraitIds[index];//取右边值
			}
			state = 1;
		}
		if (motion==bounceTween) {
			state = 1;
		}
	}

	//st-ui draw
	@Override
	public final void draw2(Canvas g, Paint paint) {
		super.draw2(g, paint);
	}

	//st-ui main
	@Override
	public final void show() {
		if (dataLoaded) {
			touchAnim.show();
			touchGroup.updateAll();
			if(state == 2)
				touchArea.onClick();
			// Past the last line, state 1 hides any active portrait, clears its text and clicks
			// overlayTouch; the skip button is then hidden and state returns to 0.
			if(index>=storyIds.length){//末尾差一个 
				if(state == 1){
					leftButton.startAnimation(rightHide);
					if(leftActive) {
						leftText.updateWorldX();
						leftPortrait.startAnimation(leftHide);
					}
					if(rightActive) {
						rightText.updateWorldX();
						rightPortrait.startAnimation(rightHide);
					}
					overlayTouch.onClick();
				}menuButton.setVisible(false);
				state = 0;
			} else {//开始逐句显示 try update
				switch (state) {
				case 1:
					// On the first line nothing is up yet, so the speaker's portrait is loaded and
					// faded in, and typing waits for the show tween.
					if(index==0){
					switch (locations[index]) {
					case 0:
						Bitmap b = BitmapCache.getInstance().getBitmap(uiPaths[portraitIds[0]]);
						leftPortrait.setBitmap(b);//
						GameFlags.release();
						leftPortrait.startAnimation(leftShow);
						state = 0;
						break;
					case 1:
						Bitmap b1 = BitmapCache.getInstance().getBitmap(uiPaths[portraitIds[0]]);
						rightPortrait.setBitmap(b1);//
						GameFlags.release();
						rightPortrait.startAnimation(rightShow);
						state = 0;
						break;
					default:
						break;
					}} else if (locations[index]!=locations[index-1]) {
					//st-ui update:
						switch (locations[index]) {
						// The speaker changed side, so the other side's text is cleared. The same
						// id already up types at once; a different person is hidden first and
						// swapped in onMotionFinished; an empty side loads the portrait and fades
						// it in.
						case 0:
							rightText.updateWorldX();
							if(leftActive) {
								if(portraitIds[index]==leftPortraitId){//第二而且同一个
									leftText.startTyping(storyStrings[index]);
									leftShown = true;rightShown = false;
									state = 2;
								} else {//左边已经有了进的不是同一个人 
									leftPortrait.startAnimation(leftHide);
									state = 0;
								}//st-ui 此处 
							} else{
								Bitmap b = BitmapCache.getInstance().getBitmap(uiPaths[portraitIds[index]]);
								leftPortrait.setBitmap(b);
								leftPortrait.startAnimation(leftShow);
								state = 0;
							}
							break;
						case 1:
							leftText.updateWorldX();
							if(rightActive) {
								if(portraitIds[index]==rightPortraitId) {//右边同一人 直接play
									rightText.startTyping(storyStrings[index]);
									rightShown = true;leftShown = false;
									state = 2;
								} else { 
									rightPortrait.startAnimation(rightHide);
									state = 0;
								}
							} else {
								Bitmap b = BitmapCache.getInstance().getBitmap(uiPaths[portraitIds[index]]);
								rightPortrait.setBitmap(b);
								rightPortrait.startAnimation(rightShow);
								state = 0;
							}
							break;
						default:
							break;
						}
					} else {	
						switch (locations[index]) {
						case 0://循环嘛 同一个人之类 
							// On the same side as before, a matching id types at once unless its
							// portrait is below full alpha, for example after a hide, in which
							// case it fades in first. A new id hides the old portrait and records
							// the id, so the match path shows it after the hide.
							if(portraitIds[index]==leftPortraitId){
								if(leftPortrait.getAlpha()<1){
									Bitmap b = BitmapCache.getInstance().getBitmap(uiPaths[portraitIds[index]]);
									leftPortrait.setBitmap(b);
									leftPortrait.startAnimation(leftShow);
									state = 0;
								} else {
									leftText.startTyping(storyStrings[index]);
									leftShown = true;rightShown = false;
									state = 2;
								}
							} else{
								leftPortrait.startAnimation(leftHide);
								leftPortraitId = portraitIds[index];
								state = 0;
							}
							break;
						case 1:
							if(portraitIds[index]==rightPortraitId){
								if(rightPortrait.getAlpha()<1){
									Bitmap b = BitmapCache.getInstance().getBitmap(uiPaths[portraitIds[index]]);
									rightPortrait.setBitmap(b);
									rightPortrait.startAnimation(rightShow);
									state = 0;
								} else {
									rightText.startTyping(storyStrings[index]);
									rightShown = true;leftShown = false;
									state = 2;
								}
							} else {
								rightPortrait.startAnimation(rightHide);
								rightPortraitId = portraitIds[index];
								state = 0;
							}
							break;
						default:
							break;
						}
					}
					nameLabel.setText(names[portraitIds[index]]);
					break;
				case 2:
					// Steps the typewriter once per frame; when it reports finished, state 3 moves
					// index on.
					switch (locations[index]) {
					case 0:
						leftText.show();//st-ui show
						if (leftText.isFinished()) {
							state = 3;
						}
						break;
					case 1:
						rightText.show();//st-ui show
						if (rightText.isFinished()) {
							state = 3;
						}
						break; 
					default:
						break;
					}
					break;
				case 3:
					// Playback then waits in state 0 for a tap-area notification before the next
					// line.
					index++;
					state = 0;
					break;
				default:
					break;
				}
			}
		}
	}

	//st-ui draw for level
	@Override
	public final void draw(Canvas g, Paint paint) {
		// Portraits not speaking are drawn before the dim mask so it covers them, and the speaking
		// one is drawn in the tagged children's slot above it. Story 44 gets no mask.
		if (!leftShown) leftPortrait.draw(g, paint);
		if (!rightShown) rightPortrait.draw(g, paint); 
		if (storyId!=44) GraphicsUtil.fillRect(g, 0, 0, screenWidth, screenHeight, 0xff000000, dimAlpha);
		for (int i = 0; i<getChildren().size(); i++) {
			if ((getChildren().get(i)==findChild(1000))||(getChildren().get(i)==findChild(1001))) {
				if (leftShown) leftPortrait.draw(g, paint);
				if (rightShown) rightPortrait.draw(g, paint); 
			} else {
				((SceneNode) getChildren().get(i)).draw(g, paint);
			}
		}  
	}

	//st-ui dispose
	@Override
	public final void hide() {
		super.hide();
		// Evicts every portrait bitmap the story used, plus the dialogue box; this is skipped when
		// the data never loaded.
		if (portraitIds!=null) {
			for (int i = 0; i<portraitIds.length; i++) {//release bitmap
				BitmapCache.getInstance().remove(uiPaths[portraitIds[i]]);
			} 
			BitmapCache.getInstance().remove("UI/story_0.png");
		} 
	}
}
