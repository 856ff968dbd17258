/*
 * Shows a horizontal carousel of role cards that the player browses and unlocks by spending a role
 * card. reset() builds the backgrounds, two arrow animations with square touch buttons, a centre
 * touch strip, one card and one name plate per role (or eight fixed roles while tarGuide[3] is 0),
 * and a hidden confirmation panel, then starts the entry tweens. Input stays blocked until the
 * tween on rightAnim finishes and sets animDone. Arrow taps shift every card one slot and start a
 * delay; when it ends, cards past either end are wrapped to the other side. Confirming on an
 * unowned role marks it owned, spends a card, saves, and hands touches and drawing to a
 * LotteryResultLayer.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;

import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.RoleInfo;
import com.raldador.tar.ui.scene.LotteryResultLayer;

import app.anim.DelayMotion;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.RectSprite;
import app.anim.ReusableTween;
import app.anim.SceneNode;
import app.anim.SpriteListener;
import app.anim.Tween;
import app.anim.ValueTween;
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

public final class LotteryScreen extends SceneNode implements Component, EventListener, SpriteListener, MotionListener
{
	private FrameSprite	leftAnim;
	private FrameSprite	rightAnim;
	
	private FrameSprite	centerAnim;
	private ImageSprite	bottomSprite;

	/**
	 * Fade-in tween on rightAnim; its end sets animDone, which gates touches and button updates.
	 */
	private Motion	scaleAction;
	
	private ImageSprite	ren2Bg;
	private ImageSprite	frameSprite;
	private ButtonManager touchGroup;
	
	private Button2	lotteryButton;
	/**
	 * Resting y of lotteryButton, computed once in reset(); the entry tween slides the button up
	 * to it from 150 below.
	 */
	private float	buttonY;
	
	private Button2	leftTouch;
	private Button2	rightTouch;
	private Button2	spinTouch;
	/**
	 * Position of the centred card in cardSprites, nameSprites and indices, which all share one
	 * ordering.
	 */
	private int		selectedIndex;
	
	private ArrayList<ImageSprite>	cardSprites;
	private ArrayList<ImageSprite>	nameSprites;
	
	/**
	 * These hold the screen centre, not the full size, so card slots spaced screenWidth apart are
	 * half a screen wide and the centred card sits at x = screenWidth.
	 */
	private float	screenWidth, screenHeight;
	
	private SceneNode	pausePanel;
	private Button2	sureButton;
	private Button2	cancelButton;
	
	private ButtonManager	pauseTouchGroup;
	
//	0:空闲 1：正在转   2:暂停   3:显示获得的战士
	private int		state;
	/**
	 * DelayMotion started by rotateCards(); onMotionFinished compares against it to end a spin.
	 */
	private Tween	scrollAction;
	
	private final int		_z_order_bg = 0;
	private final int		_z_order_cards = 1;
	private final int		_z_order_overlay = 2;
	private final int		_z_order_buttons = 3;
	private final int		_z_order_top = 4;
	private final int		_z_order_mask = 5;
	private final int		_z_order_panel = 6;
	
	/**
	 * Maps a card position to a role index in RoleData and GameState.roles; it equals the position
	 * in the full layout and holds the fixed list in the guide layout.
	 */
	private ArrayList<Integer>	indices;
	private boolean	animDone;
	/**
	 * Whether the centred role is already owned, refreshed by refreshObtained(); a true value
	 * stops taps from opening the confirmation panel.
	 */
	private Boolean	obtained;
	
	private RectSprite	touchArea;
	private ImageSprite	highlightSprite;
	
	/**
	 * In the code, STATE_RESULT means the confirmation panel is up and STATE_PAUSED means the
	 * result layer is showing.
	 */
	private final int	STATE_IDLE = 0;
	private final int	STATE_SPINNING = 1;
	private final int	STATE_RESULT = 2;
	private final int	STATE_PAUSED = 3;
	
	private EventListener listener;
	private LotteryResultLayer resultLayer;
	
	public LotteryScreen(EventListener listener)
	{
		this.listener = listener;
		
		reset();
	}
			
	@Override
	public final void reset()
	{
		super.reset();

		screenWidth = ScreenManager.getInstance().getCenterX();
		screenHeight = ScreenManager.getInstance().getCenterY();
		
		ImageSprite summBg = new ImageSprite("UI/summ_bg.jpg");
		summBg.setPosition(screenWidth, screenHeight);
		addChild(summBg);
		
		ren2Bg = new ImageSprite("UI/lottery_ren2_bg.png");
		ren2Bg.setPosition(screenWidth, screenHeight);
		addChild(ren2Bg, _z_order_bg);
		
		ImageSprite img = new ImageSprite("UI/lottery_main2_bg.png");
		// The second copy is flipped and placed against the right edge of the screen, mirroring
		// the first.
		img.setPosition(img.getWidth() / 2, screenHeight);
		addChild(img, _z_order_overlay);
		img = new ImageSprite("UI/lottery_main2_bg.png");
		img.setScaleX(-1);
		img.setPosition(screenWidth * 2 - img.getWidth() / 2, screenHeight);
		addChild(img, _z_order_overlay);
		
		frameSprite = new ImageSprite("UI/lottery_main3_bg.png");
		frameSprite.setPosition(screenWidth, screenHeight * 2 - frameSprite.getHeight() / 2);
		addChild(frameSprite, _z_order_buttons);
		
		lotteryButton = Button2.create(new Bitmap[] {
				BitmapCache.getInstance().getBitmap("UI/lottery_chou1_btn.png"), null, null });
		lotteryButton.setListener(this);
		
		buttonY = frameSprite.getY() - lotteryButton.getHeight() / 2;
		lotteryButton.setPosition(screenWidth - lotteryButton.getWidth() / 2, buttonY);
		addChild(lotteryButton, _z_order_buttons);
		
		touchGroup = new ButtonManager();
		touchGroup.add(lotteryButton);
		
		SpriteSheet spriteSheet = new SpriteSheet();
		spriteSheet.load("UI/anim/select_zuoyou.am");

		Bitmap[] frames = {BitmapCache.getInstance().getBitmap("UI/anim/select_zuoyou.png")};
		AnimatedSprite anim = new AnimatedSprite(spriteSheet, frames);
		
		// Both arrows play the same AnimatedSprite; the right one is flipped with scaleX -1.
		leftAnim = new FrameSprite(anim);
		leftAnim.setPosition(screenWidth - ren2Bg.getWidth() / 2, screenHeight);
		addChild(leftAnim, _z_order_mask);
		
		leftAnim.getAnimation().playAnimation(0);
		
		rightAnim = new FrameSprite(anim);
		rightAnim.setPosition(screenWidth + ren2Bg.getWidth() / 2, screenHeight);
		addChild(rightAnim, _z_order_mask);
		
		rightAnim.setScaleX(-1);
		rightAnim.getAnimation().playAnimation(0);
		
		leftTouch = Button2.create((int) leftAnim.getX() - 100, (int) leftAnim.getY() - 100, 200, 200); 
		// 首次reset，设置完area之后一定要调用reset
		leftTouch.reset();
		leftTouch.setListener(this);
		addChild(leftTouch);
		touchGroup.add(leftTouch);
		
		 
		rightTouch = Button2.create((int) rightAnim.getX() - 100, (int) rightAnim.getY() - 100, 200, 200); 
		rightTouch.reset();
		rightTouch.setListener(this);
		addChild(rightTouch);
		touchGroup.add(rightTouch);
		
		// Covers the gap between the two 200-pixel arrow squares, from the top down to 100 above
		// the bottom; e.g. arrows at x 100 and 700 give a strip starting at x 200 that is 400
		// wide.
		spinTouch = Button2.create((int) leftAnim.getX() + 100, 
				0, 
				(int) ((rightAnim.getX()-leftAnim.getX()) - 200), 
				(int) screenHeight * 2 - 100);
		spinTouch.reset();
		spinTouch.setListener(this);
		addChild(spinTouch);
		touchGroup.add(spinTouch);
		
		
		bottomSprite = new ImageSprite("UI/lottery_main5_bg.png");
		addChild(bottomSprite, _z_order_buttons);

		spriteSheet = new SpriteSheet();
		spriteSheet.load("UI/anim/ddddd.am");
		
		Bitmap[] frames2 = {BitmapCache.getInstance().getBitmap("UI/anim/lottery_main4_bg.png"),
				BitmapCache.getInstance().getBitmap("UI/anim/name.png")};
		
		AnimatedSprite anim2 = new AnimatedSprite(spriteSheet, frames2);
		centerAnim = new FrameSprite(anim2);
		centerAnim.setPosition(screenWidth - 40, screenHeight * 2 - 100);
		centerAnim.setListener(this);
		addChild(centerAnim, _z_order_buttons);

		selectedIndex=4;
		
		int peopleNum = RoleData.getInstance().roles.size();
		RoleData.getInstance().roles.size();
		String s = "peopleNum的值是1111"+peopleNum;
		GameFlags.reset();
		int firstIndice[] = new int[8];
		// Guide layout: eight fixed role indices up to 14, so roles must hold at least 15 entries
		// in this branch.
		if(GameState.getInstance().tarGuide[3]==0){
			firstIndice[0] = 1;
			firstIndice[1] = 2;
			firstIndice[2] = 5;
			firstIndice[3] = 7;
			firstIndice[4] = 9;
			firstIndice[5] = 11;
			firstIndice[6] = 13;
			firstIndice[7] = 14;
			selectedIndex=3;
		}
		String s2 = "peopleNum的值是2222"+peopleNum;
		GameFlags.reset();
		
		cardSprites = new ArrayList<>();
		nameSprites = new ArrayList<>();
		indices = new ArrayList<>();
		if(GameState.getInstance().tarGuide[3]==0){
			for (int i = 0; i < firstIndice.length; i++)
			{
				indices.add(Integer.valueOf(firstIndice[i]));	
				ImageSprite sp = new ImageSprite("UI/" + ((RoleInfo) RoleData.getInstance().roles.get(firstIndice[i])).figureImage);
				addChild(sp, _z_order_cards);
				cardSprites.add(sp);
				
				sp = new ImageSprite("UI/lottery_ming.png");
				// Name plates start off screen to the right; only the selected one is slid in, by
				// updateWorldX or rotateCards.
				sp.setPosition(screenWidth * 2 + 100, screenHeight * 2 - 100);
				addChild(sp, _z_order_buttons);

				// The owned badge is a child of the card, so it moves and fades with it.
				if (GameState.getInstance().roles[firstIndice[i]].owned == 1)
				{
					ImageSprite obtained = new ImageSprite("UI/lottery_yihuode.png");
					cardSprites.get(i).addChild(obtained);
				}
				
				
				ImageSprite name = new ImageSprite("UI/" +
						((RoleInfo) RoleData.getInstance().roles.get(firstIndice[i])).nameImage);
				sp.addChild(name);
				nameSprites.add(sp);
			}
		}else{
			for (int i = 0; i < peopleNum; i++)
			{
				indices.add(Integer.valueOf(i));	
				ImageSprite sp = new ImageSprite("UI/" + ((RoleInfo) RoleData.getInstance().roles.get(i)).figureImage);
				addChild(sp, _z_order_cards);
				cardSprites.add(sp);
				
				sp = new ImageSprite("UI/lottery_ming.png");
				sp.setPosition(screenWidth * 2 + 100, screenHeight * 2 - 100);
				addChild(sp, _z_order_buttons);

				if (GameState.getInstance().roles[i].owned == 1)
				{
					ImageSprite obtained = new ImageSprite("UI/lottery_yihuode.png");
					cardSprites.get(i).addChild(obtained);
				}
				
				
				ImageSprite name = new ImageSprite("UI/" +
						((RoleInfo) RoleData.getInstance().roles.get(i)).nameImage);
				sp.addChild(name);
				nameSprites.add(sp);
			}
		}
		
		for (int i = 0; i < cardSprites.size(); i++)
		{
			ImageSprite sp = cardSprites.get(i);
			// basePos = screenWidth * (1 - selectedIndex) puts the selected card at x =
			// screenWidth; e.g. screenWidth 400 and selectedIndex 4 give basePos -1200 and card 4
			// at 400. Cards start transparent and fade in through updateWorldX.
			float basePos = (screenWidth - selectedIndex * screenWidth);
			sp.setPosition(basePos + i * screenWidth, 
					screenHeight * 2 - cardSprites.get(i).getHeight() / 2 + 50);
			cardSprites.get(i).setAlpha(0);
		}
		
		refreshObtained();
		
		{
			// Confirmation panel, built once and kept hidden; a full-screen rect at alpha 0.3
			// covers the scene, and its buttons live in pauseTouchGroup, separate from touchGroup.
			pausePanel = new SceneNode();
			pausePanel.reset();
			pausePanel.setPosition(0, 0);
			addChild(pausePanel, _z_order_panel);
			pausePanel.setVisible(false);
			
			RectSprite sp = new RectSprite(
					0, 0, (int) ScreenManager.getInstance().getWidth(), 
					(int) ScreenManager.getInstance().getHeight());
			pausePanel.addChild(sp);
			sp.setAlpha(0.3f);
			
			ImageSprite imageFrame = new ImageSprite("UI/pause_bg.png");
			imageFrame.setPosition(screenWidth, screenHeight);
			pausePanel.addChild(imageFrame);
			
			imageFrame = new ImageSprite("UI/tankuang_text.png");
			imageFrame.setPosition(screenWidth, screenHeight - imageFrame.getHeight() / 2);
			pausePanel.addChild(imageFrame);
			
			pauseTouchGroup = new ButtonManager();
			sureButton = Button2.create(new Bitmap[] {
					BitmapCache.getInstance().getBitmap("UI/pause_sure_n.png"), null, null });
			sureButton.setListener(this);
			sureButton.setPosition(screenWidth + 50, screenHeight + 30);
			pausePanel.addChild(sureButton);
			pauseTouchGroup.add(sureButton);
			
			cancelButton = Button2.create(new Bitmap[] {
					BitmapCache.getInstance().getBitmap("UI/pause_cancel_n.png"), null, null });
			cancelButton.setListener(this);
			cancelButton.setPosition(screenWidth - cancelButton.getWidth() - 50, 
					screenHeight + 30);
			pausePanel.addChild(cancelButton);
			pauseTouchGroup.add(cancelButton);
		}
		
		// Input opens only when scaleAction finishes, not when reset returns.
		animDone = false;
		updateWorldX();
		
		state = STATE_IDLE;
	}
	
	/**
	 * delta is -1 or +1. Every card gets a 0.2 s tween of -delta * screenWidth, the old plate is
	 * parked off screen, selectedIndex moves with wrap-around, and the new plate slides in. A 0.3
	 * s DelayMotion outlasts the tweens, so onMotionFinished wraps cards only after they have
	 * stopped. STATE_SPINNING drops further taps until then.
	 */
	private void rotateCards(int delta)
	{
		for (int i = 0; i < cardSprites.size(); i++)
		{
			float distance = -delta * screenWidth;
			ReusableTween tran = new ReusableTween(0.2f, distance, 0);
			cardSprites.get(i).startAnimation(tran);
		}
		
		nameSprites.get(selectedIndex).setPosition(
				screenWidth * 2 + 100, screenHeight * 2 - 100);
		
		selectedIndex += delta;
		// The wrap handles steps of one only; e.g. with 8 cards, 7 + 1 gives 0 and 0 - 1 gives 7.
		if (selectedIndex >= cardSprites.size())
		{
			selectedIndex = 0;
		}
		else if (selectedIndex == -1)
		{
			selectedIndex = cardSprites.size() - 1;
		}
		
		String s = "::" + selectedIndex;
		GameFlags.reset();
		
		nameSprites.get(selectedIndex).startAnimation(
				new LinearTween(0.2f,
				screenWidth + nameSprites.get(selectedIndex).getWidth() / 2,
				screenHeight * 2 - 100));
		scrollAction = new DelayMotion(0.3f);
		startAnimation(scrollAction);
		scrollAction.setListener(this);
		
		state = STATE_SPINNING;
	}
	
	/**
	 * Entry animation: cards and arrows fade to full alpha over 0.5 s, the bottom bar drops in
	 * from above, and the frame and button rise from 150 below over 0.3 s.
	 */
	private void updateWorldX()
	{
		animDone = false;
		for (int i = 0; i < cardSprites.size(); i++)
		{
			ValueTween tran = new ValueTween(0.5f, 1);
			cardSprites.get(i).startAnimation(tran);
		}
		
		nameSprites.get(selectedIndex).setPosition(
				screenWidth * 2 + 100, screenHeight * 2 - 100);
		nameSprites.get(selectedIndex).startAnimation(
				new LinearTween(0.2f,
				screenWidth + nameSprites.get(selectedIndex).getWidth() / 2,
				screenHeight * 2 - 100));
		
		bottomSprite.setPosition(screenWidth, -bottomSprite.getHeight());
		bottomSprite.startAnimation(new LinearTween(0.3f, screenWidth, 
				bottomSprite.getHeight() / 2));
		
		frameSprite.setPosition(screenWidth, screenHeight * 2 + 150);
		frameSprite.startAnimation(new LinearTween(0.3f, screenWidth, 
				screenHeight * 2 - frameSprite.getHeight() / 2));
		
		lotteryButton.setPosition(screenWidth, buttonY + 150);
		lotteryButton.startAnimation(new LinearTween(0.3f,
				screenWidth - lotteryButton.getWidth() / 2, buttonY));
		
		leftAnim.setAlpha(0);
		leftAnim.startAnimation(new ValueTween(0.5f, 1));
		
		rightAnim.setAlpha(0);
		// Only this tween gets the listener, so animDone turns on when the right arrow finishes
		// fading.
		scaleAction = new ValueTween(0.5f, 1);
		scaleAction.setListener(this);
		rightAnim.startAnimation(scaleAction);
	}
	
	/**
	 * Opens the confirmation panel; onTouch then routes touches to pauseTouchGroup instead of
	 * touchGroup.
	 */
	private void updateWorldY()
	{
		pausePanel.setVisible(true);
		state = STATE_RESULT;
	}
	
	private void refreshObtained()
	{
		// Goes through indices so the guide layout checks the role actually shown, not the card
		// position.
		int id = ((Integer) indices.get(selectedIndex)).intValue();
		if (GameState.getInstance().roles[id].owned == 1)
			obtained = Boolean.TRUE;
		else
			obtained = Boolean.FALSE;
	}
	
	@Override
	public final void onEvent(Notification ntf)
	{
		Object src = ntf.getSource();
		
		if (highlightSprite != null)
		{
			removeChild(highlightSprite);
			highlightSprite = null;
			removeChild(touchArea);
			touchArea = null;
		}
		
		// These are separate ifs, so a switch to STATE_RESULT here also enters the next block in
		// the same call, where the source (lotteryButton or spinTouch) matches neither panel
		// button.
		if (state == STATE_IDLE)
		{
			if (src == lotteryButton && !obtained.booleanValue())
			{
				updateWorldY();
			}
			
			if (src == leftTouch)
			{
				rotateCards(-1);
				centerAnim.getAnimation().playAnimation(1, false);
			}
			
			if (src == rightTouch)
			{
				rotateCards(1);
				centerAnim.getAnimation().playAnimation(1, false);
			}
			
			if (src == spinTouch && !obtained.booleanValue())
			{
				updateWorldY();
			}
		}
		
		if (state == STATE_RESULT)
		{
			if (src == sureButton)
			{
				// The role id comes through indices; saveAllRoles then saveRolesCard persist the
				// owned flag and the lowered card count.
				int n = ((Integer) indices.get(selectedIndex)).intValue();
				GameState.getInstance().roles[n].owned = 1;
				GameState.getInstance().rolesCard--;
				GameState.getInstance().saveAllRoles(false).saveRolesCard(true);
				
				String s = "role(" + selectedIndex + ")";
				GameFlags.reportEmigrate(s);
				
				pausePanel.setVisible(false);
				
				// The layer gets the outer listener and the role id; STATE_PAUSED then sends
				// touches and show() calls to it.
				resultLayer = new LotteryResultLayer(listener, (Integer) indices.get(selectedIndex));
				addChild(resultLayer, _z_order_panel);
				state = STATE_PAUSED;
			}
			
			if (src == cancelButton)
			{
				// Cancel returns to browsing without changing any role or the card count.
				pausePanel.setVisible(false);
				state = STATE_IDLE;
			}
		}
	}
	
	@Override
	public final void onTouch(TouchEvent e)
	{
		// Each state has its own touch target (STATE_SPINNING has none), and all are ignored until
		// the entry animation ends.
		if (state == STATE_IDLE && animDone)
		{
			touchGroup.handleTouch(e);
		}
		
		if (state == STATE_RESULT && animDone)
		{
			pauseTouchGroup.handleTouch(e);
		}
		
		if (state == STATE_PAUSED && animDone)
		{
			resultLayer.onTouch(e);
		}
	}
	
	@Override
	public final void onAnimationEnd(FrameSprite sp)
	{
	}

	@Override
	public final void onMotionFinished(Motion motion)
	{
		// The end of the spin delay returns the state to STATE_IDLE and refreshes the ownership
		// flag for the new centre card.
		if (motion == scrollAction)
		{
			state = STATE_IDLE;
			refreshObtained();
			
			// number of cards left of the selected one in the initial layout
			int offset0 = 3;
			// Matches the starting selectedIndex: 3 in the guide layout, 4 otherwise.
			if(GameState.getInstance().tarGuide[3]==0)
				offset0 = 3;
			else
				offset0 = 4;
			
			for (int i = 0; i < cardSprites.size(); i++)
			{
				// The limits lie half a slot past the outermost layout positions. Example with 8
				// cards, offset0 3 and screenWidth 400: slots run from -800 to 2000, so a card
				// above 2200 jumps to -800 and one below -1000 jumps to 2000.
				if (cardSprites.get(i).getX() > (cardSprites.size() - offset0 - 1) * screenWidth + screenWidth + screenWidth / 2)
				{
					float newX = screenWidth - screenWidth * offset0;
					cardSprites.get(i).setPosition(newX, 
							screenHeight * 2 - cardSprites.get(i).getHeight() / 2 + 50);
				}
				
				if (cardSprites.get(i).getX() < screenWidth - screenWidth * offset0 - screenWidth / 2)
				{
					float newX = (cardSprites.size() - offset0 - 1) * screenWidth;
					cardSprites.get(i).setPosition(screenWidth + newX, 
							screenHeight * 2 - cardSprites.get(i).getHeight() / 2 + 50);
				}
			}
		}
		
		if (motion == scaleAction)
			animDone = true;
	}

	@Override
	public final void show()
	{
		// Touch button states are updated only after the entry animation.
		if (animDone)
		{
			touchGroup.updateAll();
			pauseTouchGroup.updateAll();
		}
		
		if (leftAnim != null)
			leftAnim.show();
		if (centerAnim != null)
			centerAnim.show();
		
		// The result layer is drawn on top only while it holds input.
		if (state == STATE_PAUSED)
			resultLayer.show();
	}
	
	/**
	 * Drops these entries from BitmapCache after the base hide runs.
	 */
	@Override
	public final void hide()
	{
		super.hide();
		BitmapCache.getInstance().remove("UI/summ_bg.jpg");
		BitmapCache.getInstance().remove("UI/lottery_ren2_bg.png");
		BitmapCache.getInstance().remove("UI/lottery_main2_bg.png");
		BitmapCache.getInstance().remove("UI/lottery_main3_bg.png");
		BitmapCache.getInstance().remove("UI/lottery_chou1_btn.png");
		BitmapCache.getInstance().remove("UI/lottery_chou2_btn.png");
		BitmapCache.getInstance().remove("UI/lottery_main5_bg.png");
		BitmapCache.getInstance().remove("UI/lottery_ming.png");
		BitmapCache.getInstance().remove("UI/lottery_yihuode.png");
	}
}
