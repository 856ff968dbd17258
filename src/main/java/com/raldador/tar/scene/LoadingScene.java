/*
 * Builds and animates a loading screen. reset() lays out the sprites and starts the timers,
 * setProgress() records a target percentage, and each show() call moves the shown percentage
 * toward it, cycles opponent names in mode 1 and re-clips the two background pictures at a moving
 * divider. In mode 0, tips also slide in one page after another. onMotionFinished chains the tip
 * timer, the page flip and the divider loop by comparing the finished motion with the stored Tween
 * references. Each path recorded in loadedResources is removed from BitmapCache when hide() runs.
 */
package com.raldador.tar.scene;

import app.ui.scroll.GraphicsUtil;
import app.ui.Component;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.ai2.GameUtils;

public final class LoadingScene extends app.anim.SceneNode implements Component, app.anim.MotionListener {
	private app.anim.BitmapFontText progressText;
	/**
	 * Percentage the bar is heading toward, set by setProgress; displayedProgress below chases it
	 * a step per show() call.
	 */
	private int targetProgress;
	private int displayedProgress;
	private app.anim.ImageSprite progressBar;
	/**
	 * Holds the even bgPaths index of the chosen picture pair at first; after reset it only
	 * selects which of bgSprites is clipped to the left of the divider, toggling 0/1 each divider
	 * cycle.
	 */
	private int imageIndex;
	private float screenWidth;
	private app.anim.Tween tipTimer;
	private app.anim.ImageSprite loadingSprite;
	private app.anim.ImageSprite switchSprite;
	/**
	 * Stage number, 1-based into GameDataManager levels; 0 hides the stage badge and uses the
	 * default picture.
	 */
	private int stage = 0;
	private int mode;
	private app.anim.TextLabel tipLabel;
	private app.anim.SceneNode tipPage;
	/**
	 * 0 while tipPage is the page on screen, 1 while nextTipPage is.
	 */
	private int activePage;
	private app.anim.TextLabel nextTipLabel;
	private app.anim.SceneNode nextTipPage;
	private app.anim.Tween slideOutAction;
	private app.anim.Tween slideInAction;
	/**
	 * True while the divider moves; show() re-clips the pair only while it is set, so the clips
	 * stay frozen during the pause.
	 */
	private boolean canSwitch;
	private app.anim.ImageSprite[] bgSprites;
	/**
	 * Paths removed from BitmapCache in hide().
	 */
	private java.util.ArrayList loadedResources;
	/**
	 * Stored in pairs: an even index and the one after it are the two pictures on either side of
	 * the divider.
	 */
	private java.lang.String[] bgPaths = new java.lang.String[] {
		"UI/loading_a_b.png",
		"UI/loading_a_c.png",
		"UI/loading_dhf_b.png",
		"UI/loading_dhf_c.png",
		"UI/loading_jfr8_b.png",
		"UI/loading_jfr8_c.png",
		"UI/loading_slr_b.png",
		"UI/loading_slr_c.png",
		"UI/loading_tianji12c_b.png",
		"UI/loading_tianji12c_c.png"
	};
	private app.anim.Tween flipTimer;
	private float screenHeight;
	/**
	 * Indexed like bgPaths, so both entries of a pair name the same frame image.
	 */
	private java.lang.String[] framePaths = new java.lang.String[] {
		"UI/loading_a.png",
		"UI/loading_a.png",
		"UI/loading_dhfzl1.png",
		"UI/loading_dhfzl1.png",
		"UI/loading_jfr8.png",
		"UI/loading_jfr8.png",
		"UI/loading_slr722.png",
		"UI/loading_slr722.png",
		"UI/loading_tianji12c.png",
		"UI/loading_tianji12c.png"
	};
	private java.lang.String[] tips = new java.lang.String[] {
		"道具箱只有飞弹和磁铁？你让落雷怎么想！" ,
		"没事夺个宝，人品大爆表~" ,
		"人靠衣装，车靠改装！" ,
		"加速板，是令你走上人生巅峰的关键！" ,
		"你造么？驾驶员和领航员的技能是会叠加的！" ,
		"强化车手很重要！别说布吉岛！" , 
		"超车夺冠用氮气，爆菊用飞弹！" ,
		"想要排名前三甲，速度最重要！" , 
		"每天一把黄金赛，赚钱买车来得快！？" ,
		"免费黄金赛天天有，金币特别多！" ,
		"参加百度争霸赛，赢取苹果笔记本！" ,
		"让风吹过脸庞，让漂移从内侧开始~" ,
		"炫耀你的成绩，可以叫小伙伴一起来玩哦~", 
		"VIP功能即将开放，不要轻易卸载游戏！" ,
		"每周五晚21:15，让我们一起极速前进！" , 
		"布加迪EB.LA才是争霸世界的王者！" , 
		"你知道吗？长按方向键可以进入漂移状态呦！", 
		"夺冠大杀器：不要放过任何一个道具箱！", 
		"提升最高速度的性价比是最高的！",};
	private int frameCount = 0;
	private int tipIndex;
	private app.anim.TextLabel vsNameLabel;
	private java.lang.String[] vsNames = new java.lang.String[] {
		"白富美闹太套",
		"男神布吉岛",
		"我选你茶叶蛋",
		"兄贵233",
		"逗比战五渣",
		"蛇精病切克闹",
		"思密达翔",
		"傲娇矮矬穷",
		"抖S查水表",
		"节操萌萌哒",
		"白富美闹太套",
		"男神布吉岛",
		"我选你茶叶蛋",
		"兄贵233",
		"逗比战五渣",
		"蛇精病切克闹",
		"蛋蛋蛋蛋蛋",
		"怪蜀黍做不到",
		"女王大人",
		"回忆掉一地",
		"白富美闹太套",
		"男神布吉岛",
		"我选你茶叶蛋",
		"兄贵233",
		"逗比战五渣",
		"可爱小渔",
		"恋小傻瓜",
		"完美猫",
		"光棍战士",
		"极品飞车囧囧",
		"皇族战神",
		"春哥何在",
		"苍穹之怒",
		"NB永恒",
		"超级麦兜",
		"呆萌车神",
		"非主流搞毛",
		"洪兴碉堡",
		"冰激凌传说",
		"不开心最大"
	};
	private int vsNameIndex = 0;
	private int vsTicks = 0;
	public LoadingScene(int mode){
		this.mode = mode;
		reset();
	}

	/**
	 * Forces mode 0 and sets the stage; the byte argument is not read.
	 */
	public LoadingScene(int stage, byte b1){
		mode = 0;
		this.stage = stage;
		reset();
	}
	/**
	 * Clip runs from -width/2 to clipWidth - width/2, so for a bar 400 wide at 50 the rect spans
	 * -200..0 and the left half shows; at 0 it is empty.
	 */
	private void updateProgressBar(int progressPercent){
		int clampedProgress = GameUtils.clampInt(0, 100, progressPercent);
		int clipWidth = Math.round(progressBar.getWidth() * clampedProgress * 0.01F);
		progressBar.setClip(new android.graphics.Rect(-progressBar.getWidth() / 2, -30, clipWidth - progressBar.getWidth() / 2, 30));
	}

	@Override
	public final void reset(){
		super.reset();
		screenWidth = ScreenManager.getInstance().getWidth();
		screenHeight = ScreenManager.getInstance().getHeight();
		loadedResources = new java.util.ArrayList();
		app.anim.ImageSprite background = new app.anim.ImageSprite("UI/loading_bg.jpg");
		background.setPosition(screenWidth / 2.0F, screenHeight / 2.0F);
		addChild(background);
		loadedResources.add("UI/loading_bg.jpg");
		if(mode == 0){
			// Random starting tip; onMotionFinished then walks forward from it, wrapping to 0.
			tipIndex = GraphicsUtil.randomInRange(0, tips.length - 1);
			tipLabel = new app.anim.TextLabel(tips[tipIndex], 20);
			tipTimer = new app.anim.DelayMotion(8.0F);
			tipTimer.setListener(this);
			startAnimation(tipTimer);
			loadedResources.add(tips[tipIndex]);
			if (stage ==  0){
				app.anim.ImageSprite loadImg = new app.anim.ImageSprite("UI/loading_jsqj.png");
				loadImg.setPosition(650.0F, 170.0F);
				addChild(loadImg);
				loadedResources.add("UI/loading_jsqj.png");
			}
			else{
				// stage is 1-based, so stage 3 reads levels.get(2) and loads UI/loading_ plus that
				// level's terrainType plus .png.
				app.anim.ImageSprite loadImg = new app.anim.ImageSprite(("UI/loading_" + ((LevelInfo) GameDataManager.getInstance().levels.get(stage - 1)).terrainType) + ".png");
				loadImg.setPosition(650.0F, 170.0F);
				addChild(loadImg);
				loadedResources.add("UI/loading_" + ((LevelInfo) GameDataManager.getInstance().levels.get(stage - 1)).terrainType + ".png");
			}
		}
		else{
			app.anim.ImageSprite loadImg = new app.anim.ImageSprite("UI/loading_zbs_bg.png");
			loadImg.setPosition(650.0F, 170.0F);
			addChild(loadImg);
			loadedResources.add("UI/loading_zbs_bg.png");
			// Mode 1 shows cycling opponent names centred on x = 650 instead of tips; tipTimer is
			// never started here, so the searching text stays fixed.
			vsNameLabel = new app.anim.TextLabel(vsNames[vsNameIndex], 20);
			vsNameLabel.setPosition(650 - vsNameLabel.getWidth() / 2, 186.0F);
			addChild(vsNameLabel);		
			tipLabel = new app.anim.TextLabel("正在寻找您的对手...", 20);
		}
		
		java.lang.String resName;
		if (mode == 0){
			resName ="UI/loading_stage.png";
		}
		else{
			resName = "UI/loading_stage_vs.png";
		}
		
		app.anim.ImageSprite loadImg = new app.anim.ImageSprite(resName);
		loadImg.setPosition(647.0F, 74.0F);
		addChild(loadImg);
		loadImg.setVisible(stage > 0 || mode == 1);
		loadedResources.add(resName);

		// Zero-padded to two digits: stage 7 gives "07", stage 12 gives "12".
		app.anim.BitmapFontText stageText = new app.anim.BitmapFontText("UI/loading_stage2.png", new StringBuilder().append(stage > 9 ? "" : "0").append(stage).toString(), 10);
		stageText.setPosition(713.0F, 69.0F);
		addChild(stageText);
		stageText.setVisible(stage > 0);
		activePage = 0;
		tipPage = new app.anim.SceneNode();
		tipPage.reset();
		addChild(tipPage);
		tipPage.addChild(tipLabel);
		// Tip sits at four fifths of the screen height plus 22, centred horizontally, with its
		// icon 20 to the left; onMotionFinished repeats this layout for the second page.
		tipLabel.setPosition(screenWidth / 2.0F - tipLabel.getWidth() / 2, (screenHeight / 5.0F) * 4.0F + 22.0F);
		app.anim.ImageSprite tipSprite = new app.anim.ImageSprite("UI/loading_point.png");
		tipPage.addChild(tipSprite);
		tipSprite.setPosition((screenWidth / 2.0F - tipLabel.getWidth() / 2) - 20.0F, ((screenHeight / 5.0F) * 4.0F + 22.0F + tipSprite.getHeight() / 2));
		loadedResources.add("UI/loading_point.png");
		loadImg = new app.anim.ImageSprite("UI/loading_szws.png");
		loadImg.setPosition(130.0F, 172.0F);
		addChild(loadImg);
		loadedResources.add("UI/loading_szws.png");
		loadImg = new app.anim.ImageSprite("UI/loading_bg3.png");
		loadImg.setPosition(306.0F, 366.0F);
		addChild(loadImg);
		loadedResources.add("UI/loading_bg3.png");
		int[] possibleIndices = new int[] {
			0, 2, 4, 6, 8
		};
		// Only even indices are picked, so imageIndex + 1 is always the partner: pairs 0/1, 2/3 up
		// to 8/9.
		imageIndex = possibleIndices[GraphicsUtil.randomInRange(0, possibleIndices.length - 1)];
		bgSprites = new app.anim.ImageSprite[2];
		bgSprites[0] = new app.anim.ImageSprite(bgPaths[imageIndex]);
		bgSprites[0].setPosition(308.0F, 238.0F);
		addChild(bgSprites[0]);
		bgSprites[1] = new app.anim.ImageSprite(bgPaths[imageIndex + 1]);
		bgSprites[1].setPosition(308.0F, 238.0F);
		addChild(bgSprites[1]);
		// Empty sprite used only for its clip rectangle, which masks the divider child to the
		// picture area.
		app.anim.ImageSprite switchClip = new app.anim.ImageSprite();
		switchClip.setPosition(308.0F, 258.0F);
		addChild(switchClip);
		switchClip.setClip(new android.graphics.Rect(-213, -127, 207, 127));
		switchSprite = new app.anim.ImageSprite("UI/loading_qiehuan.png");
		switchSprite.setPivot(0.0F, 0.5F);
		switchSprite.setPosition(268.0F, 0.0F);
		switchClip.addChild(switchSprite);
		loadedResources.add("UI/loading_qiehuan.png");
		app.anim.DelayMotion startDelay = new app.anim.DelayMotion(3.0F);
		// After the 3.0 delay the divider tweens from x = 268 past the left edge; its end starts
		// the pause-and-repeat loop in onMotionFinished.
		slideOutAction = new app.anim.LinearTween(5.0F, -268 - switchSprite.getWidth(), 0.0F);
		slideOutAction.setListener(this);
		app.anim.SequenceMotion switchSequence = new app.anim.SequenceMotion(startDelay, slideOutAction);
		switchSprite.startAnimation(switchSequence);
		loadingSprite = new app.anim.ImageSprite(framePaths[imageIndex]);
		loadingSprite.setPosition(230.0F, 361.0F);
		addChild(loadingSprite);
		// From here imageIndex only means which bgSprites entry lies left of the divider, so it
		// starts at 0.
		imageIndex = 0;
		loadedResources.add(framePaths[imageIndex]);
		canSwitch = true;
		loadImg = new app.anim.ImageSprite("UI/loading_bg2.png");
		loadImg.setPosition(306.0F, 256.0F);
		addChild(loadImg);
		loadedResources.add("UI/loading_bg2.png");
		loadImg = new app.anim.ImageSprite("UI/loading_jindu_tex.png");
		loadImg.setPosition(620.0F, 343.0F);
		addChild(loadImg);
		loadedResources.add("UI/loading_jindu_tex.png");
		progressBar = new app.anim.ImageSprite("UI/loading_jindu1_tex.png");
		progressBar.setPosition(0.0F, -9.0F);
		loadImg.addChild(progressBar);
		loadedResources.add("UI/loading_jindu1_tex.png");
		loadedResources.add("UI/loading_jindu2_tex.png");
		progressText = new app.anim.BitmapFontText("UI/loading_jindu_text.png", "0:", 11);
		progressText.setPosition(731.0F, 288.0F);
		addChild(progressText);
		loadedResources.add("UI/loading_jindu_text.png");
		updateProgressBar(0);
	}
	
	/**
	 * Values of 99 and above become 100; lower ones, negatives included, are stored as given and
	 * reached gradually by show().
	 */
	public final void setProgress(int i){
		// 99 is treated as complete
		if (i >= 100) {
			i = 100;
		}
		else if (i == 99) {
			i = 100;
		}
		
		targetProgress = i;
	}

	@Override
	public final void onTouch(app.ui.scroll.TouchEvent touchEvent){};

	@Override
	public final void onMotionFinished(app.anim.Motion motion){
		// Divider reached the left: stop re-clipping and wait 5.0 before the next pass, since
		// slideInAction is only a delay.
		if (motion == slideOutAction) {
			canSwitch = false;;
			slideInAction = new app.anim.DelayMotion(5.0F);
			slideInAction.setListener(this);
			startAnimation(slideInAction);
		}
		else if (motion == tipTimer) {
			tipIndex++;
			if (tipIndex >= tips.length) {
				tipIndex = 0;
			}
			// Second page is built on the first flip and reused afterwards, the two pages taking
			// turns.
			if (nextTipPage == null) {
				nextTipPage = new app.anim.SceneNode();
				nextTipPage.reset();
				nextTipPage.setPosition(screenWidth, 0.0F);
				addChild(nextTipPage);
				nextTipLabel = new app.anim.TextLabel(tips[tipIndex], 20);
				nextTipLabel.setPosition(screenWidth / 2.0F - nextTipLabel.getWidth() / 2, (screenHeight / 5.0F) * 4.0F + 22.0F);
				nextTipPage.addChild(nextTipLabel);
				app.anim.ImageSprite tipSprite = new app.anim.ImageSprite("UI/loading_point.png");
				tipSprite.setPosition((screenWidth / 2.0F - nextTipLabel.getWidth() / 2) - 20.0F, ((screenHeight / 5.0F) * 4.0F + 22.0F + tipSprite.getHeight() / 2));
				nextTipPage.addChild(tipSprite);
			}
			
			(activePage ==  0? nextTipPage : tipPage).setPosition(screenWidth, 0.0F);
			(activePage ==  0? nextTipLabel : tipLabel).setText(tips[tipIndex]);
			// Incoming page starts at x = screenWidth and tweens to 0 while the outgoing page
			// tweens to -screenWidth; only the outgoing tween has the listener, so one callback
			// ends the flip.
			app.anim.LinearTween slideIn = new app.anim.LinearTween(1.0F, 0.0F, 0.0F);
			(activePage ==  0? nextTipPage : tipPage).startAnimation(slideIn);
			flipTimer = new app.anim.LinearTween(1.0F, -screenWidth, 0.0F);
			flipTimer.setListener(this);
			(activePage ==  0? tipPage : nextTipPage).startAnimation(flipTimer);
		}
		else if (motion == flipTimer)  {
			// Flip done: swap the page roles and start the next 8.0 wait.
			activePage = (activePage + 1) % 2;
			tipTimer = new app.anim.DelayMotion(8.0F);
			tipTimer.setListener(this);
			startAnimation(tipTimer);
		}
		else if (motion == slideInAction) {
			canSwitch = true;;
			imageIndex = (imageIndex + 1) % 2;
			switchSprite.setPosition(268.0F, 0.0F);
			slideOutAction = new app.anim.LinearTween(5.0F, -268.0F, 0.0F);
			slideOutAction.setListener(this);
			switchSprite.startAnimation(slideOutAction);
		}
	}
	
	@Override
	public final void show(){
		// Large gaps close three at a time, then one: with 30 shown and a target of 50 it goes 33,
		// 36, 39, 42, then 43 up to 50, never overshooting.
		if (displayedProgress < targetProgress) {
			if (displayedProgress < targetProgress - 10) {
				displayedProgress += 2;
			}
			
			displayedProgress+=1;
			progressText.setText(new StringBuilder().append(displayedProgress).append(":").toString());
			updateProgressBar(displayedProgress);
		}
		frameCount++;

		if (mode == 1) {
			vsTicks++;
			// Name changes on every second show() call, wrapping after the last of the 40 entries.
			if (vsTicks % 2 == 0) {
				vsNameIndex++;
				if (vsNameIndex > vsNames.length - 1) {
					vsNameIndex = 0;
				}
			
				vsNameLabel.setText(vsNames[vsNameIndex]);
				vsNameLabel.setPosition(650 - vsNameLabel.getWidth() / 2, 186.0F);
			}
		}
		
		// Split the two images at the divider's current x position
		if (canSwitch) {
			// Left picture keeps -214 up to the divider's x + 2 and the other keeps the rest up to
			// 214; at x = 0 each shows about half.
			bgSprites[imageIndex].setClip(new android.graphics.Rect(-214, -103, (int)(switchSprite.getX() + 2.0F), 103));
			bgSprites[(imageIndex + 1) % 2].setClip(new android.graphics.Rect((int)(switchSprite.getX() + 2.0F), -103, 214, 103));
		}
	}
	
	@Override
	public final void hide(){
		super.hide();
		// Each recorded path is removed from BitmapCache after the base hide.
		if (loadedResources != null) {
			for (int i = 0; i < loadedResources.size(); i++) {
				app.ui.scroll.BitmapCache.getInstance().remove((java.lang.String)loadedResources.get(i));
			}
			
		}
	}
	
}
