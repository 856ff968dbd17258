package com.raldador.tar.game;

/**
 * A group shown over the HUD at the origin, such as the shield (result) icon with its count.
 */
public final class PopupGroup extends WidgetGroup {
	public PopupGroup() {
		// No offset, unlike SidePanel, which shifts its children in.
		super(0, 0);
	}
}
