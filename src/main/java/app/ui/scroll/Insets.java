package app.ui.scroll;

/**
 * 内边距类
 * 用于表示容器或组件的边距信息
 */
public final class Insets
{
	/** 顶部边距 */
	public int top;
	
	/** 底部边距 */
	public int bottom;
	
	/** 左侧边距 */
	public int left;
	
	/** 右侧边距 */
	public int right;
}
