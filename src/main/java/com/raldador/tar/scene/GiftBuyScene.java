/*
 * Shows a purchase popup for the car entry at giftIndex in GameDataManager's cars list, taking the
 * price from its slot field and comparing it with the player's gold. The buy button either
 * forwards to the parent listener with a coin-shop tier when gold falls short, or calls
 * purchaseGift. purchaseGift marks the car owned, grants type-dependent rewards, deducts the
 * price, saves and notifies the parent with 4124. The exit button reports to the parent directly.
 * A service button opens a ServiceContactLayer, and currentState routes touches and show calls to
 * that layer until a notification with code 111 removes it.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameDataManager;
import com.raldador.tar.data.GameState;

import app.anim.BitmapFontText;
import app.anim.FrameSprite;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.PositionTween;
import app.anim.SceneNode;
import app.sprite.SpriteSheet;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

public final class GiftBuyScene extends SceneNode
  implements Component, EventListener
{
  /**
   * 0 routes touches and show calls to buttonGroup and 1 to serviceLayer; idleState and touchState
   * hold these two values.
   */
  private int currentState;
  int cost;
  private final int idleState = 0;
  private final int touchState = 1;
  /**
   * True when gold is below cost, that is when the buy button forwards to the parent instead of
   * buying.
   */
  boolean affordable;

  float screenWidth = ScreenManager.getInstance().getWidth();
  float screenHeight = ScreenManager.getInstance().getHeight();
  FrameSprite titleAnim;
  ImageSprite bgSprite;
  ButtonManager buttonGroup;
  int giftType;
  Button2 exitButton;
  ImageSprite coinTextSprite;
  ImageSprite suffixSprite;
  BitmapFontText coinCountLabel;
  int giftIndex;
  Button2 buyButton;
  private EventListener parentListener;
  private ServiceContactLayer serviceLayer;
  private Button2 serviceButton;
  ImageSprite levelSprite;

  public GiftBuyScene(EventListener paramEventListener, int paramInt1, int paramInt2)
  {
    this.giftType = paramInt1;
    // Index 6 uses type 2 whatever type is passed, so (listener, 1, 6) gives giftType 2 and
    // giftIndex 6.
    if (paramInt2 == 6)
      this.giftType = 2;
    this.giftIndex = paramInt2;
    this.parentListener = paramEventListener;
    reset();
  }

  @Override
  public final void reset()
  {
    super.reset();

    float f1 = this.screenWidth / 2.0F;
    float f2 = this.screenHeight;

    this.cost = ((CarInfo)GameDataManager.getInstance().cars.get(this.giftIndex)).slot;
    // Set once per reset: cost 80000 with gold 50000 gives true and a shortfall of 30000. onEvent
    // recomputes the shortfall from current gold but still branches on this flag.
    this.affordable = (GameState.getInstance().getGold() < this.cost);

    this.buttonGroup = new ButtonManager();

    // Type 2 loads giftbag_bg1_2.png, and every other type loads giftbag_bg1_0.png.
    this.bgSprite = new ImageSprite("UI/giftbag_bg1_" + (this.giftType == 2 ? 2 : 0) + ".png");
    addChild(this.bgSprite);
    f1 = this.screenWidth / 2.0F;
    f2 = this.screenHeight / 2.0F - 18.0F;
    this.bgSprite.setPosition(f1, f2);

    Bitmap[] arrayOfBitmap1 = new Bitmap[3];
    arrayOfBitmap1[0] = BitmapCache.getInstance().getBitmap("UI/achi_libao_getbtn0.png");
    this.buyButton = Button2.create(arrayOfBitmap1);
    this.buyButton.setListener((EventListener) this);
    this.buyButton.tag = 4123;
    this.buyButton.reset();
    // Offsets 324 and 205 are fixed distances from the screen centre, not measured from bgSprite,
    // which itself sits 18 above the centre.
    f1 = this.screenWidth / 2.0F + 324.0F - this.buyButton.getWidth() - 30.0F;
    f2 = this.screenHeight / 2.0F + 205.0F - this.buyButton.getHeight() - 15.0F;
    addChild(this.buyButton);
    this.buttonGroup.add(this.buyButton);
    this.buyButton.setPosition(f1, f2);

    // Types 0 and 1 use exit image _0, and type 2 and above use _1.
    int i = this.giftType < 2 ? 0 : 1;
    Bitmap[] arrayOfBitmap2 = new Bitmap[3];
    arrayOfBitmap2[0] = BitmapCache.getInstance().getBitmap("UI/giftbag_exitbtn0_" + i + ".png");
    this.exitButton = Button2.create(arrayOfBitmap2);
    this.exitButton.reset();
    f1 = this.screenWidth / 2.0F + 324.0F - this.exitButton.getWidth();
    f2 = this.screenHeight / 2.0F - 205.0F;
    // Exit taps go to the parent listener without passing through onEvent here.
    this.exitButton.setListener(this.parentListener);
    this.exitButton.tag = 4118;
    addChild(this.exitButton);
    this.buttonGroup.add(this.exitButton);
    this.exitButton.setPosition(f1, f2);

    Bitmap[] arrayOfBitmap3 = { BitmapCache.getInstance().getBitmap("UI/anim/btguang.png") };
    SpriteSheet localSpriteSheet = new SpriteSheet();
    localSpriteSheet.load("UI/anim/gifttittle.am");
    this.titleAnim = new FrameSprite(localSpriteSheet, arrayOfBitmap3);
    f1 = this.screenWidth / 2.0F - 33.0F;
    f2 = this.screenHeight / 2.0F - 205.0F + 18.0F;
    addChild(this.titleAnim);
    this.titleAnim.getAnimation().playAnimation(0);
    this.titleAnim.setPosition(f1, f2);

    this.coinTextSprite = new ImageSprite("UI/gift_text0.png");
    f1 = this.screenWidth / 2.0F - 233.7F;
    f2 = this.screenHeight / 2.0F + 123.00001F + this.coinTextSprite.getHeight();
    addChild(this.coinTextSprite);
    this.coinTextSprite.setPosition(f1, f2);

    // Draws the price digits from the jifei_coins_num1.png bitmap font, using the same cost value
    // that is compared with gold.
    this.coinCountLabel = new BitmapFontText("UI/jifei_coins_num1.png", "" + this.cost, 10);
    f1 = this.coinTextSprite.getX() + this.coinTextSprite.getWidth() + 5.0F;
    f2 = this.screenHeight / 2.0F + 123.00001F + this.coinTextSprite.getHeight();
    addChild(this.coinCountLabel);
    this.coinCountLabel.setPosition(f1, f2);

    this.suffixSprite = new ImageSprite("UI/gift_text3.png");
    // The suffix overlaps the right end of the number by 10.
    f1 = this.coinCountLabel.getX() + this.coinCountLabel.getWidth() - 10.0F;
    f2 = this.screenHeight / 2.0F + 123.00001F + this.coinTextSprite.getHeight();
    addChild(this.suffixSprite);
    this.suffixSprite.setPosition(f1, f2);

    int j;
    if (this.affordable)
    {
      // Cost 300000 with gold 50000 gives 250000, which also passes the 220000 threshold below
      // when firstBuy[0] is false; extraCount receives the coin-shop tier for this shortfall, as
      // it does again on a buy tap.
      j = this.cost - GameState.getInstance().getGold();
      GameState.getInstance().extraCount = CoinShopDialog.tierForCoins(j);
      // large shortfalls on a first purchase show the VIP badges and shift the price line
      if ((!GameState.getInstance().firstBuy[0]) && (j >= 220000))
      {
        ImageSprite localImageSprite1 = new ImageSprite("UI/vip_shouchong.png");
        f1 = this.screenWidth / 2.0F - 270.6F;
        f2 = this.screenHeight / 2.0F + 123.00001F + localImageSprite1.getHeight() / 2 - 3.0F;
        localImageSprite1.setPosition(f1, f2);
        addChild(localImageSprite1);
        ImageSprite localImageSprite2 = new ImageSprite("UI/vip_libao.png");
        float f3 = localImageSprite1.getX();
        float f4 = f3 + localImageSprite1.getWidth() / 2 + localImageSprite2.getWidth() / 2 - 25.0F;
        localImageSprite2.setPosition(f4, f2 + 20.0F);
        addChild(localImageSprite2);
        f3 = this.coinTextSprite.getX();
        f4 = this.coinTextSprite.getY();
        // The coin text, number and suffix all move 60 right and 15 up together to make room for
        // the two badges.
        this.coinTextSprite.setPosition(f3 + 60.0F, f4 - 15.0F);
        f3 = this.coinCountLabel.getX();
        f4 = this.coinCountLabel.getY();
        this.coinCountLabel.setPosition(f3 + 60.0F, f4 - 15.0F);
        f3 = this.suffixSprite.getX();
        f4 = this.suffixSprite.getY();
        this.suffixSprite.setPosition(f3 + 60.0F, f4 - 15.0F);
      }
    }
    // The car's tag field supplies the image file name under UI/.
    this.levelSprite = new ImageSprite("UI/" + ((CarInfo)GameDataManager.getInstance().cars.get(this.giftIndex)).tag);
    addChild(this.levelSprite);
    f1 = this.screenWidth / 3.0F;
    f2 = this.screenHeight / 2.0F;
    this.levelSprite.setPosition(f1, f2);
    
    ImageSprite levelTextSprite = new ImageSprite("UI/gift_level" + ((CarInfo)GameDataManager.getInstance().cars.get(this.giftIndex)).level + ".png");
    int k;
    // The level image's left edge sits on the car image's left edge plus j, and its centre on the
    // car image's bottom edge plus k. Levels above 12 swap in carport_s.png with (-18, -3), and
    // other levels keep their own image with (-3, 8), so level 5 shows gift_level5.png.
    if(((CarInfo)GameDataManager.getInstance().cars.get(this.giftIndex)).level > 12)
    {
      // j is reused here as an x offset after its earlier use as the shortfall.
      j = -18;
      k = -3;
      levelTextSprite.setBitmap(BitmapCache.getInstance().getBitmap("UI/carport_s.png"));
    }else
    {
      j = -3;
      k = 8;
    }
    levelTextSprite.setPosition(j + (f1 - this.levelSprite.getWidth() / 2 + levelTextSprite.getWidth()/2), k + (f2 + this.levelSprite.getHeight()/2));
    addChild(levelTextSprite);

   	ImageSprite giftNameText = new ImageSprite("UI/" + ((CarInfo)GameDataManager.getInstance().cars.get(this.giftIndex)).carName);
    giftNameText.setPosition((f1 - 20.0F), (f2 - this.levelSprite.getHeight() / 2 - giftNameText.getHeight() * 1.3f));
    addChild(giftNameText);

    this.serviceButton = Button2.create(new Bitmap[] { BitmapCache.getInstance().getBitmap("UI/button_kefu.png") });
    // Near the background's top-left corner: 30 in from its left edge and 10 below its top edge,
    // measured to the button's centre.
    this.serviceButton.setPosition(this.bgSprite.getX() - this.bgSprite.getWidth()/2 + 30.0F, (this.bgSprite.getY() - this.bgSprite.getHeight()/2  + 10.0F + this.serviceButton.getHeight()/2));
	this.serviceButton.setListener((EventListener) this);
	addChild(this.serviceButton);
	this.buttonGroup.add(this.serviceButton);

	// Starts with touches going to the buttons.
	this.currentState = 0;
  }

  @Override
  public final void onEvent(Notification paramNotification)
  {
    Object localObject = paramNotification.getSource();
    if (localObject == this.buyButton)
    {
      // Because the flag comes from gold < cost, this is the shortfall path; it recomputes the
      // shortfall with current gold and sets extraIndex to 1001 before passing the same
      // notification to the parent.
      if (this.affordable)
      {
        int i = this.cost - GameState.getInstance().getGold();
        GameState.getInstance().extraCount = CoinShopDialog.tierForCoins(i);
        GameState.getInstance().extraIndex = 1001;
        this.parentListener.onEvent(paramNotification);
      } else {

        // Only reached when gold covered the cost at the last reset.
        purchaseGift();
      }
    } else if (localObject == this.serviceButton) {
		// Each service tap creates a new layer, and touches go to it from then on.
		this.serviceLayer = new ServiceContactLayer(this);
		addChild(this.serviceLayer);
		this.currentState = 1;
	}
    // Checked for every notification, whatever its source, after the button handling above; a code
    // of 111 closes the layer and returns touches to buttonGroup.
    if (paramNotification.getCode() == 111)
    {
		removeChild(this.serviceLayer);
		this.serviceLayer = null;
		this.currentState = 0;
    }
  }

  @Override
  public final void onTouch(TouchEvent paramTouchEvent) {
    // Any other currentState value drops the touch.
    if (this.currentState == 0)
      this.buttonGroup.handleTouch(paramTouchEvent);
    else if (this.currentState == 1)
      this.serviceLayer.onTouch(paramTouchEvent);
  }

  @Override
  public final void draw2(Canvas paramCanvas, Paint paramPaint)
  {
    GraphicsUtil.fillRect(paramCanvas, 0.0F, 0.0F, this.screenWidth, this.screenHeight, -16777216, 0.67F);
    super.draw2(paramCanvas, paramPaint);
  }

  @Override
  public final void show() {
    this.titleAnim.show();
    if (this.currentState == 0)
      this.buttonGroup.updateAll();
    else if (this.currentState == 1) {
      this.serviceLayer.show();
    }
  }

  public final void updateWorldX()
  {
    // Zeroes the scale and centres the node, so the two tweens started next begin from that
    // collapsed, centred state.
    setScale(0.0F);
    setPosition(ScreenManager.getInstance().getCenterX(), ScreenManager.getInstance().getCenterY());
    PositionTween localPositionTween = new PositionTween(0.3F, 1.0F);
    LinearTween localLinearTween = new LinearTween(0.3F, 0.0F, 0.0F);
    startAnimation(localPositionTween);
    startAnimation(localLinearTween);
  }

  public final void purchaseGift()
  {
    // The car's carId is set to 1 and it becomes the current car before any rewards are added.
    GameState.getInstance().cars[this.giftIndex].carId = 1;
    GameState.getInstance().carIndex = this.giftIndex;
    // Type 1 grants one roles card, 20000 gold, tryAddMissile(10) and tryAddRacing(3); type 2
    // grants one card, 60000, 20 and 5; any other type gets nothing extra.
    if (this.giftType == 1)
    {
      GameState.getInstance().rolesCard += 1;
      GameState.getInstance().addGold(20000);
      GameState.getInstance().tryAddMissile(10);
      GameState.getInstance().tryAddRacing(3);
    } else if (this.giftType == 2)
    {
      GameState.getInstance().rolesCard += 1;
      GameState.getInstance().addGold(60000);
      GameState.getInstance().tryAddMissile(20);
      GameState.getInstance().tryAddRacing(5);
    }
    // The price is deducted after the bonus, so giftType 2 with gold 100000 and slot 80000 ends at
    // 100000 + 60000 - 80000 = 80000.
    GameState.getInstance().addGold(-((CarInfo)GameDataManager.getInstance().cars.get(this.giftIndex)).slot);
    // The save calls are chained on the returned state, and only the last one receives true.
    GameState.getInstance().saveAllCars(false).saveRolesCard(false).saveGold(false).saveMissile(false).saveCarIndex(false).saveRacing(true);
    GameFlags.release();

    // The parent is told with 4124 only after the state has been saved.
    this.parentListener.onEvent(new Notification(4124));
    GameFlags.reportEmigrate("buyGift(" + this.giftType + ")");
  }
}
