/*
 * Queues raw touches converted to logical coordinates, then reduces each batch to one current
 * event. processEvents picks that event: a release first, then a press, then the latest move that
 * passed filtering. A consumer reads it with getCurrent and drops it with clearCurrent. All state
 * is static and shared across callers.
 */
package app.ui.scroll;

import app.ui.TouchListener;

import android.view.MotionEvent;

import java.util.Vector;

/**
 * 触摸事件跟踪器
 * 负责处理和优化触摸事件，提供坐标转换功能
 */
public abstract class TouchTracker
{
	/** 视图宽度 */
	public static int viewWidth;
	/** 视图高度 */
	public static int viewHeight;
	/** 屏幕宽度 */
	public static int screenWidth;
	/** 屏幕高度 */
	public static int screenHeight;
	
	/** X轴缩放比例 */
	public static float scaleX = 1.0f;
	/** Y轴缩放比例 */
	public static float scaleY = 1.0f;
	/** 通用缩放比例 */
	public static float scale = 1.0f;
	
	/** X轴偏移量 */
	public static int offsetX;
	/** Y轴偏移量 */
	public static int offsetY;
	
	/** 待处理的事件队列 */
	private static Vector pendingEvents = new Vector();
	/** 上一个事件的X坐标 */
	private static float lastX;
	/** 上一个事件的Y坐标 */
	private static float lastY;
	/** 上一个事件的时间戳 */
	private static long lastEventTime;
	/** 当前处理完成的事件 */
	private static TouchEvent currentEvent;
	/** 触摸监听器 */
	private static TouchListener listener;

	/**
	 * 添加触摸事件到待处理队列
	 * @param src 原始触摸事件
	 * @param ts 事件时间戳
	 */
	public static void addEvent(MotionEvent src, long ts)
	{
		// 不要立即处理事件，而是添加到待处理的事件队列
		TouchEvent event = new TouchEvent(src, ts);
		// Events only pile up here until processEvents runs, and none are delivered directly.
		pendingEvents.addElement(event);
	}
	
	/** Transform physical coordinate X to logical */
	public static float toLogicalX(float x)
	{ return x / scaleX - offsetX; }

	/** Transform physical coordinate Y to logical */
	public static float toLogicalY(float y)
	{
		// The scale is divided out before the offset is subtracted, so the offset is in logical
		// units. With y 540, scaleY 1.5 and offsetY 10, the result is 360 - 10 = 350.
		return y / scaleY - offsetY;
	}
	
	private static void setCurrent(TouchEvent tEvent)
	{
		// If a batch keeps no usable event, for example only filtered moves or other actions, the
		// previous current event and last position stay as they were.
		if (tEvent != null)
		{
			currentEvent = tEvent;
			lastX = tEvent.getX();
			lastY = tEvent.getY();
		}
	}
	
	/**
	 * 处理待处理的触摸事件队列
	 * 过滤过于频繁或位移过小的移动事件，并选出当前事件
	 */
	public static void processEvents()
	{
		// 没有新事件
		if (pendingEvents.isEmpty()) return;
		
		TouchEvent tEvent = null;
		TouchEvent tDown = null;
		TouchEvent tUp = null;
		for (int i = 0; i < pendingEvents.size(); i++)
		{			
			TouchEvent te = (TouchEvent)pendingEvents.elementAt(i);
			// When a batch holds several events of one kind, the last one is used.
			if (te.getAction() == MotionEvent.ACTION_UP)
			{
				tUp = te;
			}
			else if (te.getAction() == MotionEvent.ACTION_DOWN)
			{
				tDown = te;
				lastEventTime = te.getTime();
			}
			else if (te.getAction() == MotionEvent.ACTION_MOVE)
			{
				// Filter events
				if (te.getTime() - lastEventTime < 50) continue;
				lastEventTime = te.getTime();

				float x = te.getX();
				float y = te.getY();
				float dx = x - lastX;
				float dy =y - lastY;
				// Small jitter is snapped per axis to the position of the last delivered event,
				// not the last move in the batch. With lastX 100, a move to 103 gives dx 3, so x
				// stays 100.
				if (Math.abs(dx) < 5) x = lastX;
				if (Math.abs(dy) < 5) y = lastY;
				te.setX(x);
				te.setY(y);
				tEvent = te;
			}
			else
			{
				continue;
			}
		}
		
		// 优先使用抬起事件，其次是按下事件，最后是移动事件
		if (tUp != null)
			setCurrent(tUp);
		else if (tDown != null)
			setCurrent(tDown);
		else
			setCurrent(tEvent);
		
		// The whole batch is cleared even when no event was selected, so skipped moves never carry
		// over.
		pendingEvents.removeAllElements();
	}
	
	/** Return current events */
	public static TouchEvent getCurrent()
	{ return currentEvent; }

	/** Clear current events after being delivered */
	public static void clearCurrent()
	{ currentEvent = null; }

	/** Set touch listener */
	public static void setListener(TouchListener l)
	{ listener = l; }
}
