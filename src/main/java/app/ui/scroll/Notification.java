package app.ui.scroll;

/**
 * 通知类，用于事件传递
 */
public final class Notification
{
	/** 事件源对象 */
	private Object source;
	
	/** 通知代码 */
	private int code;
	
	/**
	 * 构造函数
	 * @param code 通知代码
	 */
	public Notification(int code)
	{
		// Source stays null with this constructor.
		this.code = code;
	}

	/**
	 * 构造函数
	 * @param source 事件源
	 */
	public Notification(Object source)
	{
		// Code stays 0 with this constructor.
		this.source = source;
	}
	
	/**
	 * 构造函数
	 * @param source 事件源
	 * @param code 通知代码
	 */
	public Notification(Object source, int code)
	{
		// Button2 passes itself together with its tag here.
		this.source = source;
		this.code = code;
	}
	
	/** 获取事件源 */
	public final Object getSource()
	{ return source; }
	
	/** 获取通知代码 */
	public final int getCode()
	{ return code; }
}
