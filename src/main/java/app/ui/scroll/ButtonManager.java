/*
 * Keeps a list of buttons with no duplicates and drives them as a group. handleTouch passes a
 * touch to the buttons in the order they were added until one is in the clicked state or takes the
 * touch; updateAll then lets every button fire its click.
 */
package app.ui.scroll;

import java.util.Vector;

/**
 * 按钮管理器类
 * 管理多个Button2组件，处理批量操作
 */
public final class ButtonManager
{
	/** 按钮列表 */
	private Vector buttons = new Vector();
	
	/**
	 * 检查所有按钮，对处于点击状态的按钮响应点击事件
	 */
	public final void updateAll()
	{
		// Every button gets onClick, but Button2.onClick only notifies its listener when that
		// button is in state 2, then sets it back to 0.
		for (int i = 0; i < buttons.size(); i++)
		{
			Button2 button = (Button2)buttons.elementAt(i);
			button.onClick();
		}
	}
	
	/**
	 * 添加按钮到管理器
	 * @param button 要添加的按钮
	 */
	public final void add(Button2 button)
	{
		// indexOf compares with equals, so adding the same button twice keeps a single entry.
		if (buttons.indexOf(button) < 0)
		{
			buttons.addElement(button);
		}
	}
	
	/**
	 * 将触摸事件分发给按钮，若有按钮处于点击状态或处理了事件则返回true
	 * @param te 触摸事件
	 * @return 事件是否被处理
	 */
	public final boolean handleTouch(TouchEvent te)
	{
		boolean occurred = false;
		for (int i = 0; i < buttons.size(); i += 1)
		{
			Button2 button = (Button2)buttons.elementAt(i);
			// A button still waiting for updateAll in state 2 blocks the whole touch, so no later
			// button can start a press until that click is handled.
			if (button.getState() == 2)
			{
				occurred = true;
				break;
			}
			else if (button.onTouch(te))
			{
				// Earlier-added buttons win: once one button takes the event, the buttons after it
				// never see it.
				occurred = true;
				break;
			}
		}
		return occurred;
	}
}
