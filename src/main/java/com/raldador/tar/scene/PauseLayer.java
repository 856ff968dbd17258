/*
 * Shows a modal confirm box over a 62%-opaque full-screen mask: a centred background, a quit
 * message, and cancel and confirm buttons. The buttons report straight to the outer listener,
 * which tells them apart by tag; the layer only forwards touches to its button group and refreshes
 * the buttons in show.
 */
package com.raldador.tar.scene;

import android.graphics.Bitmap;

import app.anim.ImageSprite;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.ui.Component;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.TouchEvent;
import com.raldador.core.ScreenManager;

public final class PauseLayer extends SceneNode implements Component
{
	private EventListener listener;
    
	private ImageSprite pauseBg;
	private Button2 cancelButton;
	private Button2 sureButton;
	private ImageSprite quitText;
	
	private ButtonManager touchGroup; // touch group
	
	public PauseLayer(EventListener listener)
	{
		this.listener = listener;
		reset();
	}
	
	@Override
	public final void reset()
	{
		super.reset();
		
		touchGroup = new ButtonManager();
		int screenWidth = (int)ScreenManager.getInstance().getWidth();
		int screenHeight = (int)ScreenManager.getInstance().getHeight();
		
		// Added first, so it draws beneath the box and covers the whole screen.
		RectSprite mask = new RectSprite(0,0, screenWidth,screenHeight); 
		addChild(mask);
		mask.setAlpha(0.62f);
		
		pauseBg = new ImageSprite("UI/pause_bg.png");
		// Shifting right by 1 halves the screen size, centring the box; the text and buttons are
		// placed relative to its centre.
		pauseBg.setPosition(screenWidth >> 1, screenHeight >> 1);
		addChild(pauseBg);
		int bgx = (int)pauseBg.getX();
		int bgy = (int)pauseBg.getY();
		
		quitText = new ImageSprite("UI/pause_text_quit.png");
		quitText.setPosition(bgx, bgy - 20);
		addChild(quitText);
		
		Bitmap[] cancelBitmaps = new Bitmap[3];
		cancelBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/pause_cancel_n.png");
		cancelButton = Button2.create(cancelBitmaps);
		cancelButton.setPosition(bgx - 175, bgy + 31);
		// This layer never sees the button's event; the listener receives it directly.
		cancelButton.setListener(listener);
		cancelButton.tag = 4136;
		addChild(cancelButton);
		touchGroup.add(cancelButton);
		
		Bitmap[] sureBitmaps = new Bitmap[3];
		sureBitmaps[0] = BitmapCache.getInstance().getBitmap("UI/pause_sure_n.png");
		sureButton = Button2.create(sureBitmaps);
		sureButton.setPosition(bgx + 30, bgy + 31);
		sureButton.setListener(listener);
		sureButton.tag = 4135;
		addChild(sureButton);
		touchGroup.add(sureButton);
		
	}
	
	@Override
	public final void onTouch(TouchEvent event) // Event handler
	{
		touchGroup.handleTouch(event);
	}
	
	@Override
	public final void show()
	{
		touchGroup.updateAll(); // update Button states
	}
	
}
