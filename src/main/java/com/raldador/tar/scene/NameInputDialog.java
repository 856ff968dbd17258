/*
 * Shows a dimmed panel with one confirm button and an input box, and collects a name through a
 * native Android EditText placed over that box. The EditText's watcher copies each edit into name;
 * show() reads name on each call to choose between the hint label and the typed-text label, and
 * onEvent checks it when the confirm button fires. reset() builds the sprites that addEditText,
 * posted to the UI thread, measures for the field's bounds. hide() removes the native view again
 * through the same handler.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldador.core.ScreenManager;
import com.raldador.tar.ai2.GameUtils;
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

/**
 * Asks the player for the name shown in the rank list. Like the gift code scene, it lays an
 * invisible EditText over its input box and draws the typed text itself. Confirm with an empty
 * name shows a toast and keeps the dialog open; otherwise the name is saved and 4114 goes to the
 * listener.
 */
public final class NameInputDialog extends SceneNode
  implements Component, EventListener
{
  ImageSprite panelSprite;
  ButtonManager buttonGroup;
  Button2 confirmButton;
  String name;
  TextLabel inputLabel;
  TextLabel hintLabel;
  RelativeLayout editLayout = null;
  EditText nameEditText;
  ImageSprite inputBoxSprite;
  /**
   * Ratio of original to current screen size on each axis, used to turn scene coordinates into the
   * device pixels the EditText layout needs; for example, an original width of 1280 over a scene
   * width of 800 gives 1.6.
   */
  float scaleX4;
  float scaleY4;
  float deviceWidth = ScreenManager.getInstance().getOrgWidth();
  float deviceHeight = ScreenManager.getInstance().getOrgHeight();
  float screenWidth = ScreenManager.getInstance().getWidth();
  float screenHeight = ScreenManager.getInstance().getHeight();
  private EventListener listener;

  public NameInputDialog(EventListener paramEventListener)
  {
    // Set before reset(), because the addEditText call that reset() posts multiplies by these
    // ratios.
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
    // The full-screen rectangle is added first, so it is drawn under the panel and dims the scene
    // behind the dialog.
    RectSprite localRectSprite = new RectSprite(0, 0, (int)this.screenWidth, (int)this.screenHeight);
    addChild(localRectSprite);
    localRectSprite.setAlpha(0.75F);
    // Cleared on every reset, so the confirm check and show() start from an empty name.
    this.name = "";
    this.buttonGroup = new ButtonManager();
    this.panelSprite = new ImageSprite("UI/" + "pause_bg.png");
    addChild(this.panelSprite);
    this.panelSprite.setPosition(f1, f2);
    Bitmap[] arrayOfBitmap = new Bitmap[3];
    arrayOfBitmap[0] = BitmapCache.getInstance().getBitmap("UI/" + "pause_sure_n.png");
    this.confirmButton = Button2.create(arrayOfBitmap);
    f1 = this.screenWidth / 2.0F - this.confirmButton.getWidth() / 2;
    // Puts the button's top 1.25 button heights above the panel's bottom edge; a 400-high panel
    // and an 80-high button on a 480-high screen give 240 + 200 - 100 = 340.
    f2 = this.screenHeight / 2.0F + this.panelSprite.getHeight() / 2 - this.confirmButton.getHeight() / 4 * 5;
    this.confirmButton.setPosition(f1, f2);
    this.confirmButton.setListener((EventListener) this);
    addChild(this.confirmButton);
    this.buttonGroup.add(this.confirmButton);
    this.inputBoxSprite = new ImageSprite("UI/rl_edittext.png");
    // The EditText has to be built on the Android UI thread, so it is posted. It runs after this
    // method has created inputBoxSprite and panelSprite, whose sizes set its bounds.
    GraphicsUtil.getHandler().post(new Runnable() {
      @Override
      public final void run()
      {
        addEditText();
      }
    });
    addChild(this.inputBoxSprite);
    f1 = this.screenWidth / 2.0F;
    // This y is the EditText's top line from addEditText plus half the box height.
    f2 = this.screenHeight / 2.0F - this.panelSprite.getHeight() / 4 + this.inputBoxSprite.getHeight() / 2;
    this.inputBoxSprite.setPosition(f1, f2);
    this.hintLabel = new TextLabel("\u8bf7\u8f93\u5165\u6635\u79f0", 26);
    addChild(this.hintLabel);
    // The hint starts 20 units inside the box's left edge. inputLabel reuses the same f1 and f2
    // below, so typed text takes the hint's place.
    f1 = this.screenWidth / 2.0F - this.inputBoxSprite.getWidth() / 2 + 20.0F;
    f2 = this.screenHeight / 2.0F - this.panelSprite.getHeight() / 4 + this.hintLabel.getHeight() / 2;
    this.hintLabel.setPosition(f1, f2);
    this.hintLabel.setAlpha(0.9F);
    this.hintLabel.setTextColor(-3355444);
    this.inputLabel = new TextLabel("", 26);
    addChild(this.inputLabel);
    this.inputLabel.setPosition(f1, f2);
    // Stays hidden until show() finds a non-empty name.
    this.inputLabel.setVisible(false);
    this.inputLabel.setTextColor(-10490113);
  }

  /** Runs on the UI thread: the field covers the input box, in device pixels. */
  final void addEditText()
  {
    RelativeLayout layout = new RelativeLayout(GraphicsUtil.getActivity());
    this.editLayout = layout;
    // The whole layout is attached to the root view, so hide() can take the field away with one
    // removeView.
    GraphicsUtil.getRootView().addView(layout);
    // Converts scene units to device pixels; a 300-wide box with scaleX4 of 1.6 becomes 480
    // pixels, and Math.round keeps the nearest whole pixel.
    int left = Math.round((this.screenWidth / 2.0F - this.inputBoxSprite.getWidth() / 2) * this.scaleX4);
    int top = Math.round((this.screenHeight / 2.0F - this.panelSprite.getHeight() / 4) * this.scaleY4);
    int width = Math.round(this.inputBoxSprite.getWidth() * this.scaleX4);
    int height = Math.round(this.inputBoxSprite.getHeight() * this.scaleY4);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
    params.setMargins(left, top, 0, 0);
    this.nameEditText = new EditText(GraphicsUtil.getActivity());
    this.nameEditText.setLayoutParams(params);
    this.nameEditText.setSingleLine(true);
    this.nameEditText.setTextColor(0x5feeff);
    this.nameEditText.setBackgroundDrawable(null);
    // Only afterTextChanged does any work. It copies the full text into name after each edit, and
    // that is the only way typed input reaches the scene.
    this.nameEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public final void afterTextChanged(Editable editable)
      {
        name = editable.toString();
      }

      @Override
      public final void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override
      public final void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }
    });
    layout.addView(this.nameEditText);
    // Focus is requested so that key input goes to the field without a tap.
    this.nameEditText.requestFocus();
  }

  @Override
  public final void onEvent(Notification paramNotification)
  {
    // Only the confirm button matters here; notifications from any other source are ignored.
    if (paramNotification.getSource() != this.confirmButton)
      return;
    // The toast has to be made on the UI thread, so it is posted. Nothing is saved and the
    // listener is not told.
    if (this.name.length() <= 0)
    {
      GraphicsUtil.getHandler().post(new Runnable() {
        @Override
        public final void run()
        {
          Toast.makeText(GameUtils.getActivity(), "\u8bf7\u8f93\u5165\u6635\u79f0\uff01", 0).show();
        }
      });
      return;
    }
    // The name is stored on the shared GameState before saveRankInfo runs, so that the save
    // includes it. The listener is notified only after both steps.
    GameState.getInstance().userName = this.name;
    GameState.getInstance().saveRankInfo();
    this.listener.onEvent(new Notification(4114));
  }

  @Override
  public final void onTouch(TouchEvent paramTouchEvent)
  {
    // Every touch goes to the button group, which works out the hit and calls back onEvent through
    // the listener set in reset().
    this.buttonGroup.handleTouch(paramTouchEvent);
  }

  @Override
  public final void show()
  {
    this.buttonGroup.updateAll();
    // Both labels are worked out from name on every call, so they follow edits made through the
    // watcher. The hint shows only while name is empty.
    this.hintLabel.setVisible(this.name.length() <= 0);
    this.inputLabel.setVisible(this.name.length() > 0);
    this.inputLabel.setText(this.name);
  }

  @Override
  public final void hide()
  {
    super.hide();
    // The removal runs on the UI thread. The null check covers a layout that is already cleared,
    // and clearing both fields lets a later reset attach a fresh field.
    GraphicsUtil.getHandler().post(new Runnable() {
      @Override
      public final void run()
      {
        if (editLayout != null)
          GraphicsUtil.getRootView().removeView(editLayout);
        editLayout = null;
        nameEditText = null;
      }
    });
  }
}
