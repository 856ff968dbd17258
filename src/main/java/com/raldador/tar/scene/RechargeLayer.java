/*
 * Builds and runs a supply shop overlay with three rows, a go button, a back button, an add-gold
 * button and a scrolling gold counter. The rows sell missile, racing and shield stock for gold.
 * reset builds the node tree in three layers, then calls refreshRecharge, which picks the
 * level-type icon and tip for the current stage and slides the layers in. A buy click reaches
 * onEvent, which calls tryPurchase when gold covers the price and otherwise sends a 4110
 * notification to the owner's listener. refreshState links setVisible and show: setVisible marks
 * the layer stale and blocks touches until the next show reruns refreshRecharge.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import app.anim.BitmapFontText;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.RectSprite;
import app.anim.ScrollNumberSprite;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.TextLabel;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameConstants;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.LevelInfo;

/**
 * The class listens for the go and buy buttons and for the content layer's slide motion; the back
 * and add-gold buttons report straight to the owner's clickListener.
 */
public final class RechargeLayer extends SceneNode implements Component, EventListener, MotionListener {
	/**
	 * Row of the last buy click: 0 missile, 1 racing, 2 shield. onEvent sets it just before
	 * calling tryPurchase, which reads it to choose the item.
	 */
	private int selectedIndex;
	/**
	 * Indexes buttonCodes and goldCosts, chooses the background in reset, and when equal to
	 * modeAlternate makes refreshRecharge read the next stage's level info.
	 */
	private int mode;
	private final int modeNormal = 0;
	private final int modeAlternate = 1;
	private EventListener clickListener;
	
	private SceneNode rootLayer;
	private SceneNode buttonLayer;
	private SceneNode contentLayer;
	
	private ImageSprite iconSprite;
	private ImageSprite tipSprite;
	
	/**
	 * 0 while the layer is live, 1 from setVisible until show has rerun refreshRecharge; onTouch
	 * drops every touch while it is not 0.
	 */
	private int refreshState;
	/**
	 * Gold value last pushed to goldCounter; show compares it with the current gold so setValue
	 * runs only on a change.
	 */
	private int lastGold;
	
	/**
	 * These hold the screen centre, not its size, so screenWidth * 2 and screenHeight * 2 give the
	 * right and bottom edges used throughout the layout.
	 */
	private float screenWidth;
	private float screenHeight;
	
	private ButtonManager buttonMenu;
	
	private BitmapFontText countLabel;
	private BitmapFontText scoreLabel1;
	private BitmapFontText scoreLabel2;
	private BitmapFontText scoreLabel3;
	private ScrollNumberSprite goldCounter;
	
	/**
	 * Created lazily by onMotionFinished the first time the content slide ends; after that it is
	 * only hidden by refreshRecharge and shown again at each slide end.
	 */
	private FrameSprite flashAnimation;
	/**
	 * The content layer's slide sequence, kept so onMotionFinished can pick it out by identity;
	 * the other two layers' motions get no listener.
	 */
	private SequenceMotion pulseAction;
	
	private Button2 buyButton1;
	private Button2 buyButton2;
	private Button2 buyButton3;
	private Button2 backButton;
	private Button2 addGoldButton;
	private Button2 goButton;
	
	/**
	 * The go button's tag, chosen by mode in reset.
	 */
	private int[] buttonCodes;
	/**
	 * Read only as the back button's tag, chosen by mode; item prices come from
	 * GameConstants.levelTimeLimits instead.
	 */
	private int[] goldCosts;
	
	public RechargeLayer(EventListener clickListener, int mode)
	{
		this.clickListener = clickListener;
		this.mode = mode;
		goldCosts = new int[]{
				1000,
				4000,
				4000
		};
		
		buttonCodes = new int[]{
				4148,
				4148,
				4149
		};
		// reset reads buttonCodes[mode] and goldCosts[mode], so both arrays must be filled before
		// this call.
		reset();
	}
	
	// 商店对话框根据关卡类型显示效果不同
    private void refreshRecharge()
    {
		// The go flash is hidden for the slide-in; onMotionFinished makes it visible again once
		// the content slide ends.
		if (flashAnimation != null) 
		{
			flashAnimation.setVisible(false);
		}
		// With slotFlag 4, normal mode reads levels.get(4) and alternate mode reads levels.get(5);
		// the same stage also feeds the drift tip values below.
		int stage = GameState.getInstance().slotFlag;
		if(mode == modeAlternate)stage++;
		int type = ((LevelInfo) GameDataManager.getInstance().levels.get(stage)).levelType;
		GameFlags.isAvailable();
		GameFlags.isAvailable();
    	if(countLabel != null)
    	{
    		GameFlags.isAvailable();
    		int stageSum = 0;
        	for(int index = 0; index < GameDataManager.getInstance().levels.size(); index++)
        	{
        		stageSum += GameState.getInstance().stages[index].starCount;
        	}
        	int count = 3 - stageSum % 3;
        	countLabel.setText(count + "");
        	String iconRes = "";
        	if(type == 1)
        	{
        		iconRes = "UI/recharge_xunhui.png";
        	}
        	else if(type == 2)
        	{
        		iconRes = "UI/recharge_taotai.png";
        	}
        	else if(type == 3)
        	{
        		iconRes = "UI/recharge_piaoyi.png";
        	}
        	Bitmap bitmap = BitmapCache.getInstance().getBitmap(iconRes);
        	iconSprite.setBitmap(bitmap);
    	}
    	else
    	{
	        // 资源图标
	        String iconRes = "";
	        if(type == 1)
	        	iconRes = "UI/recharge_xunhui.png";
	        else if(type == 2)
	        	iconRes = "UI/recharge_taotai.png";
	        else if(type == 3)
	        	iconRes = "UI/recharge_piaoyi.png";
	        // A new icon is added each time this branch runs; it runs only while countLabel is
	        // null, so the previous icon is detached first.
	        if(iconSprite != null)
	        {
	        	contentLayer.removeChild(iconSprite);
	        }
	        // The icon sits 193 px left of the right edge at y 95, inside contentLayer so it
	        // slides with the content.
	        iconSprite = new ImageSprite(iconRes);
	        iconSprite.setPosition(screenWidth * 2 - 193, 95);
	        contentLayer.addChild(iconSprite);
	        GameFlags.isAvailable();
    	}
        // The tip depends on the stage's level type, so it is rebuilt on every refresh; detaching
        // the old one first keeps repeated shows from stacking tips.
        if(tipSprite != null)
        {
        	contentLayer.removeChild(tipSprite);
        }
        tipSprite = null;
        
        // Type 3 gets an empty holder with three text lines for passCondition, starLevel3 and
        // starLevel2 in metres; every other type gets one fixed image.
        if (type == 3) 
        {
        	tipSprite = new ImageSprite();
        	tipSprite.setPosition(screenWidth * 2 - 120, 291);
        	contentLayer.addChild(tipSprite);
        	TextLabel label1 = new TextLabel("漂移" + ((LevelInfo) GameDataManager.getInstance().levels.get(stage)).passCondition + "米", 22);
        	// The three lines sit at y -64, -11 and 42 relative to the holder, 53 px apart.
        	label1.setPosition(-68, -64);
        	tipSprite.addChild(label1);
        	TextLabel label2 = new TextLabel("漂移" + ((LevelInfo) GameDataManager.getInstance().levels.get(stage)).starLevel3 + "米", 22);
        	label2.setPosition(-68, -11);
        	tipSprite.addChild(label2);
        	TextLabel label3 = new TextLabel("漂移" + ((LevelInfo) GameDataManager.getInstance().levels.get(stage)).starLevel2 + "米", 22);
        	label3.setPosition(-68, 42);
        	tipSprite.addChild(label3);
        } 
        else
        {
        	tipSprite = new ImageSprite("UI/recharge_buji3.png");
        	tipSprite.setPosition(screenWidth * 2 - 120, 291);
        	contentLayer.addChild(tipSprite);
        }
        
        // 移动动画
        float animDuration = 0.5f;
        float offsetX = 10.0f;
        
        // Each layer is first moved away: rootLayer one full screen width left, contentLayer one
        // full width right, buttonLayer 100 px up. Each then runs a 0.5 s tween followed by a 0.1
        // s zero tween, so every refresh replays the slide-in from these starting points.
        rootLayer.setPosition(-screenWidth * 2, 0);
        LinearTween anim = new LinearTween(animDuration, offsetX, 0);
        LinearTween idleMotion = new LinearTween(0.1f, 0, 0);
        SequenceMotion motion = new SequenceMotion(anim, idleMotion);
        rootLayer.startAnimation(motion);
        
        contentLayer.setPosition(screenWidth * 2, 0);
        anim = new LinearTween(animDuration, -offsetX, 0);
        idleMotion = new LinearTween(0.1f, 0, 0);
        // Only this sequence gets a listener, which is what makes the go flash appear when the
        // content finishes sliding.
        pulseAction = new SequenceMotion(anim, idleMotion);
        pulseAction.setListener(this);
        contentLayer.startAnimation(pulseAction);
        
        buttonLayer.setPosition(0, -100);
        animDuration = 0.5f;
        anim = new LinearTween(animDuration, 0, 2);
        idleMotion = new LinearTween(0.1f, 0, 0);
        motion = new SequenceMotion(anim, idleMotion);
        buttonLayer.startAnimation(motion);
    }
    
	// 尝试购买
	private void tryPurchase()
	{
		// The && order matters: tryAddMissile runs only for row 0, so a click on another row never
		// adds missile stock. Gold is not checked here, because onEvent checks it before calling.
		// If the tryAdd call returns false, nothing is deducted and no popup is added.
		if (selectedIndex == 0 && GameState.getInstance().tryAddMissile(1)) 
		{
			// Each row deducts the same levelTimeLimits entry that reset shows as its price and
			// onEvent checks: index 2 for missiles, 1 for racing, 5 for shields.
			GameState.getInstance().addGold(-GameConstants.levelTimeLimits[2]);
			scoreLabel1.setText("" + GameState.getInstance().getMissileCount());
			// Each row passes its own popup y: 144, 248 or 368.
			showPopup(144);
		} 
		else if (selectedIndex == 1 && GameState.getInstance().tryAddRacing(1))
		{
			GameState.getInstance().addGold(-GameConstants.levelTimeLimits[1]);
			scoreLabel2.setText("" + GameState.getInstance().getRacingCount());
			showPopup(248);
		} 
		else if (selectedIndex == 2 && GameState.getInstance().tryAddShield(1))
		{
			GameState.getInstance().addGold(-GameConstants.levelTimeLimits[5]);
			scoreLabel3.setText("" + GameState.getInstance().getShieldCount());
			showPopup(368);
		}
		// The stock and gold are saved even when nothing was bought.
		GameState.getInstance().saveMissile(false).saveRacing(false).saveShield(false);
		GameState.getInstance().saveGold(true);
	}
	
	// 购买成功提示动画
	private void showPopup(float y)
	{
		// The plus icon is added to this node itself, not to one of the three layers, at x 103.
		PlusIcon plus = new PlusIcon();
		plus.setPosition(103, y);
		addChild(plus);
	}
	
	@Override
	public final void reset()
    {
        super.reset();
        
        // Every position below is derived from these centre values, so they are read before
        // anything is built.
        screenWidth = ScreenManager.getInstance().getCenterX();
        screenHeight = ScreenManager.getInstance().getCenterY();

        // 背景
        if(mode != 0)
        {
        	// Any nonzero mode gets the full background image; mode 0 gets a half-transparent
        	// rectangle over the whole screen instead.
        	ImageSprite backgroud = new ImageSprite("UI/recharge_bg.jpg");
        	backgroud.setScale(1.01F);
        	backgroud.setPosition(screenWidth, screenHeight);
        	addChild(backgroud);
        }
        else {
        	RectSprite back = new RectSprite(
        			0, 0,
        			(int)ScreenManager.getInstance().getWidth(),
        			(int)ScreenManager.getInstance().getHeight()
        			);
        	this.addChild(back);
        	back.setAlpha(0.5F);
        }

        // 中间菱形区域
        rootLayer = new SceneNode();
        rootLayer.reset();
        addChild(rootLayer);
        
        // 底板区域
        contentLayer = new SceneNode();
        contentLayer.reset();
        addChild(contentLayer);
        
        // 按钮区域
        buttonLayer = new SceneNode();
        buttonLayer.reset();
        addChild(buttonLayer);
        
        // 中间菱形
        ImageSprite vs_dikuang = new ImageSprite("UI/vs_dikuang.png");
        // The x is half the width plus 20 and the y is the full height minus half the sprite
        // height minus 10, which sets the diamond near the lower left.
        vs_dikuang.setPosition(vs_dikuang.getWidth()/2 + 20, screenHeight*2 - vs_dikuang.getHeight()/2 - 10);
        rootLayer.addChild(vs_dikuang);
        
        buttonMenu = new ButtonManager();
        // Go 按钮
        String goRes = "UI/jidi_go_btn.png";
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(goRes);
        Bitmap goImages[] = { bitmap,
                            null, null
        };
        goButton = Button2.create(goImages);
        goButton.setListener(this);
        // Go clicks come back through onEvent, which forwards them unchanged to the owner.
        goButton.tag = buttonCodes[mode];
        // The go button is placed from its own width and height: 10 px in from the right edge and
        // 5 px up from the bottom.
        goButton.setPosition(screenWidth * 2 - 10 - goButton.getWidth(), screenHeight * 2 - 5 - goButton.getHeight());
        contentLayer.addChild(goButton);
        buttonMenu.add(goButton);
        
        // 补给
        ImageSprite buji = new ImageSprite("UI/recharge_buji.png");
        buji.setPosition(screenWidth*2 - buji.getWidth()/2 - 30, goButton.getY() - buji.getHeight()/2 + 5);
        contentLayer.addChild(buji);
        
        // 三个中心底板
        ImageSprite kuang1 = new ImageSprite("UI/vs_kkk.png");
        // The first frame's y is vs_dikuang's y minus half the frame height minus 34; the other
        // two frames are stacked from it.
        kuang1.setPosition(vs_dikuang.getX(), vs_dikuang.getY() - kuang1.getHeight()/2 - 34);
        rootLayer.addChild(kuang1);
        
        ImageSprite kuang2 = new ImageSprite("UI/vs_kkk.png");
        // Each frame's y is the previous frame's y plus half of both heights plus 2; with frames
        // 100 px high, the rows end up 102 px apart.
        kuang2.setPosition(vs_dikuang.getX(), kuang1.getY() + kuang1.getHeight()/2 + kuang2.getHeight()/2 + 2);
        rootLayer.addChild(kuang2);
        
        ImageSprite kuang3 = new ImageSprite("UI/vs_kkk.png");
        kuang3.setPosition(vs_dikuang.getX(), kuang2.getY() + kuang2.getHeight()/2 + kuang3.getHeight()/2 + 2);
        rootLayer.addChild(kuang3);
        
        ImageSprite iconSprite1 = new ImageSprite("UI/skill_L_0.png");
        iconSprite1.setPosition(-kuang1.getWidth()/3, -kuang1.getHeight()/4);
        iconSprite1.setScale(0.73F);
        kuang1.addChild(iconSprite1, 1);
        ImageSprite img1 = new ImageSprite("UI/vs_guang.png");
        img1.setPosition(iconSprite1.getX(), iconSprite1.getY());
        kuang1.addChild(img1, 0);
        
        ImageSprite iconSprite2 = new ImageSprite("UI/skill_R_0.png");
        // A negative X scale mirrors the racing icon horizontally at the same 0.73 size as the
        // first icon.
        iconSprite2.setScaleX(-0.73F);
        iconSprite2.setScaleY(0.73F);
        iconSprite2.setPosition(-kuang2.getWidth()/3, -kuang2.getHeight()/4);
        kuang2.addChild(iconSprite2, 1);
        ImageSprite img2 = new ImageSprite("UI/vs_guang.png");
        img2.setPosition(iconSprite2.getX(), iconSprite2.getY());
        kuang2.addChild(img2, 0);
        
        ImageSprite iconSprite3 = new ImageSprite("UI/vs_hudun.png");
        iconSprite3.setPosition(-kuang3.getWidth()/3, -kuang3.getHeight()/4);
        kuang3.addChild(iconSprite3, 1);
        ImageSprite img3 = new ImageSprite("UI/vs_guang.png");
        img3.setPosition(iconSprite3.getX(), iconSprite3.getY());
        kuang3.addChild(img3, 0);
        
        ImageSprite txtImg = new ImageSprite("UI/vs_feidan.png");
        // Each title image starts 10 px beyond the glow, offset by half the glow width plus half
        // its own width.
        txtImg.setPosition(img1.getX() + img1.getWidth()/2 + txtImg.getWidth()/2 + 10, img1.getY());
        kuang1.addChild(txtImg);
        txtImg = null;
        txtImg = new ImageSprite("UI/vs_jisu.png");
        txtImg.setPosition(img2.getX() + img2.getWidth()/2 + txtImg.getWidth()/2 + 10, img2.getY());
        kuang2.addChild(txtImg);
        txtImg = null;
        txtImg = new ImageSprite("UI/vs_hudun_text.png");
        txtImg.setPosition(img3.getX() + img3.getWidth()/2 + txtImg.getWidth()/2 + 10, img3.getY());
        kuang3.addChild(txtImg);
        txtImg = null;
        // 获取按钮
        bitmap = BitmapCache.getInstance().getBitmap("UI/vs_huoqu_n.png");
        Bitmap ggImages[] = { bitmap,
                            null, null
        };
        
        buyButton1 = Button2.create(ggImages);
        buyButton1.setListener(this);
        // Each buy button is placed a quarter of its frame's width and height from the frame's
        // position, less half its own size, plus 3 px down.
        buyButton1.setPosition(kuang1.getX() + kuang1.getWidth()/4 - buyButton1.getWidth()/2, kuang1.getY() + kuang1.getHeight()/4 - buyButton1.getHeight()/2 + 3);
        rootLayer.addChild(buyButton1);
        buttonMenu.add(buyButton1);
        
        // 获取按钮
        Bitmap eeImages[] = { ggImages[0],
                            null, null
        };
        
        buyButton2 = Button2.create(eeImages);
        buyButton2.setListener(this);
        buyButton2.setPosition(kuang2.getX() + kuang2.getWidth()/4 - buyButton2.getWidth()/2, kuang2.getY() + kuang2.getHeight()/4 - buyButton2.getHeight()/2 + 3);
        rootLayer.addChild(buyButton2);
        buttonMenu.add(buyButton2);
                
        // 获取按钮
        Bitmap nnImages[] = { eeImages[0]
        };
        
        buyButton3 = Button2.create(nnImages);
        buyButton3.setListener(this);
        buyButton3.setPosition(kuang3.getX() + kuang3.getWidth()/4 - buyButton3.getWidth()/2, kuang3.getY() + kuang3.getHeight()/4 - buyButton3.getHeight()/2 + 3);
        rootLayer.addChild(buyButton3);
        buttonMenu.add(buyButton3);
        
        ImageSprite jinbiIcon1 = new ImageSprite("UI/vs_jinbiBg.png");
        jinbiIcon1.setPosition(iconSprite1.getX()+15, iconSprite1.getY()+58);
        kuang1.addChild(jinbiIcon1);
        ImageSprite jinbiIcon2 = new ImageSprite("UI/vs_jinbiBg.png");
        jinbiIcon2.setPosition(iconSprite2.getX()+15, iconSprite2.getY()+58);
        kuang2.addChild(jinbiIcon2);
        ImageSprite jinbiIcon3 = new ImageSprite("UI/vs_jinbiBg.png");
        jinbiIcon3.setPosition(iconSprite3.getX()+15, iconSprite3.getY()+58);
        kuang3.addChild(jinbiIcon3);
                
        BitmapFontText scoreLabel = null;
        // Price labels read the same levelTimeLimits entries that onEvent checks and tryPurchase
        // deducts, so changing a row's index means changing all three places.
        scoreLabel = new BitmapFontText("UI/duobao_num.png", GameConstants.levelTimeLimits[2] + "", 10);
        scoreLabel.setPosition(10, 0);
        jinbiIcon1.addChild(scoreLabel);        
        scoreLabel = new BitmapFontText("UI/duobao_num.png", GameConstants.levelTimeLimits[1] + "", 10);
        scoreLabel.setPosition(10, 0);
        jinbiIcon2.addChild(scoreLabel);
        scoreLabel = new BitmapFontText("UI/duobao_num.png", GameConstants.levelTimeLimits[5] + "", 10);
        scoreLabel.setPosition(10, 0);
        jinbiIcon3.addChild(scoreLabel);
        
        // The stock count labels are kept in scoreLabel1 to scoreLabel3 so that tryPurchase can
        // rewrite them after a successful buy.
        scoreLabel = new BitmapFontText("UI/select_score_lable.png", "" + GameState.getInstance().getMissileCount(), 11);
        scoreLabel.setPosition(iconSprite1.getX() - iconSprite1.getWidth()/3 + 2, iconSprite1.getY() - iconSprite1.getHeight()/4 - 3);
        scoreLabel.setScale(1.3F);
        kuang1.addChild(scoreLabel, 1);
        scoreLabel1 = scoreLabel;
        
        scoreLabel = null;
        scoreLabel = new BitmapFontText("UI/select_score_lable.png", "" + GameState.getInstance().getRacingCount(), 11);
        scoreLabel.setPosition(iconSprite2.getX() - iconSprite2.getWidth()/3 + 2, iconSprite2.getY() - iconSprite2.getHeight()/4 - 3);
        scoreLabel.setScale(1.3F);
        kuang2.addChild(scoreLabel, 1);
        scoreLabel2 = scoreLabel;
        
        scoreLabel = null;
        scoreLabel = new BitmapFontText("UI/select_score_lable.png", "" + GameState.getInstance().getShieldCount(), 11);
        scoreLabel.setPosition(iconSprite3.getX() - iconSprite3.getWidth()/3 + 4, iconSprite3.getY() - iconSprite3.getHeight()/4 - 3);
        scoreLabel.setScale(1.3F);
        kuang3.addChild(scoreLabel, 1);
        scoreLabel3 = scoreLabel;
        
        // 返回按钮
        bitmap = BitmapCache.getInstance().getBitmap("UI/back_btn.png");
        Bitmap bkImages[] = { bitmap,
                            null, null
        };
        backButton = Button2.create(bkImages);
        backButton.reset();
        buttonLayer.addChild(backButton);
        buttonMenu.add(backButton);
        // Back and add-gold take clickListener directly, so their clicks never pass through
        // onEvent.
        backButton.tag = goldCosts[mode];
        backButton.setListener(clickListener);
        backButton.setOffset(20, 0);
        
        // 数字字段
        bitmap = BitmapCache.getInstance().getBitmap("UI/jidi_num.png");
        // 金币的背景图标
        ImageSprite sprite = new ImageSprite("UI/jidi_gold_bg.png");
        sprite.reset();
        buttonLayer.addChild(sprite);
        sprite.setPivot(0.5f, 0.0f);
        // Pivot (0.5, 0) anchors the gold panel at its top centre, at x = full width minus 145
        // (minus 225, plus 80).
        sprite.setPosition(screenWidth * 2 - 225 + 80, 0);
        
        // 加金币按钮
        String addGoldRes = "UI/jidi_addgold_btn.png";
        Bitmap addGoldBitmap = BitmapCache.getInstance().getBitmap(addGoldRes);
        Bitmap images[] = { addGoldBitmap,
                            null, null
        };
        addGoldButton = Button2.create(images);
        addGoldButton.reset();
        buttonLayer.addChild(addGoldButton);
        buttonMenu.add(addGoldButton);
        addGoldButton.setListener(clickListener);
        addGoldButton.tag = 4115;
        // The right edge of add-gold lines up with the panel's right side: panel centre x plus
        // half the panel width, minus the button width.
        addGoldButton.setPosition(sprite.getWidth()/2 + screenWidth * 2 - 225 + 80 - addGoldButton.getWidth(), 0);
        
        // 金币数字字段
        lastGold = GameState.getInstance().getGold();
        goldCounter = new ScrollNumberSprite(lastGold, bitmap);
        goldCounter.reset();
        buttonLayer.addChild(goldCounter);
        goldCounter.setPosition(screenWidth * 2 - 225 + 80, addGoldButton.getHeight()/2 - goldCounter.getHeight()/2);
        
        // The layer starts live, and refreshRecharge then chooses the stage content and starts the
        // slide-in.
        refreshState = 0;
        refreshRecharge();
    }
	 
    @Override
    public final void onEvent(Notification notify)
    {
        // Sources are tested in separate ifs; each button is a distinct object, so at most one
        // branch runs.
        Object source = notify.getSource();

        if (source == goButton)
        {
            clickListener.onEvent(notify);
        }
        
        if (source == buyButton1)
        {
            // selectedIndex must be set before tryPurchase, which reads it to choose the row.
            selectedIndex = 0;
            // The >= lets exact gold buy: with a price of 500 and gold of 500 the purchase runs
            // and leaves 0.
            if (GameState.getInstance().getGold() >= GameConstants.levelTimeLimits[2])
			{
				tryPurchase();
			}
			else
			{
				GameState gameState = GameState.getInstance();
				int time = GameConstants.levelTimeLimits[2];
				int gold = GameState.getInstance().getGold();
				// When gold is short, extraCount is set from CoinShopDialog.updateWorldX and the
				// owner receives notification 4110 instead of a purchase.
				gameState.extraCount = CoinShopDialog.updateWorldX();
				clickListener.onEvent(new Notification(4110));
			}
        }
        
        if (source == buyButton2)
        {
        	selectedIndex = 1;
        	if (GameState.getInstance().getGold() >= GameConstants.levelTimeLimits[1])
			{
				tryPurchase();
			}
			else
			{
				GameState gameState = GameState.getInstance();
				int time = GameConstants.levelTimeLimits[1];
				int gold = GameState.getInstance().getGold();
				gameState.extraCount = CoinShopDialog.updateWorldX();
				clickListener.onEvent(new Notification(4110));
			}
        }
        
        if (source == buyButton3)
        {
        	selectedIndex = 2;
        	if (GameState.getInstance().getGold() >= GameConstants.levelTimeLimits[5])
			{
				tryPurchase();
			}
			else
			{
				GameState gameState = GameState.getInstance();
				int time = GameConstants.levelTimeLimits[5];
				int gold = GameState.getInstance().getGold();
				gameState.extraCount = CoinShopDialog.updateWorldX();
				clickListener.onEvent(new Notification(4110));
			}
        }
    }

    @Override
    public final void onTouch(TouchEvent event)
    {
        // Touches are ignored from setVisible until show has rerun refreshRecharge.
        if (refreshState != 0) return;

        buttonMenu.handleTouch(event);
    }

    @Override
    public final void onMotionFinished(Motion motion)
    {
        // Other finished motions are ignored; only contentLayer's slide sequence is registered
        // with this listener.
        if (motion == pulseAction) 
        {
            if (flashAnimation == null) 
            {
                // The sheet and sprite are built only once; later slide ends just make the same
                // sprite visible again.
                SpriteSheet sheet = new SpriteSheet();
                sheet.load("UI/anim/go_lighte.am");
                Bitmap[] bitmaps = { BitmapCache.getInstance().getBitmap("UI/anim/go_lighte.png") };
                flashAnimation = new FrameSprite(sheet, bitmaps);
                // Centred on the go button with an extra 4 px right and 13 px down, but added to
                // this node rather than to contentLayer.
                flashAnimation.setPosition(goButton.getX() + goButton.getWidth()/2 + 4, goButton.getY() + goButton.getHeight()/2 + 13);
                addChild(flashAnimation);
                flashAnimation.getAnimation().playAnimation(0);
            }
            else {
            	flashAnimation.setVisible(true);
            }
        }
    }

    @Override
    public final void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Any call, with true or false, marks the layer stale.
        refreshState = 1;
    }

    @Override
    public final void show()
    {
        // The refresh runs once per setVisible; the state then drops to 0, so the update block
        // below also runs in this same call.
        if (refreshState == 1)
        {
            refreshRecharge();
            refreshState = 0;
        }

        if (refreshState == 0)
        {
            // 正常状态
            buttonMenu.updateAll();
            // setValue is called only when gold has changed since the last value pushed.
            if (lastGold != GameState.getInstance().getGold()) 
            {
                lastGold = GameState.getInstance().getGold();
                goldCounter.setValue(lastGold);
            }
        }

        if (flashAnimation != null) 
        {
            // The flash is a child of this node, and its show is called from here on each call.
            flashAnimation.show();
        }
    }
}
