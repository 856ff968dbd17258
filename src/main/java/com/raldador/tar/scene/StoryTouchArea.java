/*
 * Tap region for the dialogue view. It accepts a touch only while enabled and not in button state
 * 2 or 3, and reports it as handled only for action 1.
 */
package com.raldador.tar.scene;

import app.ui.scroll.Button2;
import app.ui.scroll.TouchEvent;

final class StoryTouchArea extends Button2 {
	final StorySceneView owner;//此处触屏可作手指按到屏幕上 
	public StoryTouchArea(StorySceneView owner,int width,int height) {
		super(0, 0, width,height);
		this.owner = owner;
	}
	//st-ui perform:逐句过渡
	@Override
	public final boolean onTouch(TouchEvent event) {
		boolean handled = false;
		if ((enabled2)&&(getState()!=3)&&(getState()!=2)) {//是普通可点
			
			switch (event.getAction()) {
			case 0:
				break;
			case 1:
					handled = true;
					updateWorldX();
				break;
			case 2:
				break;
			case 3:
				break;
			}
		} 
		return handled;
	}
}
