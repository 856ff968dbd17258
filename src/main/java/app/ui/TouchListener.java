package app.ui;

import app.ui.scroll.TouchEvent;

/**
 * 触摸监听器
 */
public interface TouchListener {
	
	/**
	 * 处理触摸事件
	 * @param event 触摸事件对象
	 */
	void onTouch(TouchEvent event);
}
