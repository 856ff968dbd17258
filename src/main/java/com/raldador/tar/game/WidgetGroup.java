/*
 * Widget that holds children and draws them in insertion order. It updates its own tween before
 * theirs, and the group's visibility gates both.
 */
package com.raldador.tar.game;

import com.threed.jpct.FrameBuffer;

import java.util.ArrayList;

public class WidgetGroup extends Widget
{

	protected ArrayList children = null;

	public WidgetGroup(int x, int y)
	{
		super(x, y);
		children = new ArrayList();
	}

	@Override
	public final void draw(FrameBuffer frameBuffer)
	{
		if (visible)
			for (int i = 0; i < children.size(); i++) {
				((Widget)children.get(i)).draw(frameBuffer);
			}
	}

	@Override
	public boolean update(float timeDelta)
	{
		boolean updated = false;
		if (visible) {
			updated = super.update(timeDelta);
			// The result is true if the group or any child reported an update.
			for (int i = 0; i < children.size(); ++i)
				if (((Widget)children.get(i)).update(timeDelta))
					updated = true;
		}
		return updated;
	}

	public final void addChild(Widget child) {
		children.add(child);
		// Children are then positioned relative to this group through getAbsoluteX and
		// getAbsoluteY.
		child.setParent(this);
	}
}
