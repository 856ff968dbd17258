package app.ui.scroll;

import android.view.MotionEvent;

/**
 * 触摸事件类
 * 封装触摸操作的事件信息，包括位置、时间和动作类型
 */
public final class TouchEvent
{
	/** 触摸事件的时间戳 */
	private long time;
	/** 触摸事件的动作类型 */
	private int action;
	/** 触摸点的X坐标 */
	private float x;
	/** 触摸点的Y坐标 */
	private float y;
	
	/**
	 * 构造函数，创建抬起事件
	 * @param ts 时间戳
	 */
	public TouchEvent(long ts)
	{
		// This event has no position, so x and y stay 0.
		action = MotionEvent.ACTION_UP;
		time = ts;
	}
	
	/**
	 * 构造函数，从MotionEvent创建
	 * @param event Android触摸事件
	 * @param ts 时间戳
	 */
	public TouchEvent(MotionEvent event, long ts)
	{
		action = event.getAction();
		// The conversion happens when the event is created, so a scale or offset change later does
		// not affect events already queued.
		x = TouchTracker.toLogicalX(event.getX());
		y = TouchTracker.toLogicalY(event.getY());
		time = ts;
	}

	/** 获取触摸动作类型 */
	public final int getAction()
	{ return action; }
	
	/** 设置触摸点X坐标 */
	public final void setX(float x)
	{ this.x = x; }
	
	/** 取消触摸事件 */
	public final void cancel()
	{ action = MotionEvent.ACTION_CANCEL; }
	
	/** 设置触摸点Y坐标 */
	public final void setY(float y)
	{ this.y = y; }
	
	/** 获取触摸点X坐标 */
	public final float getX()
	{ return x; }
	
	/** 获取触摸点Y坐标 */
	public final float getY()
	{ return y; }
	
	/** 获取事件时间戳 */
	public final long getTime()
	{ return time; }
}
