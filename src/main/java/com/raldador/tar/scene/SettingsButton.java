/*
 * A tab button for the settings panel that shows one of three icons, picked by its index on each
 * reset. The panel marks the selected tab by scaling the icon to 1.1 and restores scale 1 for the
 * others.
 */
package com.raldador.tar.scene;

import app.anim.ImageSprite;
import app.anim.SceneNode;

final public class SettingsButton extends SceneNode {
	private ImageSprite icon;
	private int index;
	
	public SettingsButton(int i) {
		this.index = i;
		this.reset();
	}
	
	@Override
	public void reset() {
		super.reset();
		// Only indexes 0, 1 and 2 load an icon, and each reset creates and adds a new sprite.
		switch (index) {
		case 0:
			icon = new ImageSprite("UI/set_about1_btn.png");
			break;
		case 1:
			icon = new ImageSprite("UI/set_service1_btn.png");
			break;
		case 2:
			icon = new ImageSprite("UI/set_sut-up1_btn.png");
			break;
		}
		icon.setPosition(0, 0);
		this.addChild(icon);
	}
	
	public void unselect() {
		icon.setScale(1);
	}

	public void select() {
		icon.setScale(1.1f);
	}
	
	public float getIconWidth() {
		return icon.getWidth();
	}
	
	public float getHeight2() {
		return icon.getHeight();
	}
}
