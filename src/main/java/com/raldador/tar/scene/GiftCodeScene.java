/*
 * Shows a gift-code entry dialog. reset draws a dimmed panel with confirm and cancel buttons and
 * posts GiftCodeInputSetup to create a native EditText over it, while the scene draws its own
 * hint, input text and blinking cursor from the code field. On confirm the code must be 11
 * characters long; at most nine of its digits are parsed and matched by divisibility against the
 * unclaimed gifts, and a match tells the listener scene id 125, 126 or 127. Errors appear as
 * toasts posted to the UI handler, and cancel sends 124 to the listener.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.raldador.core.GameFlags;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;

import app.anim.ImageSprite;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.TextLabel;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

public final class GiftCodeScene extends SceneNode
  implements Component, EventListener
{
  ImageSprite panelSprite;
  ButtonManager buttonGroup;
  Button2 cancelButton;
  Button2 confirmButton;
  String code;
  TextLabel inputLabel;
  TextLabel hintLabel;
  TextLabel cursorLabel;
  RelativeLayout editLayout = null;
  ImageSprite titleSprite;
  public EditText codeEditText;
  ImageSprite inputBoxSprite;
  /**
   * Device-to-scene ratios, getOrgWidth over getWidth, so a 1280-wide device with an 800-wide
   * scene gives 1.6; GiftCodeInputSetup uses them to size and place the EditText.
   */
  float scaleX4;
  float scaleY4;
  float deviceWidth = ScreenManager.getInstance().getOrgWidth();
  float deviceHeight = ScreenManager.getInstance().getOrgHeight();
  float screenWidth = ScreenManager.getInstance().getWidth();
  float screenHeight = ScreenManager.getInstance().getHeight();
  /**
   * Counts show calls to drive the cursor blink.
   */
  int blinkCounter = 0;
  private EventListener listener;
  private int pendingSceneId;

  public GiftCodeScene(EventListener paramEventListener)
  {
    this.scaleX4 = (this.deviceWidth / this.screenWidth);
    this.scaleY4 = (this.deviceHeight / this.screenHeight);
    this.listener = paramEventListener;
    reset();
  }

  @Override
  public final void reset()
  {
    super.reset();
    float f1 = this.screenWidth / 2.0F;
    float f2 = this.screenHeight / 2.0F;
    RectSprite localRectSprite = new RectSprite(0, 0, (int)ScreenManager.getInstance().getWidth(), (int)ScreenManager.getInstance().getHeight());
    addChild(localRectSprite);
    localRectSprite.setAlpha(0.75F);
    // Starts empty on every reset, which makes the hint visible and the input label hidden below.
    this.code = "";
    this.buttonGroup = new ButtonManager();
    this.panelSprite = new ImageSprite("UI/" + "pause_bg.png");
    addChild(this.panelSprite);
    this.panelSprite.setPosition(f1, f2);
    Bitmap[] arrayOfBitmap1 = new Bitmap[3];
    arrayOfBitmap1[0] = BitmapCache.getInstance().getBitmap("UI/" + "pause_sure_n.png");
    this.confirmButton = Button2.create(arrayOfBitmap1);
    f1 = this.screenWidth / 2.0F + this.panelSprite.getWidth() / 5 - this.confirmButton.getWidth() / 2 + 5.0F;
    f2 = this.screenHeight / 2.0F + this.panelSprite.getHeight() / 2 - this.confirmButton.getHeight() / 4 * 5;
    this.confirmButton.setPosition(f1, f2);
    this.confirmButton.setListener((EventListener) this);
    addChild(this.confirmButton);
    this.buttonGroup.add(this.confirmButton);
    Bitmap[] arrayOfBitmap2 = new Bitmap[3];
    arrayOfBitmap2[0] = BitmapCache.getInstance().getBitmap("UI/" + "pause_cancel_n.png");
    this.cancelButton = Button2.create(arrayOfBitmap2);
    f1 = this.screenWidth / 2.0F - this.panelSprite.getWidth() / 5 - this.cancelButton.getWidth() / 2 - 5.0F;
    f2 = this.screenHeight / 2.0F + this.panelSprite.getHeight() / 2 - this.cancelButton.getHeight() / 4 * 5;
    this.cancelButton.setPosition(f1, f2);
    this.cancelButton.setListener((EventListener) this);
    addChild(this.cancelButton);
    this.buttonGroup.add(this.cancelButton);
    // The EditText is created on the UI handler, so codeEditText stays null until that task runs,
    // and show checks for this.
    GraphicsUtil.getHandler().post(new GiftCodeInputSetup(this));
    this.inputBoxSprite = new ImageSprite("UI/rl_edittext.png");
    addChild(this.inputBoxSprite);
    f1 = this.screenWidth / 2.0F + 8.0F + 60.0F;
    f2 = this.screenHeight / 2.0F - this.panelSprite.getHeight() / 4 + this.inputBoxSprite.getHeight() / 2 + 4.0F;
    this.inputBoxSprite.setPosition(f1, f2);
    this.hintLabel = new TextLabel("\u8bf7\u8f93\u5165\u793c\u5305\u7801", 26);
    addChild(this.hintLabel);
    f1 = this.screenWidth / 2.0F - this.hintLabel.getWidth() / 2 + 40.0F;
    f2 = this.screenHeight / 2.0F - this.panelSprite.getHeight() / 4 + this.hintLabel.getHeight() / 2;
    this.hintLabel.setPosition(f1, f2);
    this.hintLabel.setVisible(this.code.length() <= 0);
    this.hintLabel.setAlpha(0.9F);
    this.hintLabel.setTextColor(-3355444);
    this.inputLabel = new TextLabel("", 26);
    addChild(this.inputLabel);
    f1 = this.screenWidth / 2.0F - this.hintLabel.getWidth() / 2 + 40.0F;
    f2 = this.screenHeight / 2.0F - this.panelSprite.getHeight() / 4 + this.hintLabel.getHeight() / 2;
    this.inputLabel.setPosition(f1, f2);
    this.inputLabel.setVisible(this.code.length() > 0);
    this.inputLabel.setTextColor(-10490113);
    this.cursorLabel = new TextLabel("|", 30);
    addChild(this.cursorLabel);
    // The cursor's x follows the input label's width, so it sits after the typed text.
    f1 = this.screenWidth / 2.0F - this.hintLabel.getWidth() / 2 + this.inputLabel.getWidth() + 40.0F;
    f2 = this.screenHeight / 2.0F - this.panelSprite.getHeight() / 4 + this.hintLabel.getHeight() / 2;
    this.cursorLabel.setPosition(f1, f2);
    this.titleSprite = new ImageSprite("UI/" + "libaoma_wenzi.png");
    addChild(this.titleSprite);
    f1 = this.screenWidth / 2.0F - this.titleSprite.getWidth() + 20.0F;
    f2 = this.screenHeight / 2.0F - this.panelSprite.getHeight() / 4 + this.hintLabel.getHeight();
    this.titleSprite.setPosition(f1, f2);
  }

  @Override
  public final void onEvent(Notification paramNotification)
  {
    Object localObject = paramNotification.getSource();
    if (localObject == this.confirmButton)
    {
      boolean bool = false;
      // An empty code only posts the empty-code toast and skips the parsing below.
      if (this.code.length() <= 0)
      {
        GraphicsUtil.getHandler().post(new EmptyRedeemCodeToast(this));
      } else if (this.code.length() != 11)
      {
        GraphicsUtil.getHandler().post(new RedeemFormatErrorToast(this));
      } else {
    	  String str1 = "";
    	  String trimmed = this.code.trim();
    	  if (trimmed != null)
          {
            // keep at most nine digits of the code
            int j = 0;
            for (int l = 0; l < trimmed.length(); l++)
              if (Character.isDigit(trimmed.charAt(l)))
              {
                j++;
                // Non-digits are skipped without being counted; with "12345678901" the tenth digit
                // posts GiftCodeErrorToast and stops the loop, leaving "123456789" to be parsed.
                if (j > 9)
                {
                  GraphicsUtil.getHandler().post(new GiftCodeErrorToast(this));
                  break;
                }
                str1 = str1 + trimmed.charAt(l);
              }
          }
    	  if (str1 == "") {
			GraphicsUtil.getHandler().post(new RedeemErrorToastOne(this));
		}else {
			// At most nine digits keeps the value within int range, since 999999999 is below
			// 2147483647.
			int i = Integer.parseInt(str1);
			if (i == 0) {
				GraphicsUtil.getHandler().post(new RedeemErrorToastTwo(this));
			}else {
				// each unclaimed gift accepts codes divisible by its own key
				if ((!GameState.getInstance().playerGift)
				          && (i % 271 == 0))
		        {
		          // Checks run in order and stop at the first unclaimed match: 271000 is divisible
		          // by 271 and gives 125 when playerGift is false, but when playerGift is true it
		          // falls through to the 211 and 227 checks.
		          this.pendingSceneId = 125;
		          bool = true;
		        }
				else if ((!GameState.getInstance().tvGift)
				          && (i % 211 == 0))
		        {
		          this.pendingSceneId = 126;
		          bool = true;
		        }
				  else if ((GameFlags.isAvailable) && (!GameState.getInstance().miGift) && (i % 227 == 0))
				  {
				    // The third gift is only offered while GameFlags.isAvailable is true.
				    this.pendingSceneId = 127;
				    bool = true;
				  } else {
					  GraphicsUtil.getHandler().post(new RedeemErrorToastThree(this));
				}
			}
		}
    	  // When no gift matched, RedeemErrorToastFour is posted as well as any toast the checks
    	  // above already posted.
    	  if (bool) {
			this.listener.onEvent(new Notification(this.pendingSceneId));
		}else {
			
			GraphicsUtil.getHandler().post(new RedeemErrorToastFour(this));
		}
      }
    }if (localObject == this.cancelButton)
      this.listener.onEvent(new Notification(124));
  }

  @Override
  public final void onTouch(TouchEvent paramTouchEvent)
  {
    this.buttonGroup.handleTouch(paramTouchEvent);
  }

  @Override
  public final void show() {
    // The cursor hides when the counter reaches 10 and shows again when it reaches 20, where the
    // counter resets, so it alternates every ten show calls.
    this.blinkCounter += 1;
    this.buttonGroup.updateAll();
    // The labels are updated only once GiftCodeInputSetup has created the EditText.
    if (this.codeEditText != null) {
      if (this.code.length() > 0) {
        this.hintLabel.setVisible(false);
        this.inputLabel.setVisible(true);
        this.inputLabel.setText(this.code);
      } else {
        this.hintLabel.setVisible(true);
        this.inputLabel.setVisible(false);
        this.inputLabel.setText("");
      }
    }
    // On each call the cursor is placed 4 left and 4 up from the end of inputLabel, so it follows
    // the text as it changes.
    this.cursorLabel.setPosition(this.screenWidth / 2.0F - this.hintLabel.getWidth() / 2 + this.inputLabel.getWidth() - 4.0F + 40.0F, this.screenHeight / 2.0F - this.panelSprite.getHeight() / 4 + this.hintLabel.getHeight() / 2 - 4.0F);
    if (this.blinkCounter % 20 == 10)
      this.cursorLabel.setVisible(false);
    else if (this.blinkCounter % 20 == 0)
    {
      this.blinkCounter = 0;
      this.cursorLabel.setVisible(true);
    }
  }

  @Override
  public final void hide()
  {
    super.hide();
    // Removal of the native layout is posted to the UI handler, and only when one was created.
    if (this.editLayout != null)
      GraphicsUtil.getHandler().post(new ClearRedeemLayoutTask(this));
  }
}
