/*
 * Builds the panel in reset from the screen centre and the background's size. onEvent forwards
 * only the close button's event to the owner, as a new Notification(111). Touches reach the button
 * only through onTouch, and the ButtonManager updates it in show.
 */
package com.raldador.tar.scene;

import com.raldador.core.ScreenManager;
import com.raldador.tar.pay.RaldadorPay;

import app.anim.ImageSprite;
import app.anim.RectSprite;
import app.anim.SceneNode;
import app.anim.TextSprite;
import app.ui.Component;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;

/**
 * Customer service panel opened from the shop and gift dialogs: the service text over a dimmed
 * screen, closed by the 50x50 area at the panel's top-right corner, which reports code 111 to the
 * owner.
 */
public final class ServiceContactLayer extends SceneNode implements Component, EventListener {
	private EventListener owner;
	private ButtonManager buttonGroup;
	private Button2 closeButton;

	public ServiceContactLayer(EventListener owner) {
		this.owner = owner;
		reset();
	}

	@Override
	public final void reset() {
		super.reset();
		ScreenManager sm = ScreenManager.getInstance();
		float cx = sm.getCenterX(), cy = sm.getCenterY();

		RectSprite mask = new RectSprite(0, 0, (int) sm.getWidth(), (int) sm.getHeight());
		addChild(mask);
		mask.setAlpha(0.75f);

		ImageSprite background = new ImageSprite("UI/set_bg.png");
		background.setPosition(cx, cy);
		addChild(background);

		ImageSprite title = new ImageSprite("UI/set_zi_kefu.png");
		// The title sits a third of the screen height above the centre, plus 5; on a screen 480
		// high that is y = cy - 155.
		title.setPosition(cx, cy - sm.getHeight() / 3 + 5);
		addChild(title);

		TextSprite information = new TextSprite(RaldadorPay.getInstance().getAbout(), 20, 560);
		// The text starts 20 in from the background's left edge, and a quarter of its height above
		// the centre less a further 20.
		information.setPosition(cx - background.getWidth() / 2 + 20, cy - background.getHeight() / 4 - 20);
		addChild(information);

		buttonGroup = new ButtonManager();
		// The 50x50 close area fits the background's top-right corner: for a 600x400 background at
		// (427, 240) it spans x 677 to 727 and y 40 to 90.
		closeButton = Button2.create((int) (cx + background.getWidth() / 2 - 50),
				(int) (cy - background.getHeight() / 2), 50, 50);
		closeButton.reset();
		closeButton.setListener(this);
		addChild(closeButton);
		buttonGroup.add(closeButton);
	}

	@Override
	public final void onEvent(Notification event) {
		// Other sources are ignored; the owner gets a new notification with code 111, not the
		// button's own.
		if (event.getSource() == closeButton) {
			owner.onEvent(new Notification(111));
		}
	}

	@Override
	public final void onTouch(TouchEvent event) {
		buttonGroup.handleTouch(event);
	}

	@Override
	public final void show() {
		buttonGroup.updateAll();
	}
}
