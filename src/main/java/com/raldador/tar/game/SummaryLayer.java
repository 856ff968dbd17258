/*
 * Shows the end-of-race result screen as a chain of animation stages, each started when the
 * previous motion or frame animation reports back through onMotionFinished or onAnimationEnd. The
 * constructor derives mode from the current level's levelType and stars from rank. reset() then
 * lays out the background, the time and score panels and the star slots. The finished score slide
 * (or, in repeat and explosion modes, reset itself) leads to the coin panel; the end of coinAction
 * spawns the star effects and the result banner, and the banner's end leads to upgrade prompts or
 * straight to the back and retry/next buttons. Survival mode skips that chain in reset, storing
 * coins in GameState and notifying the listener with code 4156. Touches go first to a guide arrow
 * overlay, then to the role unlock layer, and only then to the button manager.
 */
package com.raldador.tar.game;

import android.graphics.Bitmap;
import android.util.Log;

import app.anim.BitmapFontText;
import app.anim.DelayMotion;
import app.anim.FloatTween;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.OverlayLayer;
import app.anim.PositionTween;
import app.anim.ReusableTween;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.SpriteListener;
import app.anim.TextLabel;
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
import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.MusicManager;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.RoleInfo;
import com.raldador.tar.ui.scene.LotteryResultLayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class SummaryLayer extends SceneNode implements Component, EventListener, SpriteListener, MotionListener {
	private Button2 upgradeButton;
	private Button2 retryButton;
	private Button2 vipButton;
	private ImageSprite starBg;
	private ImageSprite tipSprite;
	private ImageSprite resultSprite;
	private ImageSprite rankSprite;
	private ImageSprite coinSprite;
	/**
	 * Motions are kept in fields so onMotionFinished can tell by identity which stage finished;
	 * coinAction is reassigned by every method that builds a coin panel.
	 */
	private Tween scoreAction;
	private Tween coinAction;
	private Tween buttonAction;
	private Tween bannerAction;
	private Tween shineAction;
	private Tween shineDelay;
	private Tween guangDelay;
	private FrameSprite shineEffect;
	private FrameSprite guangEffect;
	private FrameSprite[] starEffects;
	/**
	 * Set to true only after starEffects has been filled for a non-zero star count, so
	 * onAnimationEnd and show() can index starEffects; reset sets it back to false.
	 */
	private Boolean starsReady;
	/**
	 * Makes showUpgrade run its check and effect at most once until the next reset.
	 */
	private Boolean upgradeChecked;
	private FrameSprite upgradeEffect;
	private ImageSprite lightSprite;
	private Tween upgradeDelay;
	/**
	 * 屏幕宽度
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * While non-null it receives every touch in onTouch, and it is dropped as soon as
	 * isDismissed() reports true.
	 */
	private OverlayLayer arrowAnim = null; // 指引动画
	/**
	 * Created in showContinue when a three-star finish hands over a role not yet owned; while set
	 * it takes touches instead of the buttons, and a 4122 notification removes it.
	 */
	LotteryResultLayer unlockLayer = null;
	/**
	 * Recreated in reset, so buttons from an earlier layout stop receiving touches; onTouch passes
	 * events here only when no arrow overlay or unlock layer is active.
	 */
	private ButtonManager menu;
	private FrameSprite coinEffect;
	private ImageSprite[] starSprites;
	private Button2 backButton;
	private Button2 nextButton;
	private Button2 giftButton;
	private int mode = 0;// 正常模式0、生存模式5、重复模式2、爆破模式3。
	private TextLabel timeLabel = null;
	private ImageSprite rewardSprite = null;
	/**
	 * Set by abortUpgrade and read only in the upgrade-button branch that would send 4151.
	 */
	private boolean upgradeAborted = false;
	/**
	 * Values compared with LevelInfo.levelType in the constructor; any other type leaves mode at
	 * 0.
	 */
	private final int modeSurvive = 5;
	private final int modeExplosion = 3;
	private final int modeRepeat = 2;
	private EventListener listener;
	/**
	 * Public, and multiplied by 10 in updateWorldX, so each coin text shows whatever value it
	 * holds when its panel is built.
	 */
	public int coins;
	private int rank;
	private String timeText;
	private boolean isBest;
	private int score;
	/**
	 * Derived from rank in the constructor: 3, 2 or 1 for rank 1, 2 or 3, otherwise 0.
	 */
	private int stars;

	/**
	 * mode and stars are computed before the reset() call at the end, because the whole layout
	 * built there depends on them.
	 */
	public SummaryLayer(EventListener listener, int coin, int ranking,
			String bestTime, boolean isBestTime, int score) {
		this.listener = listener;
		coins = coin; //金币
		rank = ranking; //玩家排名
		timeText = bestTime; //本局最好记录
		this.isBest = isBestTime;
		this.score = score;
		// The level at index slotFlag decides the mode.
		if( ((LevelInfo) GameDataManager.getInstance().levels
				.get(GameState.getInstance().slotFlag)).levelType ==modeSurvive) {
			mode = modeSurvive;
		}else if( ((LevelInfo) GameDataManager.getInstance().levels
				.get(GameState.getInstance().slotFlag)).levelType ==modeRepeat) {
			mode = modeRepeat;
		}else if( ((LevelInfo) GameDataManager.getInstance().levels
				.get(GameState.getInstance().slotFlag)).levelType ==modeExplosion) {
			mode = modeExplosion;
		}
		// Example: rank 1 gives 3 stars, rank 3 gives 1, and rank 0 or anything above 3 gives 0.
		if (rank < 4&&rank>0) {
			stars = 4 - rank; // 通关星数
		} else {
			stars = 0;
		}
		Log.e("星星的数量","::"+stars);
		MusicManager.startMusic(1, true);
		// Zero stars and one or two stars play different sounds but both report the slot with the
		// lSt prefix; only three stars report with wSt.
		if (stars <= 0) {
			
			SoundManager.getInstance().playSound("game_lose_1");//game_lose
			//上报失败关卡slotFlag 
			GameFlags.reportEmigrate("lSt("+GameState.getInstance().slotFlag+")");
			
		} else if (stars < 3) {
			SoundManager.getInstance().playSound("vfx_game_lose_1");
			//上报失败关卡slotFlag 
			GameFlags.reportEmigrate("lSt("+GameState.getInstance().slotFlag+")");
		} else {
			SoundManager.getInstance().playSound("game_perfect_1");
			GameFlags.reportEmigrate("wSt("+GameState.getInstance().slotFlag+")");
		}
		
		reset();
	}

	/**
	 * Called from the coinAction handler; lightSprite exists only when stars is 3, which is why
	 * the light tween is guarded by the same test.
	 */
	private void showResult() {
		String imageName;
		if(stars==3) {
			imageName = "UI/summ_wmtg.png";//胜利通关
		} else {
			imageName = "UI/summ_shibai.png";//闯关失败
		}
		resultSprite = new ImageSprite(imageName);
		// The banner starts screenWidth to the left of x = width/2 + 50, the same distance that
		// shineAction's screenWidth argument covers.
		resultSprite
				.setPosition(
						resultSprite.getWidth() / 2
								+ 50
								- screenWidth,
						starBg.getY()
								+ starBg.getHeight() / 2
								+ resultSprite.getHeight() / 2 + 15);
		addChild(resultSprite);
		DelayMotion pause = new DelayMotion(0);
		shineAction = new ReusableTween(0.3f, screenWidth, 0);
		shineAction.setListener(this);
		if(stars==3){
			PositionTween pt = new PositionTween(0.4f, 2.3f);
			lightSprite.startAnimation(pt);
		}
		// Both shineAction and the whole sequence report to this layer: the inner end adds the
		// shine effect, and the outer end makes the upgrade or continue decision.
		bannerAction = new SequenceMotion(pause, shineAction);
		bannerAction.setListener(this);
		resultSprite.startAnimation(bannerAction);
		// The best-record badge is skipped in survival mode and fades in from alpha 0 near the
		// top-right corner.
		if (isBest&&mode!=modeSurvive) {
			ImageSprite sprite = new ImageSprite("UI/summ_best.png");
			sprite.setAlpha(0);
			sprite.setPosition((screenWidth - sprite.getWidth() / 2) - 30,
					(sprite.getHeight() / 2 + 30));
			addChild(sprite);
			ValueTween al = new ValueTween(0.4f, 1);
			sprite.startAnimation(al);
		}

	}
	/**
	 * True when the last entry of GameState.cars has carId 0; the banner handler uses it to choose
	 * which notification to send.
	 */
	private static boolean isLastLevel(){
		GameState gameState = GameState.getInstance();
		return gameState.cars[gameState.cars.length-1].carId==0;
	}
	long lastClockTime = 0;
	String clockText = "";

	/**
	 * Returns the time left until the next local midnight as HH:mm:ss. Calls within 1000 ms of the
	 * last computation return the cached text; because lastClockTime starts at 0, the first call
	 * always computes.
	 */
	private String formatTime(long currentTime) {
		if (currentTime - lastClockTime < 1000) {
			return clockText;
		}
		lastClockTime = currentTime;
		// Setting the day of month to today plus one at 00:00:00 relies on Calendar's default
		// lenient rollover, so the last day of a month moves into the next month.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.set(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE) + 1,
				0, 0, 0);
		long remainTime = tomorrow.getTimeInMillis()
				- currentTime;
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		// The remaining milliseconds are formatted as a clock time in a zero-offset zone, so the
		// duration maps straight to hours, minutes and seconds; for example 3,723,000 ms left
		// gives 01:02:03.
		df.setTimeZone(TimeZone.getTimeZone("Etc/GMT0"));
		Calendar calendar = Calendar.getInstance();
		calendar.set(0, 0, 0, 0, 0, 0);
		calendar.setTimeInMillis(remainTime);
		clockText = df.format(calendar.getTime());
		return clockText;
	}
	/**
	 * Used instead of showCoinReward when fewer than three stars were earned on a level whose role
	 * is not yet owned. A role banner slides in from the right while the coin panel comes from the
	 * left, and the end of coinAction continues the chain to the stars and the result banner.
	 */
	private void showLevelClear(int roleId){
		ImageSprite sp = new ImageSprite();
		sp.reset(); 
		sp.setPosition( screenWidth / 2+screenWidth, screenHeight / 2+30);
		addChild(sp);
		ImageSprite icon = new ImageSprite("UI/"+((RoleInfo)RoleData.getInstance().roles
				.get(roleId)).smallHeadImage);
		icon.setScale(0.8f);
		sp.addChild(icon);
		ImageSprite lbg = new ImageSprite("UI/summ_guoguan.png");
		lbg.setPosition(0,lbg.getHeight()/2);
		sp.addChild(lbg);
		icon.setPosition(-lbg.getWidth()/2+icon.getWidth()/2, lbg.getY()-14);
		ImageSprite text = new ImageSprite("UI/renming_"+roleId+".png");
		text.setPosition(10,text.getHeight()/2+6);
		lbg.addChild(text);
		// The two steps move -screenWidth-50 and then +50, a net -screenWidth that cancels the
		// starting offset, with a 50-pixel overshoot before settling.
		ReusableTween  coinAciton = new ReusableTween(0.3f, -screenWidth-50, 0);
		ReusableTween  coinAciton2 = new ReusableTween(0.1f, 50, 0);
		sp.startAnimation(new SequenceMotion(coinAciton,coinAciton2));

		coinSprite = new ImageSprite("UI/summ_final_coin.png");
		coinSprite.setPosition(screenWidth / 2
				- coinSprite.getWidth() / 2 + 110
				- screenWidth, screenHeight * 3 / 4+30);
		addChild(coinSprite);
		BitmapFontText fontText = new BitmapFontText(
				"UI/summ_font_yellow.png", ";" + coins, 12);
		fontText.setPosition(coinSprite.getWidth() / 2
				+ fontText.getWidth() / 2, 0);
		coinSprite.addChild(fontText);
		// This mirrors the banner slide: +screenWidth+50 and then -50 bring the coin panel back
		// from its -screenWidth start.
		ReusableTween  coinAciton3 = new ReusableTween(0.3f, screenWidth+50, 0);
		ReusableTween  coinAciton4 = new ReusableTween(0.1f, -50, 0);
		coinAction = new SequenceMotion(coinAciton3,coinAciton4);
		coinAction.setListener(this);
		coinSprite.startAnimation(coinAction);
	}
	/**
	 * An id outside GameState.roles or RoleData.roles counts as done and returns true. Otherwise
	 * the role's level must reach the last index of its upgrades list: with 5 upgrades the
	 * threshold is 4, so level 3 returns false and level 4 returns true.
	 */
	private static boolean isLevelCleared(int driverId) {
		boolean result = true;
		GameState gs = GameState.getInstance();
		if (driverId >= 0 && gs.roles.length > driverId
				&& driverId < RoleData.getInstance().roles.size()) {
			int n = ((RoleInfo) RoleData.getInstance().roles.get(driverId)).upgrades.size() - 1;
			result = gs.roles[driverId].level >= n;
		}
		return result;
	}
	/**
	 * Explosion mode shows only the coin panel, from the right via updateWorldY; other modes show
	 * the rank panel from the right and the coin panel from the left. Either way coinAction is
	 * replaced, and its end drives the star and banner stage.
	 */
	private void showCoinReward(){
		if(mode==modeExplosion){
			updateWorldY();
			
		}else {
			//非爆破模式正常显示名次
			int v = GameState.getInstance().slotFlag;
			rankSprite = new ImageSprite("UI/bdsummary_bgmc.png");
			rankSprite.setPosition(screenWidth / 2
					- rankSprite.getWidth() / 2
					+ screenWidth - 15, screenHeight / 2
					+ rankSprite.getHeight() - 20);
			addChild(rankSprite);
			ImageSprite icon = new ImageSprite("UI/summ_mingci.png");
			icon.setPosition(rankSprite.getWidth() / 2 + icon.getWidth() / 2 + 10, 0);
			rankSprite.addChild(icon);
			BitmapFontText font = new BitmapFontText(
					"UI/summ_mingci_num.png", rank + "", 10);
			font.setPosition(0, 0);
			icon.addChild(font);

			ReusableTween coinAciton = new ReusableTween(0.3f, -screenWidth - 50, 0);
			ReusableTween coinAciton2 = new ReusableTween(0.1f, 50, 0);
			SequenceMotion action = new SequenceMotion(coinAciton, coinAciton2);
			
			rankSprite.startAnimation(action);
			coinSprite = new ImageSprite("UI/summ_final_coin.png");
			coinSprite.setPosition(screenWidth / 2
					- coinSprite.getWidth() / 2 + 60
					- screenWidth, screenHeight * 3 / 4
					- coinSprite.getHeight() / 2);
			addChild(coinSprite);
			BitmapFontText fontText = new BitmapFontText(
					"UI/summ_font_yellow.png", ";" + coins, 12);
			fontText.setPosition(coinSprite.getWidth() / 2
					+ fontText.getWidth() / 2, 0);
			coinSprite.addChild(fontText);
			ReusableTween coinAciton5 = new ReusableTween(0.3f, screenWidth + 50, 0);
			ReusableTween coinAciton6 = new ReusableTween(0.1f, -50, 0);
			coinAction = new SequenceMotion(coinAciton5, coinAciton6);
			coinAction.setListener(this);
			coinSprite.startAnimation(coinAction);
		}
		if(mode != modeSurvive){
				// The VIP row appears when the level has no role (roleId 0 or below) or the player
				// finished first.
				if(((LevelInfo) GameDataManager
								.getInstance().levels.get(GameState
								.getInstance().slotFlag)).roleId <=0||rank<=1){
					if(GameState.getInstance().getVipLevel()>0){
						ImageSprite sprite = new ImageSprite("UI/vip_jiesuan.png");
						sprite.setPosition(10, 50);
						coinSprite.addChild( sprite);
						// goldAddition/100 is integer division done before the multiply:
						// goldAddition 150 gives a factor of 1, 250 gives 2, and anything under
						// 100 gives 0.
						int coinNum= (coins)
							*(GameState.getInstance().goldAddition/100);
						GameState.getInstance().saveGold(true);
						BitmapFontText bitmapFontText = new BitmapFontText(
								"UI/summ_font_yellow.png", ";" + coinNum, 12);
						bitmapFontText.setPosition(sprite.getWidth() / 2
								+ bitmapFontText.getWidth() / 2, 0);
					sprite.addChild(bitmapFontText);
					}else{
						ImageSprite sprite = new ImageSprite("UI/vip_jiesuan2.png");
						sprite.setPosition(70, 50);
						coinSprite.addChild( sprite);
						vipButton = Button2.create("UI/vip_djck.png");
						vipButton.setPosition(screenWidth * 0.5f- vipButton.getWidth() * 0.5f,
								screenHeight -11- vipButton.getHeight());
						vipButton.setListener(this);
						addChild(vipButton);
						menu.add(vipButton);
					}
			}
		}
	}
	
	@Override
	public final void reset() {
		super.reset();
		menu = new ButtonManager();
		screenWidth = (int) ScreenManager.getInstance().getWidth();
		screenHeight = (int) ScreenManager.getInstance().getHeight();
		ImageSprite bgSpite;
		if (stars == 3) { // 挑战成功
			bgSpite = new ImageSprite("UI/summ_xiqing.jpg");
			bgSpite.setPosition(screenWidth / 2, screenHeight / 2);
			addChild(bgSpite);
			// The car image is added only outside normal mode.
			if (mode != 0) {
				ImageSprite chesprite = new ImageSprite("UI/summ_che.jpg");
				chesprite.setPosition(screenWidth - chesprite.getWidth() / 2,
						chesprite.getHeight() / 2);
				addChild(chesprite);
			}
			ImageSprite tiao = new ImageSprite("UI/summ_tiao.jpg");
			tiao.setPosition(tiao.getWidth() / 2, tiao.getHeight() / 2);
			addChild(tiao);
			lightSprite = new ImageSprite("UI/summ_guang.png");
			lightSprite.setPosition(180, 160);
			addChild(lightSprite);
			// lightSprite starts at scale 0; for three-star finishes showResult later starts a
			// PositionTween on it.
			lightSprite.setScale(0);
			FloatTween t1 = new FloatTween(4.5f, 360);
			WrappedMotion m = new WrappedMotion(t1);
			lightSprite.startAnimation(m);

		} else {
			bgSpite = new ImageSprite("UI/summ_bg.jpg");
			bgSpite.setPosition(screenWidth / 2, screenHeight / 2);
			addChild(bgSpite);
		}
		bgSpite.setScale(1.02f);
		starBg = new ImageSprite("UI/summ_star_bg.png");
		starBg.setPosition(starBg.getWidth() / 2, starBg.getHeight() / 2 + 60);
		addChild(starBg);
		ImageSprite sprite;
		ImageSprite sprite2;
		sprite = new ImageSprite("UI/summ_final_time.png");
		// The time panel starts one screen width to the right of its resting spot, and the
		// -screenWidth offset of timeAction brings it in.
		sprite.setPosition(starBg.getX() + starBg.getWidth() / 4
				+ sprite.getWidth() / 2 + screenWidth, starBg.getY()
				- starBg.getHeight() / 4 );
		addChild(sprite);
		BitmapFontText fontText = new BitmapFontText("UI/summ_font_white.png",
				timeText, 12);
		fontText.setPosition(fontText.getWidth() / 2 - 10, 0);
		sprite.addChild(fontText);
		ReusableTween timeAction = new ReusableTween(0.3f, -screenWidth, 0);
		sprite.startAnimation(timeAction);
		sprite2 = new ImageSprite("UI/summ_final_score.png");
		sprite2.setPosition(starBg.getX() + starBg.getWidth() / 4
				+ sprite2.getWidth() / 2 + 35 + screenWidth,
				starBg.getY() + starBg.getHeight() / 4);
		addChild(sprite2);
		BitmapFontText fontText2 = new BitmapFontText("UI/summ_font_white.png",
				score + "", 12);
		fontText2.setPosition(fontText2.getWidth() / 2 - 15, 0);
		sprite2.addChild(fontText2);
		// Normal mode waits 0.3 s, slides the score panel in and lets onMotionFinished pick the
		// next stage. Repeat and explosion modes hide both panels and pick the next stage at once,
		// using the same stars and roleId test.
		if(mode != modeSurvive){
			if (mode != modeRepeat && mode != modeExplosion) {
				DelayMotion pause = new DelayMotion(0.3f);
				ReusableTween scoreAction1 = new ReusableTween(0.3f, -screenWidth, 0);
				scoreAction = new SequenceMotion(pause, scoreAction1);
				scoreAction.setListener(this);
				sprite2.startAnimation(scoreAction);
			}else{
				sprite.setVisible(false);
				sprite2.setVisible(false);
				if(stars < 3){
					int roleId = ((LevelInfo) GameDataManager
							.getInstance().getLevel(
									GameState.getInstance().slotFlag)).roleId;
					// roleId indexes GameState.roles directly, so any roleId above 0 must lie
					// within that array.
					if(roleId>0&&GameState.getInstance().roles[roleId].owned == 0){
						showLevelClear(roleId);//当星级<3，且之前锁定的车手获得，显示车手通过的名号
					}else{
						showCoinReward();
					}
				}else{
					showCoinReward();
				}
			}
		}else{
			// Survival mode shows no time or score panel; the coin total is stored in goldChange
			// and the listener is told with code 4156.
			sprite.setVisible(false);
			sprite2.setVisible(false);
			GameState.getInstance().goldChange = coins;
			listener.onEvent(new Notification(4156));
		}
		// Three slots are laid out whatever the star count; starEffects later covers only the
		// first stars of them, so 2 stars cover slots 0 and 1.
		starSprites = new ImageSprite[3];
		for (int i = 0; i < starSprites.length; i++) {
			starSprites[i] = new ImageSprite("UI/summ_star_blue.png");
			// Slot i sits at -starBg width/3 + (star width + 15) * i; with a 300-wide background
			// and 40-wide stars that gives -100, -45 and 10.
			starSprites[i].setPosition(-starBg.getWidth() / 3
					+ (starSprites[i].getWidth() + 15) * i, 0);
			starBg.addChild(starSprites[i]);
		}
		starsReady = false;
		upgradeChecked = false;
		// The whole layer starts transparent and fades to alpha 1 over 0.5 s.
		setAlpha(0);
		ValueTween action = new ValueTween(0.5f, 1);
		startAnimation(action); // 渐变显示
		GameState gameState = GameState.getInstance();
		gameState.matchCount++;
		gameState.saveMatchCount();
		// In survival mode with no gold tickets left, a reward panel slides in from the left with
		// a countdown label that show() refreshes.
		if(mode == modeSurvive && GameState.getInstance().goldTicketNum<=0){
			timeLabel = new TextLabel(formatTime(System
					.currentTimeMillis()), 40);
			timeLabel.setPosition(50, -20);
			timeLabel.setPivot(0, 0.5f);
			rewardSprite = new ImageSprite("UI/jlhd.png");
			addChild(rewardSprite);
			rewardSprite.addChild(timeLabel);
			rewardSprite.setPosition(-rewardSprite.getWidth(), ScreenManager.getInstance().getCenterY()+140);
			LinearTween action1 = new LinearTween(1, ScreenManager.getInstance().getCenterX()+40,
					ScreenManager.getInstance().getCenterY()+140);
			rewardSprite.startAnimation( action1);
		}
	}

	@Override
	public final void onEvent(Notification notification) {
		Object src = notification.getSource();
		// Code 4122 closes the unlock layer, so unlockLayer must still be set when it arrives. If
		// guide flag 6 is 1, an arrow overlay is placed on the back button, which showContinue
		// creates before the unlock layer.
		if (notification.getCode() == 4122) {
			unlockLayer.removeFromParent();
			unlockLayer = null;
			if (GameState.getInstance().tarGuide[6] == 1) {
				GameFlags.reset();
				OverlayLayer overlayLayer = new OverlayLayer(backButton);
				SpriteSheet ss = new SpriteSheet();
				ss.load("UI/anim/jiantou.am");
				AnimatedSprite animation = new AnimatedSprite(ss,
						new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/anim/jiantou.png")});
				animation.playAnimation(0);
				// The arrow is centred on the back button.
				animation.setX(backButton.getX()+backButton.getWidth()/(float)2);
				animation.setY(backButton.getY()+backButton.getHeight()/(float)2);
				overlayLayer.addOverlay(animation);
				addChild(overlayLayer, 9999);
				arrowAnim = overlayLayer;
			}
		}
		if (src == backButton) {// 返回车库
			Log.e("返回车库","返回车库");
			// Leaving from survival mode clears spareFlag when it is 1.
			if(mode == modeSurvive && GameState.getInstance().spareFlag==1){
				GameState.getInstance().spareFlag=0;
			}
			listener.onEvent(notification);
		}
		if (src == nextButton) {// 继续前进
			Log.e("继续前进","继续前进");
			MusicManager.setVolume(0.5f);
		
			// On slot 0 a continue press spends one gold ticket. When that empties the supply the
			// time is recorded, and stage 1 is forced to 3 stars and saved.
			if(GameState.getInstance().slotFlag == 0 &&GameState.getInstance().goldTicketNum>0){
				GameState.getInstance().goldTicketNum--;
				if(GameState.getInstance().goldTicketNum==0){
					GameState.getInstance().goldTicketTime = System.currentTimeMillis();
				}
				GameState.getInstance().saveGoldTicketTime().saveGoldTicketNum(true);
				if(GameState.getInstance().stages[1].starCount!=3){
					GameState.getInstance().stages[1].starCount=3;
					GameState.getInstance().saveStageInfo(true, 1);
				}
			}
			// Slot 0 replaces the press with code 4148; other slots forward it.
			if(GameState.getInstance().slotFlag == 0){
				listener.onEvent(new Notification(4148));
			}else{
				listener.onEvent(notification);

			}
		
		}
		if (src == giftButton) {// 新礼包
			Log.e("新礼包","新礼包");

		}
		if (src == upgradeButton) {// 强化赛车
			Log.e("强化赛车","强化赛车");
			// upgradeTier 2 or 3 means the car-condition bit is set and the current car is at its
			// max level. From slot 4 on, such a press sends 4151 instead of the button's own
			// notification, unless abortUpgrade was called, in which case the press does nothing.
			if(upgradeTier>=2&& upgradeTier<4 && GameState.getInstance().slotFlag>=4){
				if(upgradeAborted){
					return;
				}
				listener.onEvent(new Notification(4151));
			}else{
			listener.onEvent(notification);
			}
		}
		if (src == retryButton) {// 重玩
			Log.e("重玩","重玩");
			listener.onEvent(notification);
		}
		if(src == vipButton){
			listener.onEvent(new Notification(4157));
		}
	}

	@Override
	public final void onTouch(TouchEvent event) {
		if (arrowAnim != null) {
			arrowAnim.handleEvent(event);
			if (arrowAnim.isDismissed()) {
				arrowAnim.removeFromParent();
				arrowAnim = null;
			}
		} else {
			if(unlockLayer != null){
				unlockLayer.onTouch(event);
			}else{
			menu.handleTouch(event);
			}
		}

	}

	@Override
	public final void onAnimationEnd(FrameSprite sprite) {
		if (starsReady && stars > 0) {
			for (int i = 0; i < starEffects.length; i++) {
				if (sprite == starEffects[i]) {
					starEffects[i].getAnimation().playAnimation(1, true);
				}
			}
			if (stars == 3 && sprite == starEffects[2]) {
				SpriteSheet ss = new SpriteSheet();
				ss.load("UI/anim/guang.am");
				AnimatedSprite animation = new AnimatedSprite(ss,
						new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/anim/guang1.png")});
				guangEffect = new FrameSprite(animation);
				guangEffect.setListener(this);
				guangEffect.setPosition(-25, 0);
				starBg.addChild(guangEffect);
				guangEffect.getAnimation().playAnimation(0, false);
			}
		}
		if (upgradeEffect != null && sprite == upgradeEffect) {
			// Moves to the next animation id; from the starting ids 0, 2 or 4 set in showUpgrade,
			// the first end moves to 1, 3 or 5.
			int id = upgradeEffect.getAnimation().animationId + 1;
			upgradeEffect.getAnimation().playAnimation(id);
		}
		if (shineEffect != null && sprite == shineEffect) {
			// After each shine a random pause of 0 to 3 s starts on this layer; its end in
			// onMotionFinished replays the shine, so the cycle repeats for as long as the layer
			// runs.
			GameFlags.reset();
			shineDelay = new DelayMotion((float) (Math.random() * 3));
			shineDelay.setListener(this);
			startAnimation(shineDelay); // 闪亮后等待一段时间

		}
		if (guangEffect != null && sprite == guangEffect) {
			GameFlags.reset();
			guangDelay = new DelayMotion((float) (Math.random() * 3));
			guangDelay.setListener(this);
			startAnimation(guangDelay); // 闪亮后等待一段时间

		}
	}

	@Override
	public final void onMotionFinished(Motion motion) {
		if (motion == scoreAction) {
			// This is the same branch that reset uses for repeat and explosion modes.
			if(stars<3){
			int roleId = ((LevelInfo) GameDataManager
					.getInstance().getLevel(
							GameState.getInstance().slotFlag)).roleId;
				if(roleId>0&&GameState.getInstance().roles[roleId].owned == 0){
					showLevelClear(roleId);//当星级<3，且之前锁定的车手获得，显示车手通过的名号
				}else{
					showCoinReward();
				}
			}else{
				showCoinReward();
			}
		}

		// The shine effect is attached to the result banner only on a three-star finish.
		if (motion == shineAction&&stars==3) {
			// 闪光
			SpriteSheet ss = new SpriteSheet();
			ss.load("UI/anim/shuaguang.am");
			AnimatedSprite animation = new AnimatedSprite(ss,
					new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/anim/shuaguang.png")});
			shineEffect = new FrameSprite(animation);
			shineEffect.setListener(this);
			resultSprite.addChild(shineEffect);
			shineEffect.getAnimation().playAnimation(0, false);
		}
		if (motion == coinAction) {
			// 旋转金币
			if (coinEffect != null) {
				coinEffect.getAnimation().playAnimation(0, false);
			}
			if (stars > 0) {
				// One effect per earned star, all built from a single loaded AnimatedSprite and
				// placed on the matching star slots; starsReady is set only after the array has
				// been filled.
				starEffects = new FrameSprite[stars];
				SpriteSheet ss = new SpriteSheet();
				ss.load("UI/anim/xx.am");
				AnimatedSprite animation = new AnimatedSprite(ss,
						new Bitmap[]{GraphicsUtil.loadBitmap("UI/anim/xx.png")});
				for (int i = 0; i < starEffects.length; i++) {
					starEffects[i] = new FrameSprite(animation);
					starEffects[i].setPosition(starSprites[i].getX(),
							starSprites[i].getY());
					starBg.addChild(starEffects[i]);
					starEffects[i].setListener(this);
					starEffects[i].getAnimation().playAnimation(0,
							false);
				}
				showResult();
				starsReady = true;
			} else {
				showResult();
			}
		}
		if (motion == bannerAction) {
			GameState state = GameState.getInstance();
			// With fewer than three stars, the car checks choose between notification 4117,
			// notification 4151 and the upgrade prompt. With three stars, the first-slot car gift
			// check may send 4117; otherwise the buttons appear.
			if(stars<3){
				if(GameState.getInstance().cars[GameState.getInstance().cars.length-3].carId ==0
						&&GameState.getInstance().cars[GameState.getInstance().cars.length-2].carId ==0
						&&GameState.getInstance().slotFlag < 4
						&&isLastLevel()){
					listener.onEvent(new Notification(4117));
					
				}else if(isLastLevel()&&GameState.getInstance().slotFlag>=4){
					listener.onEvent(new Notification(4151));
				}else{
					showUpgrade();
				}
			}else{
				// showContinue sets firstStageShowCarGift, so once the buttons have been shown on
				// slot 0 this branch stops sending 4117.
				if(!state.firstStageShowCarGift&&state.slotFlag == 0&&state.cars[6].carId ==0){
					listener.onEvent(new Notification(4117));
				}else{
					showContinue();
				}
			}
		} else if (motion == upgradeDelay) {
			showContinue();
		}
		if (motion == buttonAction) {

		}
		if (motion == shineDelay) {
			shineEffect.getAnimation().playAnimation(0, false);
		}
		if (motion == guangDelay) {// 星星
			guangEffect.getAnimation().playAnimation(0, false);

		}
	}

	@Override
	public final void show() {
		// Each frame-based piece is shown only if it exists, and starsReady guards the starEffects
		// access. The countdown text is refreshed here, but formatTime recomputes it at most once
		// a second.
		menu.updateAll();
		if (arrowAnim != null) {
			arrowAnim.show();
		}
		if (starsReady && stars > 0) {
			starEffects[0].show();
		}
		if(unlockLayer != null){
			unlockLayer.show();
		}
		if (upgradeEffect != null) {
			upgradeEffect.show();
		}
		if (shineEffect != null) {
			shineEffect.show();
		}
		if (guangEffect != null) {

			guangEffect.show();
		}
		if(timeLabel != null){
			timeLabel.setText(formatTime(System
					.currentTimeMillis()));
		}
		if(coinEffect!=null){
			coinEffect.show();
		}

	}

	/** 金币乘以10后显示金币 */
	public final void updateWorldX() {
		// Example: 25 coins become 250, and the coin panel built by updateWorldY then shows 250.
		coins = coins * 10;
		updateWorldY();
	}

	/** 显示金币及金币动画 */
	public final void updateWorldY() {
		// Replaces coinSprite and coinAction with a panel that enters from the right; the end of
		// coinAction starts the star and banner stage, and plays coinEffect if it was created
		// here.
		coinSprite = new ImageSprite("UI/summ_final_coin.png");
		coinSprite.setPosition(screenWidth / 2
				- coinSprite.getWidth() / 2 + 90
				+ screenWidth, screenHeight * 3 / 4
				- coinSprite.getHeight());
		addChild(coinSprite);
		ReusableTween coinAciton5 = new ReusableTween(0.3f, -screenWidth-50, 0);
		ReusableTween coinAciton6 = new ReusableTween(0.1f, 50, 0);
		coinAction = new SequenceMotion(coinAciton5, coinAciton6);
		coinAction.setListener(this);
		coinSprite.startAnimation(coinAction);
		BitmapFontText fontText = new BitmapFontText(
				"UI/summ_font_yellow.png", ";" + coins, 12);
		fontText.setPosition(coinSprite.getWidth() / 2
				+ fontText.getWidth() / 2, 0);
		coinSprite.addChild(fontText);
		// The coin effect and the 1.3 scale are added on a three-star finish, or in any mode other
		// than explosion and repeat; the effect plays once coinAction finishes.
		if(stars==3||(mode != modeExplosion&&mode != modeRepeat)){
			coinSprite.setScale(1.3f);
			SpriteSheet ss = new SpriteSheet();
			ss.load("UI/anim/jinbi_1.am");
			Bitmap[] bitmaps = {BitmapCache.getInstance().getBitmap("UI/anim/summ_final_coin1.png"), 
					BitmapCache.getInstance().getBitmap("UI/anim/summ_final_coin2.png")};
			coinEffect = new FrameSprite(ss, bitmaps);
			coinEffect.setListener(this);
			coinEffect.setPosition(100, 2);
			coinSprite.addChild(coinEffect);
		}
	}

	/**
	 * Bit sum built by showUpgrade: 1 if the main or vice driver is below its last upgrade, 2 if
	 * no car passes the level and carId check, 4 if the current car is below its max upgrade
	 * level. onEvent reads it when the upgrade button is pressed.
	 */
	private int upgradeTier = 0;

	public final void abortUpgrade() {

		// Once set, an upgrade press that would send 4151 is ignored; nothing in this class clears
		// it.
		upgradeAborted = true;

	}

	public final void showUpgrade() {
		// Runs at most once per reset.
		if (upgradeChecked) {
			return;
		}

		upgradeTier = 0;
		if (!isLevelCleared(GameState.getInstance().mainDriverId)
				|| !isLevelCleared(GameState.getInstance().viceDriverId)) {
			upgradeTier = 1;
		}
		boolean n = false;
		// A car counts when the last decimal digit of its level is 2 or more (level 12 gives 2,
		// level 31 gives 1) and the GameState entry at its carId has carId 1; finding one means 2
		// is not added.
		for (Object item : GameDataManager.getInstance().cars) {
			CarInfo info = (CarInfo) item;
			if (info.level % 10 >= 2
					&& GameState.getInstance()
							.cars[info.carId].carId == 1) {
				n = true;
				break;
			}
		}
		upgradeTier += n ? 0 : 2;
		boolean maxed = GameState.getInstance().cars[GameState
				.getInstance().carIndex].level
				>= GameDataManager.getInstance().getMaxUpgradeLevel(GameState
								.getInstance().carIndex);
		upgradeTier += maxed ? 0 : 4;

		if (upgradeTier > 0) {// 显示
			SpriteSheet ss = new SpriteSheet();
			ss.load("UI/anim/qhcs.am");
			AnimatedSprite animation = new AnimatedSprite(ss, new Bitmap[]{
					BitmapCache.getInstance().getBitmap("UI/anim/qianghua_1.png"),
					BitmapCache.getInstance().getBitmap("UI/anim/qianghua.png"), 
					BitmapCache.getInstance().getBitmap("UI/anim/guang.png"), 
					BitmapCache.getInstance().getBitmap("UI/anim/qianghua_2.png"), 
					BitmapCache.getInstance().getBitmap("UI/anim/guang_1.png"),
					BitmapCache.getInstance().getBitmap("UI/anim/qianghua_3.png")
					});
			upgradeEffect = new FrameSprite(animation);
			upgradeEffect.setListener(this);
			upgradeEffect.setPosition(screenWidth, screenHeight - 130);
			addChild(upgradeEffect);
			// The starting animation and the button tag follow the highest bit: tier 4 or more
			// uses animation 2 and tag 4112, tier 2 or 3 uses 4 and 4117, tier 1 uses 0 and 4113.
			// Example: tier 6 gives animation 2 and tag 4112.
			upgradeEffect.getAnimation().playAnimation(
					upgradeTier >= 4 ? 2
							: upgradeTier > 1 ? 4 : 0, false);
			SoundManager.getInstance().playSound("game_upgrade");
			// The button is a 200 by 100 touch area created 200 px to the left of and 50 px above
			// the effect position.
			upgradeButton = Button2.create((int) (upgradeEffect.getX() - 200),
					(int) (upgradeEffect.getY() - 50), 200, 100);

			upgradeButton.reset();
			addChild(upgradeButton);
			upgradeButton.setListener(this);
			upgradeButton.tag = upgradeTier >= 4 ? 4112
					: upgradeTier > 1 ? 4117
							: 4113;
			// The continue buttons follow 0.5 s later, through onMotionFinished.
			upgradeDelay = new DelayMotion(0.5f);
			upgradeDelay.setListener(this);
			startAnimation(upgradeDelay);
			menu.add(upgradeButton);
		} else {
			showContinue();
		}
		upgradeChecked = true;
	}

	/**
	 * Adds the back button and either retry (fewer than three stars) or next, both rising from 100
	 * px below their resting spots. On a three-star finish it also hands over a level role not yet
	 * owned through the unlock layer.
	 */
	public final void showContinue() {
		if (GameState.getInstance().slotFlag == 0
				&& !GameState.getInstance().firstStageShowCarGift) {
			GameState.getInstance().firstStageShowCarGift = true;
			GameState.getInstance().saveFirstStageShowCarGift();
			
		}
		tipSprite = new ImageSprite("UI/summ_final_tishi.png");
		// The tip starts above the screen and slides down only when fewer than three stars were
		// earned.
		tipSprite.setPosition(screenWidth / 2, -300);
		addChild(tipSprite);
		if(stars < 3){
			LinearTween action = new LinearTween(0.2f,
					 screenWidth/2, 35);
			tipSprite.startAnimation(action);
		}
		// 按钮图片数组只填第一张
		Bitmap[] backBitmaps = new Bitmap[3];
		backBitmaps[0] = GraphicsUtil.loadBitmap("UI/summ_kack.png");
		backButton = Button2.create(backBitmaps);
		backButton.setListener(this);
		backButton.tag = 4000;
		backButton.setPosition( 15, screenHeight
					- backButton.getHeight() - 10+100);
		addChild(backButton);
		menu.add(backButton);
		// -130 followed by +30 nets -100, which cancels the +100 in the starting y.
		ReusableTween backAction = new ReusableTween(0.3f, 0, -130);
		ReusableTween backActio2 = new ReusableTween(0.2f, 0, 30);
		SequenceMotion action = new SequenceMotion(backAction, backActio2);
		backButton.startAnimation(action);
		ReusableTween buttonAction1 = new ReusableTween(0.3f, 0, -130);
		ReusableTween buttonAction2 = new ReusableTween(0.2f, 0, 30);
		buttonAction = new SequenceMotion(buttonAction1, buttonAction2);
		buttonAction.setListener(this);
		if(stars<3){
			Bitmap[] retryBitmaps = new Bitmap[3];
			retryBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/summ_again_btn.png");
			retryButton = Button2.create(retryBitmaps);
			retryButton.setListener(this);
			retryButton.tag = 4101;
			retryButton.setPosition(screenWidth - retryButton.getWidth() - 10, screenHeight
					- retryButton.getHeight() - 10+100);
			addChild(retryButton);
			menu.add(retryButton);
			retryButton.startAnimation( buttonAction);
		}else{
			Bitmap[] nextBitmaps = new Bitmap[3];
			nextBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/summ_continue.png");
			nextButton = Button2.create(nextBitmaps);
			nextButton.setListener(this);
			nextButton.tag = 4111;
			nextButton.setPosition(screenWidth - nextButton.getWidth() - 10, screenHeight
					- nextButton.getHeight() - 10+100);
			addChild(nextButton);
			menu.add(nextButton);
			nextButton.startAnimation(buttonAction);
			// Next is hidden on the last level, on slot 0 with no gold tickets, and in survival
			// mode with spareFlag 1.
			if(GameState.getInstance().slotFlag==GameDataManager.getInstance().levels.size()-1){
				nextButton.setVisible(false);
			}
			if(GameState.getInstance().slotFlag==0&&GameState.getInstance().goldTicketNum<=0){
				nextButton.setVisible(false);
			}
			if(mode == modeSurvive&&GameState.getInstance().spareFlag==1){
				nextButton.setVisible(false);
			}
			int roleId = ((LevelInfo) GameDataManager
					.getInstance().getLevel(
							GameState.getInstance().slotFlag)).roleId;
			// Ownership is set and saved before the layer is added, so the owned == 0 test fails
			// on later passes for the same role.
			if(roleId>=0 && GameState.getInstance().roles[roleId].owned == 0)
			{
				GameState.getInstance().roles[roleId].owned = 1;
				GameState.getInstance().saveRoleInfo(true, roleId);
				unlockLayer = new LotteryResultLayer(this, roleId);
				addChild(unlockLayer, 99);
			}
			
		}
	}

	public final void hideVip() {
		// vipButton exists only after the non-VIP branch of showCoinReward has run.
		vipButton.setVisible(false);
		
	}
}
