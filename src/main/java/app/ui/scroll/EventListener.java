package app.ui.scroll;

/**
 * 事件监听器接口
 * 定义处理通知事件的回调方法
 */
public interface EventListener
{
	/**
	 * 处理接收到的通知事件
	 * @param notification 通知对象
	 */
	public void onEvent(Notification notification);
}
