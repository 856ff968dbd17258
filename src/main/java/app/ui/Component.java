package app.ui;

import app.ui.scroll.TouchEvent;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 组件接口
 * 定义组件的基本操作方法
 */
public interface Component {
	
	/**
	 * 重置组件到初始状态
	 */
	void reset();
	
	/**
	 * 处理触摸事件
	 * @param event 触摸事件对象
	 */
	void onTouch(TouchEvent event);
	
	/**
	 * 绘制组件
	 * @param canvas 画布
	 * @param paint 画笔
	 */
	void draw2(Canvas canvas, Paint paint);
	
	/**
	 * 显示组件
	 */
	void show();
	
	/**
	 * 隐藏组件
	 */
	void hide();
}
