/*
 * Builds the stage selection scene: a dim layer, one StagePage per three levels inside a
 * container, the city title, the score bar, page arrows and the back and rank buttons. An integer
 * phase decides which child gets touches in onTouch() and which overlay is drawn in show():
 * PHASE_0 is normal browsing, PHASE_2 lasts while pages slide, and PHASE_3, 4, 5, 7 and 8 each
 * route input to one overlay. onEvent() moves between phases on notification codes and walks new
 * players through a story, a lottery draw and a guided first stage, saving GameState guide flags
 * on the way. reset() registers for "SECOND" messages and hide() removes that registration.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import app.anim.BitmapFontText;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.PositionTween;
import app.anim.PowerMotion;
import app.anim.RectSprite;
import app.anim.ReusableTween;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.SpriteListener;
import app.anim.Tween;
import app.anim.WrappedMotion;
import app.sprite.AnimatedSprite;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import com.raldador.core.MessageDispatcher;
import com.raldador.core.MessageListener;
import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.LevelInfo;

/**
 * Stage selection screen
 */
public final class StageSelectScreen extends SceneNode implements Component, EventListener, SpriteListener, MotionListener, MessageListener {

	/**
	 * While phase is PHASE_1 or PHASE_2, onTouch() forwards nothing; PHASE_6 makes the next show()
	 * replay the entry animations.
	 */
	private final int PHASE_0 = 0;
	private final int PHASE_1 = 1;
	private final int PHASE_2 = 2;
	private final int PHASE_3 = 3;
	private final int PHASE_4 = 4;
	private final int PHASE_5 = 5;
	private final int PHASE_6 = 6;
	private final int PHASE_7 = 7;
	private final int PHASE_8 = 8;

	/**
	 * Holds the story with id 42 or 43 while phase is PHASE_3; dialogView holds story 63 for
	 * PHASE_8.
	 */
	private StorySceneView storyDialog;

	private EventListener listener = null;

	/**
	 * screen size
	 */
	private float screenWidth;
	private float screenHeight;

	private float contentX;
	private float contentY;

	/**
	 * background
	 */
	private RectSprite dimLayer;

	private Motion transitionAction;

	/**
	 * The buttons
	 */
	private ButtonManager buttonGroup, selectPanelGroup;

	private Button2 backButton, rankButton, selectButton;

	/**
	 * The city pages
	 */
	private StagePage[] cityPages;

	/**
	 * City page index
	 */
	private int currentIndex;

	/**
	 * City count
	 */
	private int pageCount;

	/**
	 * City information display
	 */
	private CityTitleView cityTitle;

	private ScoreBar cityInfo;

	/**
	 * Data for each level
	 */
	private ArrayList stages;

	/**
	 * Page arrows
	 */
  private FrameSprite leftArrow, rightArrow;
	/**
	 * These two tweens are shared and carry this screen as listener; onMotionFinished() compares
	 * against them by identity to end PHASE_2.
	 */
	Tween slideInAction;
	Tween slideOutAction;

	private int phase;

	/**
	 * True only while the story shown on a first visit is open, so dismissing that story opens the
	 * lottery and not the stage guide.
	 */
	private boolean firstTimeStory;
	private LotteryScreen lotteryScreen;
  private CountdownPropLayer helpView;
  private StorySceneView dialogView;
	SceneNode pageContainer;

	/**
	 * Constructor
	 * 
	 * @param listener
	 */
	public StageSelectScreen(EventListener listener) {
		this.listener = listener;

		reset();
	}

	/**
	 * Plays the entry animations of the current page, the top buttons, the info bar and the title
	 */
	private void updateWorldX() {

		// Only the current page plays its entry animation.
		cityPages[currentIndex].updateWorldX();

		// Top button animation
		backButton.setPosition(backButton.getX(), backButton.getY() - 100);
	    // The button is raised 100 and then moved back 102 and -2, which sum to 100, so it
	    // overshoots slightly and settles where it started; these offsets must stay equal or every
	    // replay from show() would drift it.
	    ReusableTween A0 = new ReusableTween(0.5f, 0f, 102);
	    ReusableTween A1 = new ReusableTween(0.1f, 0f, -2);
	    SequenceMotion A00 = new SequenceMotion(A0, A1);
		backButton.startAnimation(A00);

		rankButton.setPosition(rankButton.getX(), rankButton.getY() - 100);
	    ReusableTween A2 = new ReusableTween(0.5f, 0f, 102);
	    ReusableTween A3 = new ReusableTween(0.1f, 0f, -2);
	    SequenceMotion A11 = new SequenceMotion(A2, A3);
		rankButton.startAnimation(A11);

		// Down info bar position offset
		cityInfo.setPosition(cityInfo.getX(), cityInfo.getY() + 150);
		// Lowered 150 and tweened back by -150 for the same reason.
		ReusableTween A4 = new ReusableTween(0.5f, 0f, -150);
		cityInfo.startAnimation(A4);

		// Title animation
		cityTitle.startAnimation(currentIndex);
	}

	@Override
	public void reset() {

		super.reset();

		// Paired with unregister in hide(); onMessage() only reacts to this type.
		MessageDispatcher.getInstance().register("SECOND", this);

		screenWidth = ScreenManager.getInstance().getWidth();
		screenHeight = ScreenManager.getInstance().getHeight();

		contentX = ScreenManager.getInstance().getCenterX();
		contentY = ScreenManager.getInstance().getCenterY();

		// Dim the background
		dimLayer = new RectSprite(0, 0, (int) ScreenManager.getInstance().getWidth(), (int) ScreenManager.getInstance().getHeight());
		addChild(dimLayer);
		dimLayer.setAlpha(0.5f);

		// Container of the city pages
		pageContainer = new SceneNode();
		pageContainer.reset();
		addChild(pageContainer);

		// Three levels per page
		stages = GameDataManager.getInstance().levels;
		// Rounds up: 7 levels give (7 + 2) / 3 = 3 pages, 6 give 2.
		pageCount = (stages.size() + 2) / 3;

		// A nonzero slotFlag below stageProgress - 1 picks its page, e.g. slotFlag 4 with
		// stageProgress 10 opens page 1; otherwise the progress page is used.
		if (GameState.getInstance().slotFlag != 0 && GameState.getInstance().slotFlag < GameState.getInstance().stageProgress - 1) {
			currentIndex = GameState.getInstance().slotFlag / 3;
		} else {
			currentIndex = GameState.getInstance().stageProgress / 3;
		}
		// With 9 levels (3 pages) and stageProgress 9, the page would be 3, so it is clamped to (9
		// - 1) / 3 = 2, the last page.
		if (currentIndex >= pageCount) {
			currentIndex = (stages.size() - 1) / 3;
		}

		// The level background
		cityPages = new StagePage[pageCount];
		for (int i = 0; i < cityPages.length; i++) {
			cityPages[i] = new StagePage(i, listener, this);
			cityPages[i].setPosition(0, 0);
			pageContainer.addChild(cityPages[i]);
			// Every page waits off-screen to the right except the current one at 0.
			cityPages[i].setPosition(screenWidth, 0);
			if (i==currentIndex) {
				cityPages[i].setPosition(0, 0);
			}
				
			
		}

		// city title
		cityTitle = new CityTitleView(currentIndex);
		addChild(cityTitle);

		// Info bar
		cityInfo = new ScoreBar(currentIndex);
		addChild(cityInfo);

		// Page left and right arrows
		SpriteSheet aS = new SpriteSheet();
		aS.load("UI/anim/select_zuoyou.am");

		Bitmap[] bm = { BitmapCache.getInstance().getBitmap("UI/anim/select_zuoyou.png") };

		AnimatedSprite a0 = new AnimatedSprite(aS, bm);

		// Left arrow
		leftArrow = new FrameSprite(a0);
		leftArrow.setPosition(leftArrow.getWidth() + 60, contentY + 40);
		leftArrow.setListener(this);
		addChild(leftArrow);
		leftArrow.getAnimation().playAnimation(0);

		rightArrow = new FrameSprite(a0);
		rightArrow.setPosition(screenWidth - 60, contentY + 40);
		rightArrow.setListener(this);
		addChild(rightArrow);
		// A mirrored copy of the same sheet serves as the right arrow.
		rightArrow.setScaleX(-1);
		rightArrow.getAnimation().playAnimation(0);

		// The slide animation
		slideInAction = new ReusableTween(0.3f, screenWidth, 0);
		slideInAction.setListener(this);

		slideOutAction = new ReusableTween(0.3f, -screenWidth, 0);
		slideOutAction.setListener(this);

		// Top buttons
		buttonGroup = new ButtonManager();
		// Only the first of the three images is set.
		Bitmap[] button0 = new Bitmap[3];
		button0[0] = BitmapCache.getInstance().getBitmap("UI/back_btn.png");

		// Back button
		backButton = Button2.create(button0);
		backButton.reset();
		backButton.setListener(this);
		backButton.tag = 1000;
		backButton.setOffset(15, 2);
		addChild(backButton);

		// Back button joins the button group
		buttonGroup.add(backButton);

		Bitmap[] button1 = new Bitmap[3];
		button1[0] = BitmapCache.getInstance().getBitmap("UI/comm_paihang_btn.png");

		// The ranking
		rankButton = Button2.create(button1);
		rankButton.reset();
		// Taps on this button notify the owning listener, not this screen.
		rankButton.setListener(listener);
		rankButton.tag = 4104;
		rankButton.setPosition(screenWidth - rankButton.getWidth() - 5, 2);
		addChild(rankButton);

		// The ranking button joins the button group
		buttonGroup.add(rankButton);

		phase = PHASE_0;

		// Show the storyDialog
		firstTimeStory = false;
		// On the first visit, story 42 is shown, a roles card is granted, and the guide flag is
		// saved at once so this happens only once.
		if (GameState.getInstance().tarGuide[1] == 0) {
			storyDialog = new StorySceneView(42, this);
			addChild(storyDialog);

			GameState.getInstance().rolesCard++;
			GameState.getInstance().tarGuide[1] = 1;
			GameState.getInstance().saveRolesCard(false).saveTarGuide(true);

			firstTimeStory = true;
			phase = PHASE_3;

			SoundManager.getInstance().playSound("story_azj");
		} else if (GameState.getInstance().tarGuide[2] == 0) {
			storyDialog = new StorySceneView(43, this);
			addChild(storyDialog);
			phase = PHASE_3;
		}

		// Runs last, since it needs the pages, buttons, score bar and title created above.
		updateWorldX();
	}

	@Override
	public void onEvent(Notification arg) {
		int code = arg.getCode();
		Object source = arg.getSource();

		// Back button
		if (source == backButton) {
			// PHASE_6 makes show() replay the entry animations when the screen is shown again.
			phase = PHASE_6;
			listener.onEvent(arg);

		} // Ranking button
		else if (source == rankButton) {
			Log.e("选关界面", "排行按钮！");
		}

		// Story dialog dismissed
		if (phase == PHASE_3) {
			if (code == 4109) {
				removeChild(storyDialog);
				storyDialog = null;

				// Draw the first card
				if (GameState.getInstance().tarGuide[1] == 1 && firstTimeStory) {
					firstTimeStory = false;

					phase = PHASE_5;
					lotteryScreen = new LotteryScreen(this);
					addChild(lotteryScreen);
				} else if (GameState.getInstance().tarGuide[2] == 0) {
					// Guide to the first stage
					phase = PHASE_4;
					RectSprite layer = new RectSprite(0, 0, (int) ScreenManager.getInstance().getWidth(), (int) ScreenManager.getInstance().getHeight());
					addChild(layer);
					layer.setAlpha(0.5f);
					selectPanelGroup = new ButtonManager();

					// Select the box
					Bitmap[] buttonImage = new Bitmap[3];
					buttonImage[0] = BitmapCache.getInstance().getBitmap("UI/select_xuankuang.png");
					selectButton = Button2.create(buttonImage);
					selectButton.reset();
					selectButton.setListener(this);
					selectButton.tag = 3300;

					float x = ScreenManager.getInstance().getCenterX() - 210;
					float y = ScreenManager.getInstance().getCenterY() + 25;

					// A group of objects
					SceneNode selectGroup = new SceneNode();
					selectGroup.reset();
					selectGroup.setPosition(x, y);
					addChild(selectGroup);

					selectButton.setOffset(-selectButton.getWidth() / 2, -selectButton.getHeight() / 2);
					selectButton.setPosition((int) (x - selectButton.getWidth() / 2), (int) (y - selectButton.getHeight() / 2));
					selectGroup.addChild(selectButton);

					selectPanelGroup.add(selectButton);

					// Image of the first level
					ImageSprite cityImage = new ImageSprite("UI/" + ((LevelInfo) GameDataManager.getInstance().levels.get(0)).bgName);
					cityImage.setPosition(0, 0);
					selectGroup.addChild(cityImage);

					// Select the location map
					ImageSprite stageImage = new ImageSprite("UI/select_stage.png");
					// Places the stage marker in the top-left corner of the level image: half of
					// the image size back, half of the marker size forward.
					stageImage.setPosition(-cityImage.getWidth() / 2 + stageImage.getWidth() / 2, -cityImage.getHeight() / 2 + stageImage.getHeight() / 2);
					cityImage.addChild(stageImage);

					// Select the location number
					BitmapFontText lable = new BitmapFontText("UI/select_shuzi.png", "1", 10);
					lable.setPosition(stageImage.getX() + stageImage.getWidth() / 2 + lable.getWidth() / 2, stageImage.getY());
					cityImage.addChild(lable);

					// Pulsing scale
					PositionTween p0 = new PositionTween(0.4f, 1.05f);
					PositionTween p1 = new PositionTween(0.4f, 1);
					SequenceMotion s0 = new SequenceMotion(p0, p1);

					WrappedMotion w0 = new WrappedMotion(s0);
					selectGroup.startAnimation(w0);
					
					
					//隐藏左右箭头
					leftArrow.setVisible(false);
					rightArrow.setVisible(false);

					// Save the guide state
					GameState.getInstance().tarGuide[2] = 1;
					GameState.getInstance().saveTarGuide(true);
				}
			}
		}
		if (phase == PHASE_8) {
	          if (code == 4109) {
	              removeChild(dialogView);
	    
	              phase = PHASE_0;
	          }
	      }
		// Guide selection
		if (phase == PHASE_4) {
			// Phase stays PHASE_4 here; the owner is asked to open the first level with slotFlag
			// 0.
			if (source == selectButton) {
				// Enter the first level
				GameState.getInstance().slotFlag = 0;
				listener.onEvent(new Notification(4148));
				//选关操作后显示左右箭头
				leftArrow.setVisible(true);
				rightArrow.setVisible(true);
			}
		}

		// Lottery dismissed
		if (code == 4122) {

			phase = PHASE_0;
			removeChild(lotteryScreen);
			lotteryScreen = null;

			if (GameState.getInstance().tarGuide[2] == 0) {
				storyDialog = new StorySceneView(43, this);
				addChild(storyDialog);

				phase = PHASE_3;
			}
		}
		
        // Codes 30000 to 30003 are handled in any phase: 30000 opens the help layer, 30001 and
        // 30002 close it, 30003 opens story 63.
        if (code == 30000) {
            helpView = new CountdownPropLayer(this, listener);
            addChild(helpView);
    
            phase = PHASE_7;
        }
        
        if (code == 30001) {
            removeChild(helpView);
    
            phase = PHASE_0;
        }
        
        if (code == 30002) {
            removeChild(helpView);
    
            phase = PHASE_0;
        }
        if (code == 30003) {
            dialogView = new StorySceneView(63, this);
            addChild(dialogView);
            phase = PHASE_8;
        }
	}

	/**
	 * Touch event
	 */
	@Override
	public void onTouch(TouchEvent arg) {
		float x = arg.getX();
		float y = arg.getY();

		// for Button events
		if (phase == PHASE_0) {
			// Only the page on screen receives touches.
			for (int i = 0; i < cityPages.length; i++) {
				if (i==currentIndex) {
					cityPages[i].onTouch(arg);
				}
			}

			if (buttonGroup != null) {
				buttonGroup.handleTouch(arg);
			}

			// Handling scroll for the left and right buttons of the
			// user interface
			if (GraphicsUtil.overlapsRect(x, y, 0, screenHeight / 3, 100, screenHeight / 3) // Left
					&& arg.getAction() == 0) {

				// Select a page to slide in from the left
				int adjustIndex;
				// Wraps around: from page 0 with 3 pages the incoming page is 2.
				if (currentIndex - 1 < 0) {
					adjustIndex = pageCount - 1;
				} else {
					adjustIndex = currentIndex - 1;
				}

				// The incoming page starts one screen to the left and moves right by a screen
				// width to 0 while the current page moves from 0 to off-screen right.
				cityPages[adjustIndex].setPosition(-screenWidth, 0);

				// Animation
				ReusableTween tweenYouXiang = new ReusableTween(0.3f, screenWidth, 0);				
				PowerMotion tweenProxy = new PowerMotion(tweenYouXiang);
				// Only the outgoing page uses the shared tween, so its finish alone returns phase
				// to PHASE_0.
				PowerMotion tweenProxy2 = new PowerMotion(slideInAction);
				
				cityPages[adjustIndex].startAnimation(tweenProxy);
				cityPages[currentIndex].startAnimation(tweenProxy2);
				
				// Update the currentIndex
				if (currentIndex - 1 < 0) {
					currentIndex = pageCount - 1;
				} else {
					currentIndex--;
				}

				// city information
				
				cityInfo.moveIndicator(currentIndex);

				// City title
				cityTitle.startAnimation(currentIndex);

				// Touches are ignored until the shared slide tween finishes.
				phase = PHASE_2;

				SoundManager.getInstance().playSound("button");
			} else if (GraphicsUtil.overlapsRect(x, y, screenWidth - 100, screenHeight / 3, 100, screenHeight / 3) // Right
					&& arg.getAction() == 0) {

				// Select a page to slide in from the right
				int adjustIndex;
				// From the last page the incoming page is page 0.
				if (currentIndex + 1 > pageCount - 1) {
					adjustIndex = 0;
				} else {
					adjustIndex = currentIndex + 1;
				}

				// The mirror case: the incoming page starts one screen to the right and both pages
				// move left by a screen width.
				cityPages[adjustIndex].setPosition(ScreenManager.getInstance().getWidth(), 0);

				// Animation

				ReusableTween EY1=new ReusableTween(0.3f, -ScreenManager.getInstance().getWidth(), 0);
				PowerMotion tweenProxy = new PowerMotion(slideOutAction);				
				PowerMotion tweenProxy2 = new PowerMotion(EY1);
				
				cityPages[adjustIndex].startAnimation(tweenProxy2);
				cityPages[currentIndex].startAnimation(tweenProxy);
				
				
				// Update the currentIndex
				if (currentIndex + 1 > pageCount - 1) {
					currentIndex = 0;
				} else {
					currentIndex++;
				}

				// city information
				cityInfo.moveIndicator(currentIndex);

				// City title
				cityTitle.startAnimation(currentIndex);

				phase = PHASE_2;

				SoundManager.getInstance().playSound("button");
			}
		} else if (phase == PHASE_3) {
			if (storyDialog != null) {
				storyDialog.onTouch(arg);
			}
		} else if (phase == PHASE_4) {
			selectPanelGroup.handleTouch(arg);
		} else if (phase == PHASE_5) {
			lotteryScreen.onTouch(arg);
		} else if (phase == PHASE_7) {
            helpView.onTouch(arg);
		} else if (phase == PHASE_8) {
	          dialogView.onTouch(arg);
	      }
	}

	/**
	 * animation end event
	 */
	@Override
	public void onAnimationEnd(FrameSprite arg) {
	}

	@Override
	public void onMotionFinished(Motion arg) {
		// A slide ends when the outgoing page's shared tween completes.
		if (arg == slideInAction || arg == slideOutAction) {
			phase = PHASE_0;
		}

		if (arg == transitionAction) {
			phase = PHASE_6;
			listener.onEvent(new Notification(1000));
		}
	}

	@Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);
		// Hiding sets PHASE_6 so the entry animations replay when the screen is shown again.
		if (!flag) {
			phase = PHASE_6;
		}
	}

	@Override
	public boolean onMessage(String msgType, Message msg) {
		// Any "SECOND" message with what 0 moves to PHASE_1; true is returned for every message.
		if (msgType.equals("SECOND") && msg.what == 0) {
			int remainTime = msg.arg1;
			phase = PHASE_1;
		}
		return true;
	}

	/**
	 * Updates the page according to the phase
	 */
	@Override
	public void show() {
		// Returning to this screen
		if (phase == PHASE_6) {
			// Reset the scene
			phase = PHASE_0;

			updateWorldX();
		}

		// Every page is drawn, not only the current one, because two pages are on screen while
		// sliding.
		for (int i = 0; i < cityPages.length; i++) {
			cityPages[i].show();
		}

		if (buttonGroup != null) {
			buttonGroup.updateAll();
		}

		if (leftArrow != null) {
			leftArrow.show();
		}

		if (cityTitle != null) {
			cityTitle.show();
		}

		// Each overlay is drawn only in its own phase, after the page content.
		if (phase == PHASE_3 && storyDialog != null) {
			storyDialog.show();
		}

		if (phase == PHASE_4) {
			selectPanelGroup.updateAll();
		}

		if (phase == PHASE_5) {
			lotteryScreen.show();
		}
		
        if (phase == PHASE_7) {
            helpView.show();
        }
        
        if (phase == PHASE_8) {
            dialogView.show();
        }
	}

	@Override
	public void hide() {
		super.hide();
		// Undoes the registration made in reset() and drops the listener reference.
		MessageDispatcher.getInstance().unregister("SECOND", this);
		listener = null;
	}
}
