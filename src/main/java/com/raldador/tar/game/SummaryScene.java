/*
 * Post-race results screen built as a scene graph and driven by a chain of motion and animation
 * callbacks. The constructor derives the star count from the rank and plays a matching sound, then
 * reset builds the background, score and bonus panels. When the bonus slide ends, the rank and
 * coin panels are added. When the coin slide ends, the stars and title appear. When the title
 * slide ends, either the listener is asked to offer an upgrade or the buttons appear. Touches
 * reach the buttons only while active, and the next button notifies the listener and fades the
 * layer out.
 */
package com.raldador.tar.game;

import android.graphics.Bitmap;

import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.GameState;

import app.anim.BitmapFontText;
import app.anim.DelayMotion;
import app.anim.FloatTween;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.PositionTween;
import app.anim.ReusableTween;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.SpriteListener;
import app.anim.Tween;
import app.anim.ValueTween;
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

public final class SummaryScene extends SceneNode implements Component,EventListener, SpriteListener, MotionListener {
	private EventListener listener;

	private ImageSprite rankSprite, coinSprite, titleSprite;
	private ImageSprite glowSprite, starBg, starSprites[];
	private Tween scoreFader, coinFader, titleFader, upgradeFader;
	private Tween closeFader;

	private int rank, coins, starsEarned;
	private boolean isWin,active;
	private int score;

	
	/**
	 * A boxed Boolean that reset sets to false; show and onAnimationEnd read it.
	 */
	private Boolean starsAnimating;

	private SceneNode layer;
	private ButtonManager hud;
    private boolean upgradeShown = false;
	private Button2 upgradeButton;
	
	private Button2 goldButton,nextButton;
	
	private FrameSprite starAnims[];
	private FrameSprite upgradeAnim;
    /**
     * Set by updateWorldY; afterwards upgrade button presses are no longer forwarded.
     */
    private boolean skipped = false;

	private float screenWidth, screenHeight;

	public SummaryScene(EventListener listener, int coins, int rank, boolean isWin,int score) {
		super();
		this.listener = listener;
		this.coins = coins;
		this.rank = rank;
		this.isWin = isWin;
		this.score = score;

		// first place earns three stars, fourth place and below none
		if (rank < 4) {
			starsEarned = 4 - rank;
		} else {
			starsEarned = 0;
		}

		if (starsEarned <= 0) {
			// Math.random() * 1.9 + 1 lies in [1, 2.9), so the cast picks sound 1 or 2. The finish
			// case, with 2.9, picks 1, 2 or 3.
			SoundManager.getInstance().playSound(
					"game_lose_" + (int) (Math.random() * 1.9f + 1));
		} else if (starsEarned < 3) {
			SoundManager.getInstance()
					.playSound("game_finish_"+ (int) (Math.random() * 2.9f + 1));

		} else {
			SoundManager.getInstance().playSound("game_perfect_"+ (int) (Math.random() * 1.9f + 1));
		}

	

		// This must come after starsEarned is set because reset chooses the three-star layout from
		// it.
		reset();
	}

	


	/**
	 * Creates one star animation per earned star, each placed over a blue placeholder star. Each
	 * plays animation 0 once, and onAnimationEnd then switches it to a loop. The title is shown
	 * either way.
	 */
	private void showStars() {
		if (starsEarned > 0) {
			starAnims = new FrameSprite[starsEarned];
			SpriteSheet sheet = new SpriteSheet();
			sheet.load("UI/anim/xx.am");
			
		    Bitmap[] bitmaps = new Bitmap[] 
		    {
                GraphicsUtil.loadBitmap("UI/anim/xx.png"),
		    };  
			AnimatedSprite anim = new AnimatedSprite(sheet, bitmaps);

			for (int i = 0; i < starAnims.length; i++) {
				starAnims[i] = new FrameSprite(anim);
				starAnims[i].setPosition(starSprites[i].getX(), starSprites[i].getY());
				starBg.addChild(starAnims[i]);
				
                starAnims[i].setListener(this);

				starAnims[i].getAnimation().playAnimation(0, false);
			}
			
			showTitle();
			
			// Set only after the array is filled, because show draws starAnims[0] whenever this
			// flag is true.
			starsAnimating = true;
		} else {
			showTitle();
		}
	}

	private void showTitle() {
		String bitmapFile;
		if (starsEarned > 0) {
			bitmapFile = "UI/summ_wmtg.png";
		} else {
			bitmapFile = "UI/summ_shibai.png";
		}

		titleSprite = new ImageSprite(bitmapFile);
		// The title starts one screen width to the left; the slide tween's screenWidth argument
		// matches that offset.
		titleSprite.setPosition(titleSprite.getWidth() / 2 + 50 - screenWidth,
				starBg.getY() + starBg.getHeight() / 2 + titleSprite.getHeight()
						/ 2 +15);
		layer.addChild(titleSprite);

		DelayMotion delay = new DelayMotion(0);
		ReusableTween slide = new ReusableTween(0.3f, screenWidth, 0);
		if (starsEarned == 3) {
			PositionTween pos = new PositionTween(0.4f, 2.3f);
			glowSprite.startAnimation(pos);
		}

		 // Its end triggers either the upgrade request or the buttons in onMotionFinished.
		 titleFader= new SequenceMotion(delay, slide);
		titleFader.setListener(this);

		titleSprite.startAnimation(titleFader);
	}

	/**
	 * Adds the two bottom buttons and slides them into place. The gold button reports straight to
	 * the outer listener, while the next button goes through onEvent here.
	 */
	private void showButtons() {
		
		GameFlags.reset();
		
		Bitmap[] bitmaps1 = new Bitmap[3];
		bitmaps1[0] = BitmapCache.getInstance().getBitmap("UI/bdsummary_gmxc.png");
			  goldButton = Button2.create(bitmaps1);
			goldButton.setListener(listener);
			goldButton.tag = 4112;

			// Placed 100 px below its resting spot; the tweens' vertical arguments, -130 and +30,
			// sum to -100 for a small overshoot and settle.
			goldButton.setPosition(15,
					screenHeight - goldButton.getHeight() - 10+100);
			layer.addChild(goldButton);

			hud.add(goldButton);
			ReusableTween t1 = new ReusableTween(0.2f, 0, -130);
			ReusableTween t2 = new ReusableTween(0.1f, 0, 30);
			SequenceMotion m = new SequenceMotion(t1, t2);
			goldButton.startAnimation(m);
			
		
	
		

		Bitmap[] bitmaps2 = new Bitmap[3];
		bitmaps2[0] = BitmapCache.getInstance().getBitmap("UI/bdsummary_jxzb.png");
			  nextButton = Button2.create(bitmaps2);
			nextButton.setListener(this);
			nextButton.tag = 4146;

			nextButton.setPosition(screenWidth - nextButton.getWidth() - 10,
					screenHeight - nextButton.getHeight() - 10+ 100);
			layer.addChild(nextButton);
			hud.add(nextButton);
			ReusableTween t3 = new ReusableTween(0.2f, 0, -130);
			ReusableTween t4 = new ReusableTween(0.1f, 0, 30);
			SequenceMotion m2 = new SequenceMotion(t3, t4);
			nextButton.startAnimation(m2);
		}
		
	/**
	 * Rebuilds the whole scene. It re-reads the screen size and creates a fresh button manager.
	 * For three stars it adds the celebration background, side bar and a rotating glow that starts
	 * at scale 0; otherwise it adds the plain background. All later panels go on layer.
	 */
	@Override
	public final void reset() {
		super.reset();
		active = true;
		
		screenWidth = ScreenManager.getInstance().getWidth();
		screenHeight = ScreenManager.getInstance().getHeight();
		hud = new ButtonManager();
		
		if (starsEarned == 3) {
			ImageSprite sprite = new ImageSprite("UI/summ_xiqing.jpg");
			sprite.setPosition(screenWidth / 2, screenHeight / 2);
			this.addChild(sprite);

			layer = new SceneNode();
			layer.reset();
			addChild(layer);
			ImageSprite sideBar = new ImageSprite("UI/summ_tiao.jpg");
			sideBar.setPosition(sideBar.getWidth() / 2, sideBar.getHeight() / 2);
			layer.addChild(sideBar);

			glowSprite = new ImageSprite("UI/summ_guang.png");

			glowSprite.setPosition(180.0f, 160.0f);

			layer.addChild(glowSprite);

			glowSprite.setScale(0);
			FloatTween rot1 = new FloatTween(4.5f, 360);

			WrappedMotion rot2 = new WrappedMotion(rot1);
			glowSprite.startAnimation(rot2);
		} else {
			ImageSprite sprite = new ImageSprite("UI/summ_bg.jpg");
			sprite.setPosition(screenWidth / 2, screenHeight / 2);
			this.addChild(sprite);

			layer = new SceneNode();
			layer.reset();
			addChild(layer);
		}

		starBg = new ImageSprite("UI/summ_star_bg.png");
		starBg.setPosition(starBg.getWidth() / 2, starBg.getHeight() / 2
				+ 60);
		layer.addChild(starBg);

		ImageSprite scrSprite = new ImageSprite("UI/bdsummary_dqzdf.png");
		// Starts one screen width to the right and slides back by -screenWidth; this tween has no
		// listener.
		scrSprite.setPosition(
				starBg.getX() + starBg.getWidth() / 4 + scrSprite.getWidth() / 2 + screenWidth,
				starBg.getY()-(starBg.getHeight() / 4));
		

		layer.addChild(scrSprite);

		BitmapFontText coinFont = new BitmapFontText("UI/summ_font_white.png",
				"" + Math.abs(GameState.getInstance().goldChange), 12);
		coinFont.setPosition(coinFont.getWidth() / 2-10, 0);
		scrSprite.addChild(coinFont);

		scrSprite.startAnimation(new ReusableTween(0.3f, -screenWidth, 0));

		ImageSprite bonusSprite = new ImageSprite("UI/bdsummary_hdjf.png");
		bonusSprite.setPosition(starBg.getX() + starBg.getWidth() / 4 + bonusSprite.getWidth() / 2+35+ screenWidth,
				starBg.getY()+(starBg.getHeight() / 4));

		layer.addChild(bonusSprite);

		BitmapFontText bonusFont = new BitmapFontText("UI/summ_font_white.png",
				"" + score, 12);
		bonusFont.setPosition(bonusFont.getWidth() / 2 - 15, 0);
		bonusSprite.addChild(bonusFont);

		// The bonus panel slides in after a 0.3 s delay. Its end is the first link of the callback
		// chain in onMotionFinished.
		DelayMotion f1 = new DelayMotion(0.3f);
		ReusableTween t = new ReusableTween(0.3f, -screenWidth, 0);
		 scoreFader = new SequenceMotion(f1, t);
		scoreFader.setListener(this);
		bonusSprite.startAnimation(scoreFader);

		starSprites = new ImageSprite[3];
		for (int i = 0; i < starSprites.length; i++) {
			starSprites[i] = new ImageSprite("UI/summ_star_blue.png");
			// Three placeholder stars, spaced by their width plus 15 starting a third of the
			// background width left of its center.
			starSprites[i].setPosition(-starBg.getWidth() / 3
					+ (starSprites[i].getWidth() + 15) * i, 0);
			starBg.addChild(starSprites[i]);
		}

		starsAnimating = false;
	}

	


	



	


	/**
	 * The next button forwards notification 4146, starts a 0.2 s fade of layer and turns touch
	 * handling off so it cannot fire again; the layer is hidden when the fade ends. Upgrade
	 * presses are forwarded unchanged unless updateWorldY has been called.
	 */
	@Override
	public final void onEvent(Notification notification) {
		Object source = notification.getSource();
		if (source == nextButton) {
			listener.onEvent(new Notification(4146));
			closeFader = new ValueTween(0.2f,0);
		   closeFader.setListener(this);

			  layer.startAnimation(closeFader);
			  active=false;
		
		} else if (source == upgradeButton&& !skipped) {
			listener.onEvent(notification);
		}
	}



	@Override
	public final void onTouch(final TouchEvent touchEvent) {
		// Buttons ignore touches once the next button has been pressed.
		if(active){
			hud.handleTouch(touchEvent);
		}
	}


	
	/**
	 * A star's intro animation switches to looping animation 1 when it ends. The upgrade animation
	 * switches from animation 4 to animation 5.
	 */
	@Override
	public final void onAnimationEnd(FrameSprite sprite) {
		if (starsAnimating && starsEarned > 0) {
			for (int i = 0; i < starAnims.length; i++) {
				if (sprite == starAnims[i]) {
					starAnims[i].getAnimation().playAnimation(1, true);
				}
			}
		}




		if(sprite== upgradeAnim){
			upgradeAnim.getAnimation().playAnimation(5);
			
		}
	}

	@Override
	public final void onMotionFinished(Motion motion) {
		if (motion == scoreFader) {
			int slotFlag = GameState.getInstance().slotFlag;
			rankSprite = new ImageSprite("UI/bdsummary_bgmc.png");
			// The rank panel starts one screen width to the right. Its tweens, -screenWidth - 50
			// and then +50, overshoot and settle back. The coin panel mirrors this from the left.
			rankSprite.setPosition(screenWidth / 2-rankSprite.getWidth()/ 2 + 20 + screenWidth,
					screenHeight/2+rankSprite.getHeight()/2);
			layer.addChild(rankSprite);
			
			ImageSprite imageType = new ImageSprite("UI/summ_mingci.png");
			imageType.setPosition(rankSprite.getWidth() / 2+imageType.getWidth()/2+10, 0);
			rankSprite.addChild(imageType);

			BitmapFontText rankFont = new BitmapFontText(
					"UI/summ_mingci_num.png", "" + rank, 10);
			rankFont.setPosition(0, 0);
			imageType.addChild(rankFont);

			ReusableTween t1 = new ReusableTween(0.3f, -screenWidth - 50, 0);
			ReusableTween t2 = new ReusableTween(0.1f, 50, 0);
			SequenceMotion m = new SequenceMotion(t1, t2);
			rankSprite.startAnimation(m);

			coinSprite = new ImageSprite("UI/summ_final_coin.png");
			coinSprite.setPosition(screenWidth/2-coinSprite.getWidth()/2+ 60 - screenWidth, 3*screenHeight/4-coinSprite.getHeight()/2);
			layer.addChild(coinSprite);
			BitmapFontText coinFont = new BitmapFontText(
					"UI/summ_font_yellow.png", ";" + coins, 12);
			coinFont.setPosition(coinSprite.getWidth()/2+coinFont.getWidth() / 2, 0);
			coinSprite.addChild(coinFont);

			ReusableTween t3 = new ReusableTween(0.3f, screenWidth + 50, 0);
			ReusableTween t4 = new ReusableTween(0.1f, -50, 0);
			coinFader = new SequenceMotion(t3, t4);
			// Only this slide has a listener, so its end alone starts showStars.
			coinFader.setListener(this);
			coinSprite.startAnimation(coinFader);
		}

		if (motion == coinFader) {
			showStars();
		}

		if (motion == titleFader) {
			// With three stars the buttons always appear; with fewer, the upgrade offer may
			// replace them.
			if (starsEarned < 3) {
				GameState gameState = GameState.getInstance();
				// the last car still locked: let the listener offer the upgrade instead of the buttons
				if (gameState.cars[gameState.cars.length - 1].carId == 0) {
                        listener.onEvent(new Notification(4151));
				} else {
					showButtons();
				}
			} else {
				showButtons();
			}
		}
		
    	// After the close fade the layer is hidden; after the upgrade delay the buttons appear.
    	if(motion==closeFader) {
			layer.setVisible(false);

    	}else if (motion==upgradeFader) {
			showButtons();
		}
	}

	/**
	 * Button updates stop once the next button has been pressed. Only the first star animation's
	 * show is called here.
	 */
	@Override
	public final void show() {
		if(active){
		hud.updateAll();
		}
		if (starsAnimating && starsEarned > 0) {
			starAnims[0].show();
		}
		if (upgradeAnim != null) {
			upgradeAnim.show();
		}
	}

	/**
	 * Runs only once per scene because of upgradeShown. It plays upgrade animation 4 once and adds
	 * an invisible 200 by 100 touch area above and to the left of the animation. The area is
	 * tagged 4151 to match the request sent from onMotionFinished. The buttons appear after a 0.5
	 * s delay.
	 */
	public final void showUpgrade() {

		if (upgradeShown == false) {
			SpriteSheet sheet = new SpriteSheet();
			sheet.load("UI/anim/qhcs.am");

			Bitmap[] bitmaps = new Bitmap[]
					{
		            BitmapCache.getInstance().getBitmap("UI/anim/qianghua_1.png"),
		            BitmapCache.getInstance().getBitmap("UI/anim/qianghua.png"),
		             BitmapCache.getInstance().getBitmap("UI/anim/guang.png"),
		             BitmapCache.getInstance().getBitmap("UI/anim/qianghua_2.png"),	
		             BitmapCache.getInstance().getBitmap("UI/anim/guang_1.png"),
		             BitmapCache.getInstance().getBitmap("UI/anim/qianghua_3.png"),
					};  
			AnimatedSprite anim = new AnimatedSprite(sheet, bitmaps);

			upgradeAnim = new FrameSprite(anim);
	        upgradeAnim.setListener(this);
			upgradeAnim.setPosition(screenWidth,
					screenHeight-130);
			layer.addChild(upgradeAnim);
			upgradeAnim.getAnimation().playAnimation(4,false);

			SoundManager.getInstance().playSound(
					"game_upgrade");

			// invisible touch area over the upgrade animation
			upgradeButton = Button2.create((int) (upgradeAnim.getX() -200),
					(int) (upgradeAnim.getY() -50), 200, 100);
			upgradeButton.reset();
			layer.addChild(upgradeButton);
			upgradeButton.setListener(this);
			upgradeButton.tag = 4151;
			hud.add(upgradeButton);
			upgradeFader = new DelayMotion(0.5f);
			
			upgradeFader.setListener(this);

			startAnimation(upgradeFader);

			upgradeShown = true;
		}

	}

	/**
	 * Only sets the flag that stops onEvent forwarding upgrade button presses.
	 */
	public final void updateWorldY() {
		skipped  = true;
		
	}


}
