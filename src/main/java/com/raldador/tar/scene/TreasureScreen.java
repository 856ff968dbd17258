/*
 * Runs a treasure-draw screen: reset builds a paged grid with one card per prize entry, the paid
 * and free draw buttons, page arrows and a six-hour free-draw countdown. A button press sets mode
 * (3 free, 4 single, 5 four-card, 7 VIP free), and startRound picks the rewards, credits them to
 * GameState and builds hidden result cards into cardBgList and cardIconList. When the button-layer
 * tween ends, onMotionFinished moves state to spinning. Each later show call then steps animTick
 * to flip and reveal the cards and sets state 6. The continue button removes the result cards,
 * resetCards returns state to idle, and onTouch passes touches only to the button groups the
 * current state allows.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.util.Log;

import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.SoundManager;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GambleConfig;
import com.raldador.tar.data.GambleEntry;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;

import app.anim.BitmapFontText;
import app.anim.FloatTween;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.OverlayLayer;
import app.anim.PositionTween;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.Tween;
import app.anim.WrappedMotion;
import app.sprite.AnimatedSprite;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Acts as its own button listener and motion listener, so every draw button and the button-layer
 * tween report back to onEvent and onMotionFinished on this instance.
 */
public final class TreasureScreen extends SceneNode implements
		Component, EventListener, MotionListener {
	
	/**
	 * External callback. The close button reports to it directly, onEvent forwards draw presses
	 * when gold is short, and it also receives notifications 4157 and 4121.
	 */
	private EventListener listener;
	
	private SceneNode rootLayer;
	/**
	 * Result-card backgrounds in slot order. show reads indexes 0 to 3 by slot, so the order of
	 * adds in buildCard and startRound must match the slot index.
	 */
	private ArrayList cardBgList;
	private ArrayList  cardIconList;
	private Button2 continueButton;
	/**
	 * Kept in its own group because onTouch hands every touch to it, whatever the state.
	 */
	private ButtonManager continueGroup;
	private ImageSprite freeButtonSprite;
	private SceneNode buttonLayer;
	private ButtonManager buttonGroup;//关闭按钮和VIP查看按钮组成的组
	private Button2 closeButton;//关闭按钮
	private Button2 oneTimeButton;//一次抽奖按钮
	private Button2 fourTimeButton;//四次抽奖按钮
	private Button2 freeButton;//免费抽奖按钮
	private ButtonManager buttonGroupAll;//抽奖按钮和左右旋转按钮组成的组
	private Button2 leftArrowButton;//左按钮
	private Button2 rightArrowButton;//右按钮
	private FrameSprite leftArrowAnim;//左旋转按钮动画
	private FrameSprite rightArrowAnim;//右旋转按钮动画
	private FrameSprite coinAnim;//金币旋转动画
	/**
	 * Only buildCard and the show timeline branch on this value: 3 and 4 use one centred result
	 * card, while 5 and 7 use four.
	 */
	private int mode; //3免费,4一次,5四次,7VIP免费
	private FrameSprite exitAnim;//红色退出按钮动画
	private float screenWidth;
	private float screenHeight;

	private float frameWidth;
	private float frameHeight;

	/**
	 * Index of the visible page in cardContainers. Page p holds prize entries 4p to 4p+3.
	 */
	private int selectedIndex=0;
	private SceneNode[] cardContainers;//每页存放最多4张牌的组
	private ArrayList prizes;
	private ImageSprite[] cardSprites;//所有奖励牌
	private ImageSprite[] cardInners;//牌上的奖励图标
	private float[] cardOffsets;//四张牌的x坐标
	private ImageSprite[] cardFrames;//存放4张翻转后的牌
	private ImageSprite[] cardIcons;//存放4张翻转后牌的icon
	/**
	 * 0 idle, 1 right after a draw starts, 2 once the button-layer tween finishes, 6 once the
	 * result is revealed. onTouch gates button groups on it.
	 */
	private int state;//界面状态
	private Tween moveAction;//按钮层的移动动画
    private ImageSprite glowSprite;//牌上的光圈
    private ImageSprite singleCardBg;//中间的唯一一个牌背景
    private ImageSprite singleCardIcon;//中间的牌的icon
    private BitmapFontText scoreLabel;
    /**
     * Gold shown in scoreLabel. show redraws the label only when this differs from the current
     * gold.
     */
    private int lastScore;
    private BitmapFontText countdownLabel;
    /**
     * Zero until the first countdown tick in show, which only records the time and updates
     * nothing.
     */
    private long lastTickTime;
     private Button2 claimButton;
     private SceneNode cardLayer;
     private SceneNode arrowLayer;
     private SceneNode extraLayer;
    /**
     * resetCards sets this to -1, and show increments it only while spinning, so the first
     * spinning show call sees 0.
     */
    private int animTick;
    /**
     * These constants serve both as state values and as mode values: three, four, five and seven
     * for the draw kinds, the others for the screen state.
     */
    private final int statusIdle = 0;
    private final int statusReady = 1;
    private final int statusSpinning = 2;
    private final int statusFour = 4;
    private final int statusFive = 5;
    private final int statusThree = 3;
    private final int statusSix = 6;
    private final int statusSeven = 7;
    /**
     * 1 while the free button is available, 0 while the countdown runs. show polls the clock only
     * when this is 0.
     */
    private int phase = 0;
    
	/**
	 * reset builds the whole interface at once and may send the guide notification through
	 * listener, so the listener has to be stored first.
	 */
	public TreasureScreen(EventListener callback) {
		
		this.listener = callback;
        reset();
	}
	// 点击界面箭头进行不同宝箱物品间的切换
	private void scrollPage(int dir)
	{
		cardContainers[selectedIndex].setVisible(false);	    
	    selectedIndex += dir;
	    // The page count rounds up: with 10 entries, (10+3)/4 = 3 pages. Going right from page 2
	    // gives 3, which wraps to 0, and going left from 0 gives -1, which wraps to 2.
	    if(selectedIndex >= (prizes.size()+3)/4)
	    {
	        selectedIndex = 0;
	    }
	    else if(selectedIndex == -1)
	    {
	        selectedIndex = (prizes.size()+3)/4-1;
	    }
	    String msg = "::"+selectedIndex;
	    GameFlags.reportLeak();
	    cardContainers[selectedIndex].setVisible(true);
	}
    
	// 从what开始找一辆未拥有的车作为奖励
	private void pickPrize(int what, int idx) {
		int tmp = what;
		// The first car whose carId is not 1 is marked owned (carId 1) and saved, and the loop
		// stops there.
		for (; tmp < 7; ++tmp) {
			if (GameState.getInstance().cars[tmp].carId != 1) {
				GameState.getInstance().cars[tmp].carId = 1;
				GameState.getInstance().saveAllCars(true);
				break;
			}
		}
		// Reaching 7 means no car was granted. tmp is reset to 0, which the next test treats as
		// the fallback signal. Callers pass 1, 2 or 4, so a granted car index is never 0.
		if (tmp >= 7) {
			tmp = 0;
		}
		if (tmp > 0) {
			for (int i = 0; i < prizes.size(); ++i) {
				if (((GambleEntry) prizes.get(i)).weight == tmp) {
					buildCard(i, idx);
					return;
				}
			}
			return;
		}
		//没有可送的车时按权重抽取
		buildCard(pickWeightedIndex(), idx);
		
	}
    
    /**
     * Free draws unlock after six whole hours since indianaTime. An elapsed time of 21,599,999 ms
     * divides to 5 hours, so the result is false. At 21,600,000 ms it is 6, so the result is true.
     */
    private static boolean isFreeReady(long curTime) {
        long period = curTime - GameState.getInstance().indianaTime;
        long passedHours = period / 3600000;
        return passedHours >= 6;
	}
    
	/**
	 * Builds the hidden result card for prize entry entryIdx. The chance field selects the reward
	 * artwork, and weight is the amount shown or the car index. In modes 3 and 4 the card goes to
	 * singleCardBg and index is ignored. In modes 5 and 7 it fills slot index of cardFrames and
	 * cardIcons.
	 */
	private void buildCard(int entryIdx, int index) {
		//mode为4或3时只生成中间一张牌，为5或7时生成四张牌
		if(mode == 4||mode == 3){
		//找到所抽中的奖励类型
		int type = ((GambleEntry) prizes.get(entryIdx)).chance;
		
		singleCardBg = new ImageSprite("UI/duobao_pai_bg.png");
		singleCardBg.setPosition(screenWidth / 2, screenHeight / 2 - 20);
		
		// Coin reward: the number label sits right of the small coin image, both near the card's
		// lower edge.
		if(type == 0){
			
				singleCardIcon = new ImageSprite("UI/duobao_jinbi.png");
				ImageSprite coin2 = new ImageSprite("UI/duobao_jinbi2.png");
				BitmapFontText rewardText = new BitmapFontText("UI/duobao_num.png", ""+((GambleEntry)prizes.get(entryIdx)).weight, 10);	
				rewardText.setPosition(coin2.getWidth() / 2, singleCardBg.getHeight() / 2 - rewardText.getHeight() / 2+ 2);
				singleCardIcon.addChild(rewardText);
				coin2.setPosition(- rewardText.getWidth() / 2, rewardText.getY());
				singleCardIcon.addChild(coin2);
			
		}else if(type == 1){
			singleCardIcon = new ImageSprite("UI/duobao_huojian.png");
			// Two-digit amounts start 12 px in from the card's left edge instead of 20. Weight 5
			// gives 20 and weight 15 gives 12, leaving room for the longer number.
			int xx = ((GambleEntry) prizes.get(entryIdx)).weight >= 10 ? 12 : 20;
			ImageSprite daodan = new ImageSprite("UI/duobao_daodan.png");
			daodan.setPosition(xx - singleCardBg.getWidth()/2 + daodan.getWidth()/2, singleCardBg.getHeight() / 2 - daodan.getHeight() / 2 + 2);
			singleCardIcon.addChild(daodan);
			ImageSprite xSprite = new ImageSprite("UI/duobao_x.png");
			xSprite.setPosition(daodan.getX() + daodan.getWidth() / 2 + xSprite.getWidth() / 2, daodan.getY());
			singleCardIcon.addChild(xSprite);
			BitmapFontText xNumText = new BitmapFontText("UI/duobao_num.png", ""+((GambleEntry)prizes.get(entryIdx)).weight, 10);	
			xNumText.setPosition(xSprite.getX() + xSprite.getWidth() / 2 + xNumText.getWidth() / 2, xSprite.getY());
			singleCardIcon.addChild(xNumText);
			
		}else if(type == 2){
			singleCardIcon = new ImageSprite("UI/duobao_jisu.png");
			int xx = ((GambleEntry) prizes.get(entryIdx)).weight >= 10 ? 12 : 20;
			ImageSprite jisu = new ImageSprite("UI/duobao_jisu2.png");
			jisu.setPosition(xx - singleCardBg.getWidth()/2 + jisu.getWidth()/2, singleCardBg.getHeight() / 2 - jisu.getHeight() / 2 + 2);
			singleCardIcon.addChild(jisu);
			ImageSprite xSprite = new ImageSprite("UI/duobao_x.png");
			xSprite.setPosition(jisu.getX() + jisu.getWidth() / 2 + xSprite.getWidth() / 2, jisu.getY());
			singleCardIcon.addChild(xSprite);
			BitmapFontText xNumText = new BitmapFontText("UI/duobao_num.png", ""+((GambleEntry)prizes.get(entryIdx)).weight, 10);	
			xNumText.setPosition(xSprite.getX() + xSprite.getWidth() / 2 + xNumText.getWidth() / 2, xSprite.getY());
			singleCardIcon.addChild(xNumText);
			
		}else if(type == 3){
			// Car reward: an empty container holds the scaled car image and its name image, both
			// looked up by car index in GameDataManager.
			singleCardIcon = new ImageSprite();
			singleCardIcon.reset();
			int carId = ((GambleEntry)prizes.get(entryIdx)).weight;
			ImageSprite car = new ImageSprite("UI/" + ((CarInfo) GameDataManager.getInstance().cars.get(carId)).tag);
			car.setScale(0.4f);	
			car.setPosition(0, 0);
			singleCardIcon.addChild(car);
			ImageSprite carName = new ImageSprite("UI/" + ((CarInfo) GameDataManager.getInstance().cars.get(carId)).carName);
			carName.setPosition(0, singleCardBg.getHeight() / 2 - carName.getHeight() / 2+5);
			carName.setScale(0.6f);
			singleCardIcon.addChild(carName);
			
		}
		// Raises the icon 20 px above the card centre, the same offset the grid cards use.
		singleCardIcon.setPosition(0, -20);
		singleCardBg.addChild(singleCardIcon);
		rootLayer.addChild(singleCardBg);
		// Stays hidden until tick 4 of the show timeline makes it visible.
		singleCardBg.setVisible(false);
		cardBgList.add(singleCardBg);
		cardIconList.add(singleCardIcon);
		}
		else if(mode == 5||mode == 7){
		//找到所抽中的奖励类型
		int type = ((GambleEntry) prizes.get(entryIdx)).chance;
		
		// Each of the four frames starts stacked at the screen centre. At tick 15 show slides each
		// one out to its slot's x offset.
		cardFrames[index] = new ImageSprite("UI/duobao_pai_bg.png");
		cardFrames[index].setPosition(screenWidth / 2, screenHeight / 2 - 5);
		
		if(type == 0){
			
				cardIcons[index] = new ImageSprite("UI/duobao_jinbi.png");
				ImageSprite coin2 = new ImageSprite("UI/duobao_jinbi2.png");
				BitmapFontText rewardText = new BitmapFontText("UI/duobao_num.png", ""+((GambleEntry)prizes.get(entryIdx)).weight, 10);	
				rewardText.setPosition(coin2.getWidth() / 2, cardFrames[index].getHeight() / 2 - rewardText.getHeight() / 2+ 2);
				cardIcons[index].addChild(rewardText);

				coin2.setPosition(- rewardText.getWidth() / 2, rewardText.getY());
				cardIcons[index].addChild(coin2);
		
			
		}else if(type == 1){
			cardIcons[index] = new ImageSprite("UI/duobao_huojian.png");
			int xx = ((GambleEntry) prizes.get(entryIdx)).weight >= 10 ? 12 : 20;
			ImageSprite daodan = new ImageSprite("UI/duobao_daodan.png");
			daodan.setPosition(xx - cardFrames[index].getWidth()/2 + daodan.getWidth()/2, cardFrames[index].getHeight() / 2 - daodan.getHeight() / 2 + 2);
			cardIcons[index].addChild(daodan);
			ImageSprite xSprite = new ImageSprite("UI/duobao_x.png");
			xSprite.setPosition(daodan.getX() + daodan.getWidth() / 2 + xSprite.getWidth() / 2, daodan.getY());
			cardIcons[index].addChild(xSprite);
			BitmapFontText xNumText = new BitmapFontText("UI/duobao_num.png", ""+((GambleEntry)prizes.get(entryIdx)).weight, 10);	
			xNumText.setPosition(xSprite.getX() + xSprite.getWidth() / 2 + xNumText.getWidth() / 2, xSprite.getY());
			cardIcons[index].addChild(xNumText);
		
			
		}else if(type == 2){
			cardIcons[index] = new ImageSprite("UI/duobao_jisu.png");
			int xx = ((GambleEntry) prizes.get(entryIdx)).weight >= 10 ? 12 : 20;
			ImageSprite jisu = new ImageSprite("UI/duobao_jisu2.png");
			jisu.setPosition(xx - cardFrames[index].getWidth()/2 + jisu.getWidth()/2, cardFrames[index].getHeight() / 2 - jisu.getHeight() / 2 + 2);
			cardIcons[index].addChild(jisu);
			ImageSprite xSprite = new ImageSprite("UI/duobao_x.png");
			xSprite.setPosition(jisu.getX() + jisu.getWidth() / 2 + xSprite.getWidth() / 2, jisu.getY());
			cardIcons[index].addChild(xSprite);
			BitmapFontText xNumText = new BitmapFontText("UI/duobao_num.png", ""+((GambleEntry)prizes.get(entryIdx)).weight, 10);	
			xNumText.setPosition(xSprite.getX() + xSprite.getWidth() / 2 + xNumText.getWidth() / 2, xSprite.getY());
			cardIcons[index].addChild(xNumText);
			
		}else if(type == 3){
			cardIcons[index] = new ImageSprite();
			cardIcons[index].reset();
			int carId = ((GambleEntry)prizes.get(entryIdx)).weight;
			ImageSprite car = new ImageSprite("UI/" + ((CarInfo) GameDataManager.getInstance().cars.get(carId)).tag);
			car.setScale(0.4f);	
			car.setPosition(0, 0);
			cardIcons[index].addChild(car);
			ImageSprite carName = new ImageSprite("UI/" + ((CarInfo) GameDataManager.getInstance().cars.get(carId)).carName);
			carName.setPosition(0, cardFrames[index].getHeight() / 2 - carName.getHeight() / 2+5);
			carName.setScale(0.6f);
			cardIcons[index].addChild(carName);
			
		}
		cardIcons[index].setPosition(0, -20);
		cardFrames[index].addChild(cardIcons[index]);
		rootLayer.addChild(cardFrames[index]);
		cardFrames[index].setVisible(false);
		cardBgList.add(cardFrames[index]);
		cardIconList.add(cardIcons[index]);
	}
	}
	//免费抽奖：先按引导条件发奖，否则按权重随机抽取
	private void runDraw(int idx) {
		// The lifetime draw total counts a four-card draw as four. It is read before
		// lotteryFreeNum is incremented, so it excludes this draw.
		int total = GameState.getInstance().lotteryOneNum + GameState.getInstance().lotteryFourNum * 4+  GameState.getInstance().lotteryFreeNum;
		
		GameState.getInstance().lotteryFreeNum++;
		
		// The very first free draw always pays a fixed 10000 gold and sets tarGuide[5] so this
		// happens once.
		if (GameState.getInstance().tarGuide[5] == 0) {
			GameState.getInstance().tarGuide[5] = 1;
			GameState.getInstance().saveTarGuide(true);
			showReward(10000);
		} else if (GameState.getInstance().indianaGuide[6] > 0 && total - GameState.getInstance().indianaGuide[6] >= 4){
			GameState.getInstance().indianaGuide[6] = -1;
			pickPrize(4, idx);
		}else if (GameState.getInstance().indianaGuide[5] > 0 && total - GameState.getInstance().indianaGuide[5] >= 4){
			GameState.getInstance().indianaGuide[5] = -1;
			pickPrize(2, idx);
		} else if (GameState.getInstance().indianaGuide[0] == 0&&total >= 19) {
			GameState.getInstance().indianaGuide[0] = 1;
			pickPrize(1, idx);
		} else {
			//生成的随机的奖励的种类
			int count = 0;
			// The weight sum here uses type, unlike pickWeightedIndex, which uses amount. Owned
			// cars are not excluded.
			for (int i = 0; i < prizes.size(); ++i) {
				count += ((GambleEntry) prizes.get(i)).type;
			}
			
			int t = (int) (Math.random() * count);
			GameFlags.reportLeak();
			int i = 0;
			for (i = 0; i < prizes.size(); ++i) {
				// Subtracts each weight until t no longer exceeds one. With weights [5,3] and t =
				// 6, entry 0 leaves t = 1 and entry 1 is picked. With t = 5, entry 0 is picked,
				// since 5 is not less than 5.
				if (((GambleEntry) prizes.get(i)).type < t) {
					t -= ((GambleEntry) prizes.get(i)).type;
				} else {
					int type = ((GambleEntry) prizes.get(i)).chance;
					if (type == 0) {//金币类
						GameState.getInstance().addGold(
								((GambleEntry) prizes.get(i)).weight);
						GameState.getInstance().saveGold(true);
					} else if (type == 1) {//炸弹类
						GameState.getInstance().tryAddMissile(
								((GambleEntry) prizes.get(i)).weight);
						GameState.getInstance().saveMissile(true);
					} else if (type == 2){//加速类
						GameState.getInstance().tryAddRacing(
								((GambleEntry) prizes.get(i)).weight);
						GameState.getInstance().saveRacing(true);
					} else if (type == 3) {
						GameState.getInstance().cars[((GambleEntry) prizes
								.get(i)).weight].carId = 1;
						GameState.getInstance().saveAllCars(true);
					}
					break;
				}
			}
			// If the loop ran off the end, entry 0 is displayed, although no reward was credited
			// for it in this loop.
			if (i >= prizes.size()) {
				i = 0;
			}
			String indexLog = "::"+i;
			GameFlags.reportLeak();
			buildCard(i, idx);
		}
		
	}
    	/**
    	 * Builds the centred result card for a fixed gold amount and credits that gold right away.
    	 * startRound and runDraw use it for guaranteed rewards.
    	 */
    	private void showReward(int gold) {
		//生成中间牌背景
		singleCardBg = new ImageSprite("UI/duobao_pai_bg.png");
		singleCardBg.setPosition(screenWidth / 2, screenHeight / 2 - 20);
		//生成中间金币牌图标
		singleCardIcon = new ImageSprite("UI/duobao_jinbi.png");
		ImageSprite coin2 = new ImageSprite("UI/duobao_jinbi2.png");
		BitmapFontText rewardText = new BitmapFontText("UI/duobao_num.png", ""+gold, 10);	
		rewardText.setPosition(coin2.getWidth() / 2, singleCardBg.getHeight() / 2 - rewardText.getHeight() / 2 + 2);
		singleCardIcon.addChild(rewardText);
		coin2.setPosition(- rewardText.getWidth() / 2, rewardText.getY());
		singleCardIcon.addChild(coin2);
		
		singleCardIcon.setPosition(0, -20);
		singleCardBg.addChild(singleCardIcon);
		rootLayer.addChild(singleCardBg);
		singleCardBg.setVisible(false);
		cardBgList.add(singleCardBg);
		cardIconList.add(singleCardIcon);
		// The gold is added and saved as soon as the card is built, before any animation shows it.
		GameState.getInstance().addGold(gold);
		GameState.getInstance().saveGold(true);
	}
	
    	/**
    	 * Creates the countdown badge left of the single-draw button, with a label showing time
    	 * until the next free draw. show updates the label text each second.
    	 */
    	private void updateWorldY()
    	{
    			//生成免费倒计时按钮
    			freeButtonSprite = new ImageSprite("UI/duobao_mfjs_btn.png");	
    		    // The offsets are in buttonLayer coordinates, whose origin is the screen centre.
    		    freeButtonSprite.setPosition(oneTimeButton.getX() - freeButtonSprite.getWidth() / 2 - 40, oneTimeButton.getY() +  freeButtonSprite.getHeight() / 2);
    		    buttonLayer.addChild(freeButtonSprite);
    		    countdownLabel = new BitmapFontText("UI/select_score_lable.png", formatCountdown(), 11);
    		    countdownLabel.setPosition(0, countdownLabel.getHeight() - 10);
    		    freeButtonSprite.addChild(countdownLabel);
    	}
    	/**
    	 * Returns the time left in the six-hour wait as HH:mm:ss. With 1 hour elapsed, 21,600,000
    	 * - 3,600,000 = 18,000,000 ms, shown as 05:00:00.
    	 */
    	private static String formatCountdown() {
    		long remaining = 3600*6*1000 - (System.currentTimeMillis() - GameState
			.getInstance().indianaTime);    		
    		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    		// Formatting in GMT0 makes a millisecond span read as hours, minutes and seconds, with
    		// no shift from the device's time zone.
    		sdf.setTimeZone(TimeZone.getTimeZone("Etc/GMT0"));
    		Calendar cd = Calendar.getInstance();
    		// setTimeInMillis on the next line replaces this value, so the formatted time comes
    		// only from remaining.
    		cd.set(0, 0, 0, 0, 0, 0);
    		cd.setTimeInMillis(remaining);
    		return sdf.format(cd.getTime());
    	}
    	
	
	// 开始抽奖
	private void startRound() {
		// Only the first four indexes act, so this nudges the four cards of the visible page with
		// a short tween.
		for(int i=0;i<cardSprites.length;i++)
		{
			if(i<4)
			{
				  LinearTween move;
				  move = new LinearTween(0.5f, 0, -5);
		
				  cardSprites[selectedIndex*4+i].startAnimation(move);
			}
		}
		// The reported value is mode minus two: 1 for free, 2 for single, 3 for four-card and 5
		// for VIP free.
		GameFlags.reportEmigrate("ran("+(mode-2)+")");
		// New lists per round. The show timeline and the continue handler index these by slot.
		cardBgList = new ArrayList();
		cardIconList = new ArrayList();
		
		int indianRoundsPassed = GameState.getInstance().lotteryOneNum + GameState.getInstance().lotteryFourNum * 4+  GameState.getInstance().lotteryFreeNum;
		
		if (mode == statusFour) {
			GameState.getInstance().lotteryOneNum++;//单次抽奖数加1
			// After the increment, the third and fourth single draws pay a fixed 20000 gold
			// instead of a random reward.
			if(GameState.getInstance().lotteryOneNum==3||GameState.getInstance().lotteryOneNum==4)//抽满3次或4次限定奖励
			{showReward(20000);
			}else{
				if (GameState.getInstance().indianaGuide[6] > 0 && indianRoundsPassed - GameState.getInstance().indianaGuide[6] >= 4){
					GameState.getInstance().indianaGuide[6] = -1;
					pickPrize(4, 0);
				}else if (GameState.getInstance().indianaGuide[5] > 0 && indianRoundsPassed - GameState.getInstance().indianaGuide[5] >= 4){
					GameState.getInstance().indianaGuide[5] = -1;
					pickPrize(2, 0);
				} else if (GameState.getInstance().indianaGuide[0] == 0&&indianRoundsPassed >= 19) {
					GameState.getInstance().indianaGuide[0] = 1;
					pickPrize(1, 0);
				} else {
					int idx = pickWeightedIndex();
					buildCard(idx, 0);	
				}
			}
			
		} else if(mode == statusFive){
			
			GameState.getInstance().lotteryFourNum++;
			// Four slots filled by index i through buildCard.
			cardFrames=new ImageSprite[4];
			cardIcons=new ImageSprite[4];
			for (int i = 0; i < 4; ++i) {
				
				if (GameState.getInstance().indianaGuide[6] > 0 && indianRoundsPassed - GameState.getInstance().indianaGuide[6] >= 4){
					GameState.getInstance().indianaGuide[6] = -1;
					pickPrize(4, i);
				}else if (GameState.getInstance().indianaGuide[5] > 0 && indianRoundsPassed - GameState.getInstance().indianaGuide[5] >= 4){
					GameState.getInstance().indianaGuide[5] = -1;
					pickPrize(2, i);
				} else if (GameState.getInstance().indianaGuide[0] == 0&&indianRoundsPassed >= 19) {
					GameState.getInstance().indianaGuide[0] = 1;
					pickPrize(1,i);
				} else {
					int idx = pickWeightedIndex();
					buildCard(idx, i);	
				}
				
			}
		}else if(mode == statusThree)
		{
			runDraw(0);
		}else if(mode == statusSeven)
		{
			GameState.getInstance().lotteryFourNum++;
			cardFrames=new ImageSprite[4];
			cardIcons=new ImageSprite[4];
			// A VIP whose tarGuide[5] is still 0 gets a fixed 10000-gold card in the first slot
			// only, because the flag is set inside this branch. The other slots go through
			// runDraw, which also increments lotteryFreeNum.
			for (int i = 0; i < 4; ++i) {
				if (GameState.getInstance().tarGuide[5] == 0 && GameState.getInstance().getVipLevel() > 0) {
					
					cardFrames[i]= new ImageSprite("UI/duobao_pai_bg.png");
					cardFrames[i].setPosition(screenWidth / 2, screenHeight / 2 - 5);
					
					cardIcons[i] = new ImageSprite("UI/duobao_jinbi.png");
					ImageSprite coin2 = new ImageSprite("UI/duobao_jinbi2.png");
					BitmapFontText rewardText = new BitmapFontText("UI/duobao_num.png", ""+10000, 10);	
					rewardText.setPosition(coin2.getWidth() / 2, cardFrames[i].getHeight() / 2 - rewardText.getHeight() / 2+ 2);
					cardIcons[i].addChild(rewardText);

					coin2.setPosition(- rewardText.getWidth() / 2, rewardText.getY());
					cardIcons[i].addChild(coin2);
					cardIcons[i].setPosition(0, -20);
					
					cardFrames[i].addChild(cardIcons[i]);
					rootLayer.addChild(cardFrames[i]);
					cardFrames[i].setVisible(false);
					cardBgList.add(cardFrames[i]);
					cardIconList.add(cardIcons[i]);
					GameState.getInstance().tarGuide[5] = 1;
					GameState.getInstance().addGold(10000);
					GameState.getInstance().saveTarGuide(false).saveGold(true);
					continue;
				}
				else{
					runDraw(i);
					}
            }
		}
		// The counters are saved after all rewards are built, so one round's changes are written
		// together.
		GameState.getInstance().saveLotteryFreeNum().saveLotteryOneNum().saveIndianaGuide(false).saveLotteryFourNum();
		if (exitAnim != null) {
			exitAnim.setVisible(false);
		}
		// The button layer slides, and when the tween finishes it calls onMotionFinished, which
		// hides the arrows and sets state to spinning.
		moveAction = new PositionTween(0.5f, 0f, (byte) 0);
		moveAction.setListener(this);
		buttonLayer.startAnimation(moveAction);

	}
	
	/**
	 * Weighted draw over prize entries, using amount as weight and skipping cars already owned. It
	 * credits and saves the chosen reward and returns the entry index to display.
	 */
	private int pickWeightedIndex() {
		int count = 0;
		for (int i = 0; i < prizes.size(); ++i) {
			// An entry counts if it is not a car, or if its car is not owned yet. Owned cars add
			// nothing to the weight total.
			if (((GambleEntry) prizes.get(i)).chance != 3
					|| GameState.getInstance().cars[((GambleEntry) prizes.get(i)).weight].carId != 1)
				count += ((GambleEntry) prizes.get(i)).amount;
		}
		
		GameFlags.reportLeak();
		int t = (int) (Math.random() * count);
		GameFlags.reportLeak();
		int i = 0;
		boolean found = false;
		int foundIdx = 0;
		// Once single draws plus four times the four-card draws exceed 40, the next draw grants a
		// car from the pool. indianaGuide[3] is set and saved so this happens only once.
		if (GameState.getInstance().indianaGuide[3] == 0
				&& GameState.getInstance().lotteryOneNum
						+ GameState.getInstance().lotteryFourNum * 4 > 40) {
			//抽奖次数达到后赠送奖池中未拥有的车辆，只触发一次
			GameState.getInstance().indianaGuide[3] = 1;
			GameState.getInstance().saveIndianaGuide(true);
			// Each unowned car entry with nonzero amount is marked owned and saved, and foundIdx
			// ends on the last such entry. That entry's card is returned without a random pick.
			for (int j = 0; j < prizes.size(); ++j) {
				if (((GambleEntry) prizes.get(j)).chance == 3
						&& ((GambleEntry) prizes.get(j)).amount > 0
						&& GameState.getInstance().cars[((GambleEntry) prizes
								.get(j)).weight].carId != 1) {
					GameState.getInstance().cars[((GambleEntry) prizes.get(j)).weight].carId = 1;
					GameState.getInstance().saveAllCars(true);
					found = true;
					foundIdx = j;
				}
			}
		}
		if (found) {
			i = foundIdx;
		} else {
			// Owned cars and zero-amount entries are skipped. The rest are walked, subtracting
			// amounts until t fits. With amounts [5,0,3] and t = 6, entry 0 leaves t = 1, entry 1
			// is skipped and entry 2 is chosen.
			for (i = 0; i < prizes.size(); ++i) {
				if (((GambleEntry) prizes.get(i)).chance == 3
						&& GameState.getInstance().cars[((GambleEntry) prizes
								.get(i)).weight].carId == 1)
					continue;
				if (((GambleEntry) prizes.get(i)).amount == 0)
					continue;
				if (((GambleEntry) prizes.get(i)).amount < t) {					
					t -= ((GambleEntry) prizes.get(i)).amount;					
				} else {
					int type = ((GambleEntry) prizes.get(i)).chance;				
					
					if (type == 0) {
						GameState.getInstance().addGold(
								((GambleEntry) prizes.get(i)).weight);
						GameState.getInstance().saveGold(true);
					} else if (type == 1) {
						GameState.getInstance().tryAddMissile(
								((GambleEntry) prizes.get(i)).weight);
						GameState.getInstance().saveMissile(true);
					} else if (type == 2){
						GameState.getInstance().tryAddRacing(
								((GambleEntry) prizes.get(i)).weight);
						GameState.getInstance().saveRacing(true);
					} else if (type == 3) {
						GameState.getInstance().cars[((GambleEntry) prizes
								.get(i)).weight].carId = 1;
						GameState.getInstance().saveAllCars(true);

					}
					
					break;
				}
			}
			// Running past the end returns entry 0 without crediting it.
			if (i >= prizes.size()) {
				i = 0;
			}
		}
		String indexLog = "::"+i;
		GameFlags.reportLeak();
		return i;
	}
	
	/**
	 * Returns the screen to idle after a draw: grid cards are re-laid out, the visible page is
	 * restored, arrows are shown again and the continue button and glow are hidden.
	 */
	private void resetCards(){
		
		cardOffsets = new float[4];
		for(int i=0;i<cardOffsets.length;i++){
			// Four slot x offsets, symmetric about the page centre and spaced one card width plus
			// 8 apart. With width 100 they are -162, -54, 54 and 162.
			cardOffsets[i] = -3 * cardSprites[0].getWidth() / 2  - 12 + 8 * i + cardSprites[0].getWidth() * i;
		}

		for(int i=0;i<cardSprites.length;i++){	
			int a=i%4;		
				// Card i goes to slot i % 4 of its own page container.
				cardSprites[i].setPosition(cardOffsets[a], -5);	
		}
		cardContainers[selectedIndex].setVisible(true);
		cardContainers[(selectedIndex+1)%2].setVisible(false);
	    
		buttonLayer.setScale(1);
		arrowLayer.setVisible(true);
			
		continueButton.setVisible(false);
		glowSprite.setVisible(false);
		glowSprite.setScale(0.8f);
		// A free draw hides the free button here. The countdown in show makes it visible again
		// after six hours.
		if(mode==3||mode==7){
		    freeButton.setVisible(false);
		}
		// Setting state to 0 re-enables the draw buttons in onTouch, and -1 restarts the reveal
		// timeline for the next round.
		animTick = -1;
		state=0;
		
	}
	
	@Override
	public final void reset() {
		super.reset();
		
    
		screenWidth = ScreenManager.getInstance().getWidth();
		screenHeight = ScreenManager.getInstance().getHeight();
		 
		 // Prize entries come from the shared GambleConfig list. Grid cards, draws and hide all
		 // index this same list.
		 prizes =  GambleConfig.getInstance().entries;
		
		 //生成下层背景
		RectSprite background = new RectSprite(0, 0, (int)ScreenManager.getInstance().getWidth(), (int)ScreenManager.getInstance().getHeight());
		
		this.addChild(background);
		
		// A semi-transparent full-screen rectangle dims whatever is behind the screen.
		background.setAlpha(0.75f);
		rootLayer = new SceneNode();
		rootLayer.reset();
		rootLayer.setPosition(0, 0);
		this.addChild(rootLayer);
		//生成包的背景
		ImageSprite bag = new ImageSprite("UI/duobao_kuang_bg.png");
		bag.setPosition(screenWidth / 2, screenHeight / 2);
		rootLayer.addChild(bag);
		buttonGroup = new ButtonManager();
		//生成下面的王冠图片
		ImageSprite tagSprite = new ImageSprite("UI/vip_font.png");
		tagSprite.setPosition(bag.getX(), bag.getY()+178);
		rootLayer.addChild(tagSprite);
		// The claim button exists only for players with no VIP level. onEvent answers it with
		// notification 4157, and updateWorldX hides it.
		if(GameState.getInstance().getVipLevel() <= 0) {
			claimButton = Button2.create(new Bitmap[] { BitmapCache.getInstance()
		    		.getBitmap("UI/vip_djck.png") });
			claimButton.setPosition(584, 386);
			rootLayer.addChild(claimButton);
			claimButton.setListener(this);
			buttonGroup.add(claimButton);
		}
		frameWidth = bag.getWidth();
		frameHeight = bag.getHeight();
		lastScore = GameState.getInstance().getGold();
		scoreLabel = new BitmapFontText("UI/select_score_lable.png", "" + lastScore, 11);
		scoreLabel.setPosition(scoreLabel.getWidth() / 2 - 250, scoreLabel.getHeight() - bag.getHeight() / 2 + 10);
		bag.addChild(scoreLabel);
		closeButton = Button2
				.create(new ImageSprite("UI/duobao_x_btn.png"));		 
		closeButton
				.setBounds((int) (closeButton.getX() - 25),
						(int) (closeButton.getY() - 25), 50, 50);
		// Close presses go straight to the external listener with tag 4120. onEvent here only logs
		// them.
		closeButton.setListener(listener);
		closeButton.tag = 4120;
		closeButton.setPosition(screenWidth / 2 + frameWidth / 2 - 68 + closeButton.getWidth() / 2, screenHeight / 2
				- frameHeight / 2 - 2 + closeButton.getHeight() / 2);
		rootLayer.addChild(closeButton);			
		buttonGroup.add(closeButton);

		// Child positions in this layer are relative to the screen centre. The button bounds below
		// are computed in screen coordinates so touches line up.
		buttonLayer = new SceneNode();
		buttonLayer.reset();
		buttonLayer.setPosition(screenWidth / 2, screenHeight / 2);
		rootLayer.addChild(buttonLayer);
		buttonGroupAll = new ButtonManager();
		this.addChild(buttonLayer);
			
		//生成一次抽奖的按钮
		oneTimeButton = Button2.create(new Bitmap[] { BitmapCache.getInstance()
				.getBitmap("UI/duobao_1ci_btn.png"), null, null });
		oneTimeButton.setListener(this);
		oneTimeButton.tag = 0x100e;
		oneTimeButton.setPosition(-oneTimeButton.getWidth() / 2, frameHeight / 5-2);
		oneTimeButton.setBounds((int)(screenWidth / 2),
				(int)(screenHeight / 2 + frameHeight / 5 - 27 - oneTimeButton.getHeight() / 2),
				oneTimeButton.getWidth(),
				oneTimeButton.getHeight());
		buttonLayer.addChild(oneTimeButton);
		buttonGroupAll.add(oneTimeButton);
		//生成免费按钮
		long curTime = System.currentTimeMillis();
		// The free button appears if no free draw was ever made (indianaTime 0) or six hours have
		// passed. Otherwise the countdown badge is shown and phase stays 0.
		if (GameState.getInstance().indianaTime == 0||isFreeReady(curTime)) {
		    phase = 1;
			freeButton = Button2.create(new Bitmap[] { BitmapCache.getInstance()
				.getBitmap("UI/duobao_mf_btn.png"), null, null });
			freeButton.setListener(this);
			freeButton.setPosition(oneTimeButton.getX() - freeButton.getWidth() - 40, oneTimeButton.getY() );
			freeButton
			.setBounds(
					(int)(screenWidth / 2 + freeButton.getX()
							+ freeButton.getWidth() * 1.5f+30),
					(int)(screenHeight / 2 + (frameHeight / 5 -12 - oneTimeButton
							.getHeight())),
					freeButton.getWidth(), freeButton.getHeight());
			buttonLayer.addChild(freeButton);
			buttonGroupAll.add(freeButton);
		}
		else
		{
			phase = 0;
			updateWorldY();
		}
		
		//生成四次抽奖的按钮
		
		fourTimeButton = Button2.create(new Bitmap[] { BitmapCache.getInstance()
				.getBitmap("UI/duobao_4ci_btn.png"), null, null });
		fourTimeButton.setListener(this);
		fourTimeButton.tag = 0x100e;
		fourTimeButton.setPosition(oneTimeButton.getWidth() / 2 + 40, oneTimeButton.getY());
		fourTimeButton.setBounds((int)(screenWidth / 2
				+ fourTimeButton.getX() - fourTimeButton.getWidth() / 2),
				(int)(screenHeight / 2 + frameHeight / 5 - 17 - oneTimeButton.getHeight()),
				fourTimeButton.getWidth(), fourTimeButton.getHeight());
		buttonLayer.addChild(fourTimeButton);
		buttonGroupAll.add(fourTimeButton);
		
		
		arrowLayer = new SceneNode();
		arrowLayer.reset();
		rootLayer.addChild(arrowLayer);
		
		// The arrow buttons are invisible 80 by 80 hit areas. Subtracting 40 centres them on the
		// animated arrows placed below.
		leftArrowButton = Button2.create((int)(screenWidth / 2 - frameWidth / 2
				+ 35 - 40), (int)(screenHeight / 2 - 10 - 40), 80, 80);
		leftArrowButton.reset();
		leftArrowButton.setListener(this);
		arrowLayer.addChild(leftArrowButton);		
		buttonGroupAll.add(leftArrowButton);
		

		rightArrowButton = Button2.create((int)(screenWidth / 2 + frameWidth / 2
				- 35 - 40), (int)(screenHeight / 2 - 10 - 40), 80, 80);
		rightArrowButton.reset();
		rightArrowButton.setListener(this);
		arrowLayer.addChild(rightArrowButton);
		buttonGroupAll.add(rightArrowButton);

		SpriteSheet arrowSheet=new SpriteSheet();
		
		arrowSheet.load("UI/anim/select_zuoyou.am");
		Bitmap[] bitmaps=new Bitmap[1];
		bitmaps[0]=BitmapCache.getInstance().getBitmap("UI/anim/select_zuoyou.png");
		AnimatedSprite	animatedSprite =new AnimatedSprite(arrowSheet, bitmaps);
		leftArrowAnim=new FrameSprite(animatedSprite);
		leftArrowAnim.setPosition(screenWidth / 2 - frameWidth / 2
				+ 35, screenHeight/2-10);
		arrowLayer.addChild(leftArrowAnim);
		leftArrowAnim.getAnimation().playAnimation(0);
		
		rightArrowAnim=new FrameSprite(animatedSprite);
		// A negative x scale mirrors the shared arrow animation for the right side.
		rightArrowAnim.setScaleX(-1.0f);
		
		rightArrowAnim.setPosition(screenWidth / 2 + frameWidth / 2
				- 35, screenHeight/2-10);
		arrowLayer.addChild(rightArrowAnim);
		rightArrowAnim.getAnimation().playAnimation(0);
		
		
		SpriteSheet coinSheet=new SpriteSheet();
		
		coinSheet.load("UI/anim/jinbi.am");
		bitmaps=new Bitmap[1];
		bitmaps[0]=BitmapCache.getInstance().getBitmap("UI/anim/JTX.png");
		animatedSprite =new AnimatedSprite(coinSheet, bitmaps);
		
		
		coinAnim=new FrameSprite(animatedSprite);
		coinAnim.setPosition(screenWidth / 2 - frameWidth / 2
				+ 32, screenHeight/2-frameHeight/2+ 25);
		rootLayer.addChild(coinAnim);
		coinAnim.getAnimation().playAnimation(0);
		
		ImageSprite imageSprite = new ImageSprite("UI/duobao_wenzi_text.png");
		imageSprite.setPivot(0, 0);
		imageSprite.setPosition(screenWidth / 2 - frameWidth / 2
				+ 25, screenHeight/2-frameHeight/4);
		arrowLayer.addChild(imageSprite);
		
		
		glowSprite = new ImageSprite("UI/duobao_guang_tex.png");	
		glowSprite.setPosition(screenWidth / 2, screenHeight/2-5);
		rootLayer.addChild(glowSprite);
		// The glow behind revealed cards rotates 360 degrees over 4.5 under a WrappedMotion. show
		// later adds a scale tween when a result appears.
		FloatTween rotate =new FloatTween(4.5f, 360);
		glowSprite.setScale(0.8f);
		WrappedMotion glowAction = new WrappedMotion(rotate);
		glowSprite.startAnimation(glowAction);
		
		int cardNum = prizes.size();
		// One container per page of up to four cards. The count rounds up, so 9 entries give 3
		// pages.
		cardContainers = new SceneNode[(cardNum+3)/4];
		for( int i = 0 ; i < cardContainers.length ; ++i )
		{
			cardContainers[i] = new SceneNode();
			cardContainers[i].reset();
			cardContainers[i].setPosition(screenWidth / 2, screenHeight/2);
			rootLayer.addChild(cardContainers[i]);
		}
		//新建卡牌对象
		cardSprites = new ImageSprite[cardNum];
		cardInners = new ImageSprite[cardNum];
		for (int i = 0; i < cardSprites.length; i++) {
			// Each prize entry gets a grid card whose artwork depends on its chance value, using
			// the same layouts as buildCard.
			int chance = ((GambleEntry)prizes.get(i)).chance;
			
				cardSprites[i] = new ImageSprite("UI/duobao_pai_bg.png");
				
			
			if(chance == 0)
			{
				cardInners[i] = new ImageSprite("UI/duobao_jinbi.png");
				cardInners[i].setPosition(0, -20);
				cardSprites[i].addChild(cardInners[i]);
				ImageSprite coin2 = new ImageSprite("UI/duobao_jinbi2.png");
				BitmapFontText rewardText = new BitmapFontText("UI/duobao_num.png", ""+((GambleEntry)prizes.get(i)).weight, 10);	
				rewardText.setPosition(coin2.getWidth() / 2, cardSprites[i].getHeight() / 2 - coin2.getHeight() / 2 + 2);
				cardInners[i].addChild(rewardText);
				coin2.setPosition(- rewardText.getWidth() / 2, cardSprites[i].getHeight() / 2 - coin2.getHeight() / 2 + 2);
			    cardInners[i].addChild(coin2);
				
			}
			else if(chance == 1)
			{
				cardInners[i] = new ImageSprite("UI/duobao_huojian.png");
				cardInners[i].setPosition(0, -20);
				cardSprites[i].addChild(cardInners[i]);
				int xx = ((GambleEntry) prizes.get(i)).weight < 10 ? 20 : 12;
				ImageSprite daodan = new ImageSprite("UI/duobao_daodan.png");
				daodan.setPosition(xx - cardSprites[i].getWidth()/2 + daodan.getWidth()/2, cardSprites[i].getHeight() / 2 - daodan.getHeight() / 2 + 2);
				cardInners[i].addChild(daodan);
				ImageSprite xSprite = new ImageSprite("UI/duobao_x.png");
				xSprite.setPosition(daodan.getX() + daodan.getWidth() / 2 + xSprite.getWidth() / 2, daodan.getY());
				cardInners[i].addChild(xSprite);
				BitmapFontText xNumText = new BitmapFontText("UI/duobao_num.png", ""+((GambleEntry)prizes.get(i)).weight, 10);	
				xNumText.setPosition(xSprite.getX() + xSprite.getWidth() / 2 + xNumText.getWidth() / 2, xSprite.getY());
				cardInners[i].addChild(xNumText);
				
			}
			else if(chance == 2)
			{
				cardInners[i] = new ImageSprite("UI/duobao_jisu.png");
				cardInners[i].setPosition(0, -20);
				cardSprites[i].addChild(cardInners[i]);
				int xx = ((GambleEntry) prizes.get(i)).weight < 10 ? 20 : 12;
				ImageSprite jisu = new ImageSprite("UI/duobao_jisu2.png");
				jisu.setPosition(xx - cardSprites[i].getWidth()/2 + jisu.getWidth()/2, cardSprites[i].getHeight() / 2 - jisu.getHeight() / 2 + 2);
				cardInners[i].addChild(jisu);
				ImageSprite xSprite = new ImageSprite("UI/duobao_x.png");
				xSprite.setPosition(jisu.getX() + jisu.getWidth() / 2 + xSprite.getWidth() / 2, jisu.getY());
				cardInners[i].addChild(xSprite);
				BitmapFontText xNumText = new BitmapFontText("UI/duobao_num.png", ""+((GambleEntry)prizes.get(i)).weight, 10);	
				xNumText.setPosition(xSprite.getX() + xSprite.getWidth() / 2 + xNumText.getWidth() / 2, xSprite.getY());
				cardInners[i].addChild(xNumText);
				
			}
			else if(chance == 3) {
				int carId = ((GambleEntry) prizes.get(i)).weight;
				cardInners[i] = new ImageSprite();
			    cardInners[i].reset();
			    
			    cardInners[i].setPosition(0, -20);
				cardSprites[i].addChild(cardInners[i]);
			    ImageSprite car = new ImageSprite("UI/" + ((CarInfo) GameDataManager.getInstance().cars.get(carId)).tag);
				car.setScale(0.4f);	
				car.setPosition(0, 0);
				cardInners[i].addChild(car);
				ImageSprite carName = new ImageSprite("UI/" + ((CarInfo) GameDataManager.getInstance().cars.get(carId)).carName);
				carName.setPosition(0, cardSprites[i].getHeight() / 2 - carName.getHeight() / 2+5);
				carName.setScale(0.6f);
				cardInners[i].addChild(carName);
				}
			

			
			// Entry i belongs to page i / 4, so entries 0 to 3 are on page 0.
			cardContainers[i/4].addChild(cardSprites[i]);
			
			// Only page 0 starts visible. scrollPage switches pages later.
			if(i/4 != 0)
			{
				cardContainers[i/4].setVisible(false);
			}
		}
		extraLayer = new SceneNode();
		extraLayer.reset();
		extraLayer.setPosition(screenWidth / 2, screenHeight/2);
		rootLayer.addChild(extraLayer);
		cardLayer = new SceneNode();
		cardLayer.reset();
		cardLayer.setPosition(screenWidth / 2, screenHeight/2);
		rootLayer.addChild(cardLayer);
		
		continueButton = Button2.create(new Bitmap[] { BitmapCache.getInstance()
				.getBitmap("UI/duobao_jx_btn.png"), null, null });
		continueButton.setListener(this);
		continueButton.setPosition(screenWidth / 2 - continueButton.getWidth() / 2, screenHeight / 2 + frameHeight / 5 -12);
		continueGroup = new ButtonManager();
		rootLayer.addChild(continueButton);
		continueGroup.add(continueButton);
		
		
		// resetCards puts state at 0, so draw buttons respond straight away.
		resetCards();
		// Before the first free draw, an overlay with an animated pointer over the free button is
		// sent to the listener as notification 4121.
		if (GameState.getInstance().tarGuide[5] == 0) {
			OverlayLayer ol = new OverlayLayer(freeButton);
			SpriteSheet sheet = new SpriteSheet();
			sheet.load("UI/anim/jiantou.am");
			AnimatedSprite anim = new AnimatedSprite(sheet, new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/anim/jiantou.png")});
			anim.playAnimation(0);
			anim.setX(freeButton.getX()+freeButton.getWidth()/2.0f);
			anim.setY(freeButton.getY()+freeButton.getHeight()/2.0f);
			ol.addOverlay(anim);
			listener.onEvent(new Notification(ol,
					4121));
		}
		
	}
	
	/**
	 * Hides the claim button if it was created.
	 */
	public final void updateWorldX()
	{
		if(claimButton != null)
			claimButton.setVisible(false);
	}
	
    //夺宝界面的事件
	@Override
	public final void onEvent(Notification e) {
		Object source = e.getSource();
		// Only logs here. Closing the screen is handled by the external listener, which receives
		// the same press.
		if (source == closeButton) {
			Log.e("夺宝界面", "退出按钮~~");

		}		
		if (source == claimButton) {
			listener.onEvent(new Notification(
					4157));
		}	
		if(source == oneTimeButton){
			// A single draw costs 7000 gold. startRound runs before the deduction, so a gold
			// reward is credited first. Gold 7000 plus a 500 win gives 7500, then 500 after the
			// charge.
			if (GameState.getInstance().getGold() >= 7000) {
				mode = statusFour;
				startRound();
				
				GameState.getInstance().addGold(-7000);
				GameState.getInstance().saveGold(true);
				state = statusReady;
				
			} else {
				// When gold is short, extraCount takes the value CoinShopDialog.updateWorldX
				// returns, and the press is passed to the external listener.
				GameState.getInstance().getGold();	
				GameState.getInstance().extraCount = CoinShopDialog.updateWorldX();
				listener.onEvent(e);
			}
			

		}
		// A four-card draw costs 26800 gold, charged after startRound in the same way.
		if(source == fourTimeButton){
			if (GameState.getInstance().getGold() >= 26800) {
				mode =  statusFive;
				startRound();			
				GameState.getInstance().addGold(-26800);
				GameState.getInstance().saveGold(true);
				state = statusReady;
			 } else {
					GameState.getInstance().getGold();
					GameState.getInstance().extraCount = CoinShopDialog.updateWorldX();
					listener.onEvent(e);
				}
			
		}
		// Continue restores the grid page and removes this round's result cards. resetCards then
		// returns to idle.
		if(source == continueButton){
			for(int i = 0; i < cardContainers.length; ++i)
			{
				cardContainers[i].setVisible(false);
			}
			cardContainers[selectedIndex].setVisible(true);
			for(int i = 0; i < cardSprites.length; i++)
			{
			    cardSprites[i].setVisible(true);			
			}
			cardBgList.clear();
			cardIconList.clear();
			// Which sprites to remove depends on mode: one centred card for 3 and 4, four frames
			// otherwise.
			if(mode == 4 || mode == 3)
			{
				rootLayer.removeChild(singleCardBg);
				singleCardBg = null;
			}
			else
			{
				for (int i = 0; i < 4; ++i) {
				rootLayer.removeChild(cardFrames[i]);
				}
				cardFrames = null;
			}
			resetCards();
		}
		
		// The visibility check matters because the free button stays in its button group after
		// being hidden.
		if(source == freeButton && freeButton.isVisible()){
		// VIP players get the four-card free draw (mode 7). Others get a single free card (mode
		// 3). No gold is charged for either.
		if(GameState.getInstance().getVipLevel()>0){
			mode = statusSeven;
		}else {
		    mode = statusThree;
		}
			
			startRound();
			state = statusReady;
		}
		// Arrows move one page, with wrap-around in scrollPage.
		if(source == leftArrowButton){
			GameFlags.reportLeak();
			scrollPage(-1);
		}
		
		if(source == rightArrowButton){
			GameFlags.reportLeak();
			scrollPage(1);
		}

	}

	@Override
	public final void onTouch(TouchEvent e) {
		
			if (state == statusIdle) {
				buttonGroupAll.handleTouch(e);
			}
			if (state == statusIdle || state == statusSix) {	
				buttonGroup.handleTouch(e);
			}
							
		
		continueGroup.handleTouch(e);
		
		
	}

	@Override
	public final void onMotionFinished(Motion m) {

		// Only the button-layer tween counts. Other motions reported here are ignored.
		if (m == moveAction) {
			arrowLayer.setVisible(false);
			state = statusSpinning;
		}

	}
	
	@Override
	public final void show() {

		if(exitAnim!=null){
			exitAnim.show();
		}
		buttonGroup.updateAll();
		buttonGroupAll.updateAll();
		continueGroup.updateAll();
		
		if (leftArrowAnim != null) {
			leftArrowAnim.show();
		}
		if (coinAnim != null) {
			coinAnim.show();
		}
		
		// The label is rebuilt only when gold changed, and it is re-centred because its width
		// depends on the digit count.
		if (lastScore != GameState.getInstance().getGold()) {
			lastScore = GameState.getInstance().getGold();
			scoreLabel.setText("" + lastScore);
			scoreLabel.setPosition(scoreLabel.getWidth() / 2 - 250, scoreLabel.getY());
        }
		
		// The reveal is driven by counted show calls, not by time. After animTick reaches 44 the
		// state becomes 6, and further calls do nothing here.
		if (state == statusSpinning) {
			animTick++;
			// Single draw timeline: at 4 the grid is hidden and the result card shown blank, at 8
			// its back is shown, at 40 it turns again, and at 44 the face, icon, glow and continue
			// button appear.
			if (mode == statusFour) {
				// start to change sprites
				if (animTick == 4) {
					for(int i = 0; i < cardContainers.length; ++i)
					{
						cardContainers[i].setVisible(true);
					}
					for(int i = 0; i < cardSprites.length; i++)
					{
						cardSprites[i].setVisible(false);
					}
					
					
						((ImageSprite)cardBgList.get(0)).setVisible(true);
						// This image is used for the turning step at ticks 4 and 40 around the
						// back image of tick 8.
						Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/duobao_pai2_bg.png");
						((ImageSprite)cardBgList.get(0)).setBitmap(bitmap);
						((ImageSprite)cardIconList.get(0)).setVisible(false);
					
					
				}else if (animTick == 8) {
					Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/beimian.png");
						((ImageSprite)cardBgList.get(0)).setBitmap(bitmap);
					

				}else if (animTick == 40) {
					Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/duobao_pai2_bg.png");
					((ImageSprite)cardBgList.get(0)).setBitmap(bitmap);
					

				}else if (animTick == 44) {
					Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/duobao_pai_bg.png");
					((ImageSprite)cardBgList.get(0)).setBitmap(bitmap);
					((ImageSprite)cardIconList.get(0)).setVisible(true);
					// The continue button becomes visible only at the end of the reveal.
					continueButton.setVisible(true);
					glowSprite.setVisible(true);
					PositionTween glow = new PositionTween(0.5f, 1f);
					glowSprite.startAnimation(glow);
					// State 6 lets close and claim touches through again in onTouch.
					state = statusSix;
					SoundManager.getInstance().playSound("jiangli");
				}
			}else if(mode == statusFive || mode == statusSeven){
				// start to change sprites
				if (animTick == 4) {
					// Four-card timeline: it matches the single-card one and adds a slide at tick
					// 15 that moves each stacked card out to its slot.
					for(int i = 0; i < cardContainers.length; ++i)
					{
						cardContainers[i].setVisible(true);
					}
					for(int i = 0; i < cardSprites.length; i++)
					{
						cardSprites[i].setVisible(false);
					}
					
					for(int i = 0; i < 4; i++)
					{
						((ImageSprite)cardBgList.get(i)).setVisible(true);
						Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/duobao_pai2_bg.png");
						((ImageSprite)cardBgList.get(i)).setBitmap(bitmap);
						((ImageSprite)cardIconList.get(i)).setVisible(false);
					}
					
				}else if (animTick == 8) {
					for(int i = 0; i < 4; i++)
					{
						Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/beimian.png");
						((ImageSprite)cardBgList.get(i)).setBitmap(bitmap);
					}

				}else if (animTick == 15) {
					for(int i = 0; i < 4; i++)
					{
					
					LinearTween move;
					// The target is the screen centre plus the slot offset from resetCards, so the
					// four results line up like the grid cards.
					move = new LinearTween(0.5f, screenWidth / 2 + cardOffsets[i], screenHeight / 2 -5);
					((ImageSprite)cardBgList.get(i)).startAnimation(move);

					}
				
				}else if (animTick == 40) {
					for(int i = 0; i < 4; i++)
					{
						Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/duobao_pai2_bg.png");
						((ImageSprite)cardBgList.get(i)).setBitmap(bitmap);
					}
				}else if (animTick == 44) {
					for(int i = 0; i < 4; i++)
					{
						Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/duobao_pai_bg.png");
						((ImageSprite)cardBgList.get(i)).setBitmap(bitmap);
						((ImageSprite)cardIconList.get(i)).setVisible(true);
					}
					continueButton.setVisible(true);
					glowSprite.setVisible(true);
					PositionTween glow = new PositionTween(0.5f, 1f);
					glowSprite.startAnimation(glow);
					// A VIP free draw starts the six-hour wait now. The free button is hidden, the
					// countdown badge is rebuilt and phase 0 lets show poll it.
					if(mode == statusSeven){
						freeButton.setVisible(false);
				        GameState.getInstance().indianaTime = System.currentTimeMillis();
					    GameState.getInstance().saveIndianaTime();
				    	updateWorldY();
				    	phase = 0;
					}					
				    
					SoundManager.getInstance().playSound("jiangli");
					state = statusSix;
					
				}

			}else if(mode == statusThree){
				// Free single-card timeline: the same ticks as the paid single draw, and it also
				// starts the free-draw cooldown at tick 44.
				if (animTick == 4) {			
					for(int i = 0; i < cardContainers.length; ++i)
					{
						cardContainers[i].setVisible(true);
					}
					for(int i = 0; i < cardSprites.length; i++)
					{
						cardSprites[i].setVisible(false);
					}
					
						((ImageSprite)cardBgList.get(0)).setVisible(true);
						Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/duobao_pai2_bg.png");
						((ImageSprite)cardBgList.get(0)).setBitmap(bitmap);
						((ImageSprite)cardIconList.get(0)).setVisible(false);
					
					
				}else if (animTick == 8) {
					Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/beimian.png");
						((ImageSprite)cardBgList.get(0)).setBitmap(bitmap);
					

				}else if (animTick == 40) {
					Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/duobao_pai2_bg.png");
					((ImageSprite)cardBgList.get(0)).setBitmap(bitmap);
					

				}else if (animTick == 44) {
					Bitmap bitmap = BitmapCache.getInstance().getBitmap("UI/duobao_pai_bg.png");
					((ImageSprite)cardBgList.get(0)).setBitmap(bitmap);
					((ImageSprite)cardIconList.get(0)).setVisible(true);
					continueButton.setVisible(true);
					glowSprite.setVisible(true);
					PositionTween glow = new PositionTween(0.5f, 1f);
					glowSprite.startAnimation(glow);
					freeButton.setVisible(false);
					
					// The cooldown starts from the reveal, not the press. isFreeReady and
					// formatCountdown both measure from this saved time.
					GameState.getInstance().indianaTime = System.currentTimeMillis();
			                GameState.getInstance().saveIndianaTime();
			                updateWorldY();
			                phase = 0;
					
					    state = statusSix;
					    SoundManager.getInstance().playSound("jiangli");
					    // The first free draw ever also adds an animated marker on the close
					    // button. tarGuide[10] keeps it from being created twice.
					    if(GameState.getInstance().tarGuide[10] == 0)
					    {
						GameState.getInstance().tarGuide[10] = 1;
						GameState.getInstance().saveTarGuide(true);
						               
						SpriteSheet exitSpriteSheet = new SpriteSheet();
						exitSpriteSheet.load("UI/anim/tuichu.am");
						AnimatedSprite  animatedSprite = new AnimatedSprite(exitSpriteSheet, new Bitmap[]{BitmapCache.getInstance().getBitmap("UI/anim/tuichu.png")});
						exitAnim=new FrameSprite(animatedSprite);
					        exitAnim.getAnimation().playAnimation(0);
						exitAnim.setPosition(closeButton.getX(), closeButton.getY());
						rootLayer.addChild(exitAnim);
					
					    }
					  // startRound hides this marker, and each free-draw reveal shows it again.
					  if(exitAnim!=null){
						exitAnim.setVisible(true);
					     }    
		    
				}

			}
	    }
		// The countdown is polled only while phase is 0. The first call records the time, and
		// later calls update at most once per 1000 ms.
		if(phase == 0){
			if (lastTickTime == 0) lastTickTime = System.currentTimeMillis();
			else
			{
				long newTickTime = System.currentTimeMillis();
				if (newTickTime - lastTickTime >= 1000)
				{
					lastTickTime = newTickTime;
					countdownLabel.setText(formatCountdown());
					// Once six hours have passed, the free button is shown again, or created on
					// first use if reset never made it, and the countdown badge is hidden.
					if (isFreeReady(lastTickTime))
					{
						phase = 1;
						if(freeButton != null)
							freeButton.setVisible(true);
						else
						{
							// Same layout and bounds as the free button in reset, so the hit area
							// matches the image.
							freeButton = Button2.create(new Bitmap[] { BitmapCache.getInstance()
									.getBitmap("UI/duobao_mf_btn.png"), null, null });
								freeButton.setListener(this);
								freeButton.setPosition(oneTimeButton.getX() - freeButton.getWidth() - 40, oneTimeButton.getY() );
								freeButton
								.setBounds(
										(int)(screenWidth / 2 + freeButton.getX()
												+ freeButton.getWidth() * 1.5f+30),
										(int)(screenHeight / 2 + (frameHeight / 5 -12 - oneTimeButton
												.getHeight())),
										freeButton.getWidth(), freeButton.getHeight());
								buttonLayer.addChild(freeButton);
								buttonGroupAll.add(freeButton);
						}
						freeButtonSprite.setVisible(false);
						
					}
				}
			}
		}
	
	}
	

	@Override
	public final void hide() {
		super.hide();
		BitmapCache.getInstance().remove((("UI/duobao_kuang_bg.png")));
		for (int i = 0; i < prizes.size(); ++i) {
			if (((GambleEntry) prizes.get(i)).chance == 3) {
				int carId = ((GambleEntry) prizes.get(i)).weight;
				BitmapCache.getInstance().remove("UI/" + ((CarInfo) GameDataManager.getInstance().cars.get(carId)).tag);
			}
		}

	}



}
