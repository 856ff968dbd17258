package app.ui.scroll;

import app.anim.ImageSprite;
import app.anim.SceneNode;
import app.sound.SoundPlayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.raldador.tar.ai2.SoundManager;

/**
 * Button2组件 - 扩展的按钮组件类
 * 支持多状态、图像按钮、文本按钮及点击事件回调
 */
public class Button2 extends SceneNode
{
	/** 音效播放器 */
	public static SoundPlayer soundPlayer;
	/** 图像按钮位图 */
	public Bitmap image;
	/** 图像按钮帧数组 */
	private Bitmap[] frames;
	/** 覆盖层帧数组 */
	private Bitmap[] overlayFrames;
	/** 选中状态图像 */
	private Bitmap checkedImage;
	/** 子精灵数组 */
	private ImageSprite[] subWidgets;
	/** 子组件数组 */
	private ImageSprite[] childWidgets;
	/** 状态顺序索引数组 */
	public int[] stateToFrame = {0, 1, 0, 2};
	/** 帧X偏移数组 */
	private int[] frameOffsetX = new int[3];
	/** 帧Y偏移数组 */
	private int[] frameOffsetY = new int[3];
	/** 帧宽度数组 */
	private int[] frameWidth = new int[3];
	/** 帧高度数组 */
	private int[] frameHeight = new int[3];
	/** 帧总数 */
	private int frameCount = 0;
	/** 按钮标题文本 */
	String text = null;
	/** 文本X偏移量 */
	public int textOffsetX;
	/** 文本Y偏移量 */
	public int textOffsetY;
	/** 文本颜色 */
	public int textColor;
	/** 覆盖层是否镜像翻转 */
	public boolean overlayMirrored = false;
	/** 标识号 */
	public int tag;
	/** 文本绘制器 */
	private TextPainter label;
	/** 事件监听器 */
	private EventListener listener;

	// 尺寸与位置
	int originX, originY, width2, height2;
	/**
	 * Both fixed sizes must be positive for them to take part in layout, otherwise the frame size
	 * is used.
	 */
	int fixedWidth, fixedHeight;
	int padX, padY;
	private int x2=0, y2=0;
	/**
	 * MIN_VALUE means no override, and both X and Y must be set before the override replaces
	 * x2+padX.
	 */
	private int overrideX=Integer.MIN_VALUE;
	private int overrideY=Integer.MIN_VALUE;

	// 缩放
	private float scale=1;

	public boolean enabled2;
	/**
	 * State 0 is idle, 1 is pressed, 2 is clicked and waiting for onClick, and 3 is checked. It is
	 * used as the index into stateToFrame, so with the default table states 0 and 2 draw frame 0,
	 * 1 draws frame 1 and 3 draws frame 2.
	 */
	private byte state;

	// 镜像翻转
	public boolean mirrored = false;
	// 音效键名
	private String soundKey = "button";

	/** 变暗滤镜 */
	private LightingColorFilter dimFilter = new LightingColorFilter(0xFFFFFFFF,
			0x707070);

	// ==================================================================
	// Constructors.
	// ==================================================================

	/**
	 * 构造函数 - 通过各状态的按钮精灵创建
	 * @param widgets 按钮精灵数组
	 */
	private Button2(ImageSprite[] widgets)
	{
		// 验证状态数
		childWidgets = widgets;
		// Fewer than three widgets leaves every frame size at 0, so layout falls back to the
		// content size or to 100x100.
		if (childWidgets != null && childWidgets.length >= 3)
		{
			for (int i = 0; i < 3; i++)
			{
				ImageSprite sprite = widgets[i];
				frameWidth[i] = sprite != null ? sprite.getWidth() : 0;
				frameHeight[i] = sprite != null ? sprite.getHeight() : 0;
			}
		}

		// 重置状态并计算布局
		reset();
	}

	/** 创建简单按钮 */
	public static Button2 create(int x, int y, int width, int height)
	{ return new Button2(x, y, width, height); }

	/**
	 * 构造函数 - 创建简单按钮
	 * @param x X坐标
	 * @param y Y坐标
	 * @param width 宽度
	 * @param height 高度
	 */
	public Button2(int x, int y, int width, int height)
	{
		this.x2 = x;
		this.y2 = y;
		for (int i = 0; i < 3; i++)
		{
			frameWidth[i] = width;
			frameHeight[i] = height;
		}
		setBounds(0, 0, width, height);

		enabled2 = true;
		state = 0;
	}

	/** 创建图像按钮 */
	public static Button2 create(ImageSprite skin)
	{
		ImageSprite[] widgets = new ImageSprite[3];
		for (int i = 0; i < widgets.length ; i++) widgets[i] = skin;
		return new Button2(widgets);
	}

	/**
	 * 创建按钮（通过本机图片的按钮）
	 * @param pngName 图片名称
	 * @return 按钮对象
	 */
	public static Button2 create(String pngName)
	{
		ImageSprite widgetImg = new ImageSprite(pngName);
		widgetImg.setPivot(0.0F, 0.0F);
		return create(widgetImg);
	}

	/** 使用第一帧位图创建按钮 */
	public static Button2 create(Bitmap[] frames)
	{
		ImageSprite widgetImg = new ImageSprite(frames[0]);
		widgetImg.setPivot(0.0F, 0.0F);
		return create(widgetImg);
	}

	// ==================================================================
	// Utility functions.
	// ==================================================================

	/** Return current state content width */
	private int currentContentWidth()
	{ return contentWidths[stateToFrame[state]]; }

	/** Return current state content height */
	private int currentContentHeight()
	{ return contentHeights[stateToFrame[state]]; }
	
	/**
	 * These are never filled in the code shown and stay 0, so the content-size branch in
	 * updateLayout does not fire unless they are set.
	 */
	private int[] contentWidths = new int[3];
	private int[] contentHeights = new int[3];
	
	/** Update layout calculation */
	private void updateLayout()
	{
		// Coordinate.
		if (overrideX > Integer.MIN_VALUE && overrideY > Integer.MIN_VALUE)
		{
			originX = overrideX;
			originY = overrideY;
		}
		else
		{
			originX = x2 + padX;
			originY = y2 + padY;
		}

		// Size.
		if (fixedWidth > 0 && fixedHeight > 0)
		{
			width2 = fixedWidth;
			height2 = fixedHeight;
		}
		else if (getWidth() > 0 && getHeight() > 0)
		{
			width2 = getWidth();
			height2 = getHeight();
		}
		else if (currentContentWidth() > 0 && currentContentHeight() > 0)
		{
			width2 = currentContentWidth();
			height2 = currentContentHeight();
		}
		else
		{
			width2 = 100;
			height2 = 100;
		}
	}

	// ==================================================================
	// Override methods.
	// ==================================================================

	/** Reset button to original state */
	@Override
	public final void reset()
	{
		super.reset();
		enabled2 = true;
		state = 0;
		updateLayout();
	}
	
	/** Update widget X in pixels */
	@Override
	public final void setX(float x)
	{ x2 = (int)x; updateLayout(); }

	/** Update widget coordinate in pixels */
	public final void setPosition(int x, int y)
	{ x2 = x; y2 = y; updateLayout(); }

	/** Register button listener */
	public final void setListener(EventListener l)
	{ listener = l; }

	/** Draw button */
	@Override
	public final void draw2(Canvas g, Paint paint)
	{
		if (enabled2 == false) return;
		
		int si = stateToFrame[state];
		// Frames narrower or shorter than frame 0 are centred on it. For example, widths 100 and
		// 80 give dx=10.
		int dx = (frameWidth[0] - frameWidth[si]) >> 1;
		int dy = (frameHeight[0] - frameHeight[si]) >> 1;
		int dx2 = (frameWidth[0] - contentWidths[si]) >> 1;
		int dy2 = (frameHeight[0] - contentHeights[si]) >> 1;
		
		g.save();
		g.translate(x2 + frameOffsetX[si], y2 + frameOffsetY[si]);
		// The checked image replaces the normal frame drawing only in state 3.
		if (state == 3 && checkedImage != null)
		{
			int bmpX = (frameWidth[0] - checkedImage.getWidth()) >> 1;
			int bmpY = (frameHeight[0] - checkedImage.getHeight()) >> 1;
			GraphicsUtil.drawBitmap(g, checkedImage, bmpX, bmpY);
			
			dx2 = (frameWidth[0] - contentWidths[si]) >> 1;
			dy2 = (frameHeight[0] - contentHeights[si]) >> 1;
		}
		else if (frames != null)
		{
			GraphicsUtil.drawBitmapTransformed(g, frames[si], dx, dy, scaleX, scaleY, rotation, mirrored, alpha);
		}
		else if (image != null)
		{
			GraphicsUtil.drawSpriteFrameMirrored(g, image, si, image.getWidth(), image.getHeight() / frameCount, dx, dy, mirrored);
		}
		else if (childWidgets != null && childWidgets[si] != null)
		{
			// Frames other than 0 are drawn with the dim filter. The filter is cleared afterwards
			// because the Paint is shared with later drawing.
			if (si != 0) paint.setColorFilter(dimFilter);
			childWidgets[si].draw(g, paint);
			paint.setColorFilter(null);
		}

		if (text != null)
		label.drawText(g, text, dx2 + textOffsetX, dy2 + textOffsetY, textColor, TextPainter.CENTER | TextPainter.VCENTER);
		else if (overlayFrames != null)
		GraphicsUtil.drawBitmapMirrored(g, overlayFrames[si], dx2 + textOffsetX, dy2 + textOffsetY, overlayMirrored);
		else if (subWidgets != null && subWidgets[si] != null)
		subWidgets[si].draw(g, paint);
		g.restore();
	}

	/** Update button visibility */
	@Override
	public final void setVisible(boolean visible)
	{ enabled2 = visible; }

	/**
	 * 处理触摸事件
	 * @param tEvent 触摸事件对象
	 * @return 是否处理了事件
	 */
	public boolean onTouch(TouchEvent tEvent)
	{
		boolean occurred = false;
		// Buttons in state 2 or 3 ignore touches, so a click stays latched until onClick or reset
		// returns the button to 0.
		if (enabled2 && state != 3 && state != 2)
		{
			int x = (int)tEvent.getX();
			int y = (int)tEvent.getY();

			// Unlike draw2, the hit box multiplies the frame offset and size by scale, while
			// originX/originY already include the padding.
			if (GraphicsUtil.overlapsRect(x, y, originX + frameOffsetX[stateToFrame[state]] * scale, originY + frameOffsetY[stateToFrame[state]] * scale, width2 * scale, height2 * scale))
			{
				if (state == 0)
				{
					if (tEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						state = 1;
						occurred = true;
					}
				}
				else if (state == 1)
				{
					// A click needs DOWN and then UP inside the box. A touch outside the box in
					// state 1 falls back to 0, which cancels the press.
					if (tEvent.getAction() == MotionEvent.ACTION_UP)
					{
						state = 2;
						occurred = true;
						SoundManager.getInstance().playSound(soundKey);
					}
				}
			}
			else if (state == 0)
			{
				// 已经是原始状态了
			}
			else
			{
				state = 0;
			}
		}
		
		return occurred;
	}

	/** Return current frame width in pixels */
	@Override
	public final int getWidth()
	{
		int stateIndex = stateToFrame[state];
		return frameWidth[stateIndex];
	}

	/** Update widget Y in pixels */
	@Override
	public final void setY(float y)
	{ y2 = (int)y; updateLayout(); }

	/** Override the origin used for touch detection */
	public final void setOverrideSize(int width, int height)
	{
		// Despite the parameter names, these values set the touch origin and not a size.
		this.overrideX = width;
		this.overrideY = height;
		updateLayout();
	}

	/** Manually set bounds area for this widget */
	public final void setBounds(int padX, int padY, int width, int height)
	{
		this.padX = padX;
		this.padY = padY;
		this.fixedWidth = width;
		this.fixedHeight = height;
		updateLayout();
	}

	/**
	 * Offset every frame, as drawn, from the button's position; the padding takes the offset back
	 * out of the hit box, which stays on the position (an override origin keeps the offset)
	 */
	public final void setOffset(int dx, int dy)
	{
		for (int i = 0; i < 3; i++)
		{
			frameOffsetX[i] = dx;
			frameOffsetY[i] = dy;
		}
		padX = -dx;
		padY = -dy;
		updateLayout();
	}

	/** Return current widget state */
	public final byte getState()
	{ return state; }

	/** Put button into clicked state */
	public final void updateWorldX() { state = 2; }

	/** Hide button */
	@Override
	public final void hide()
	{
		if (childWidgets != null && childWidgets.length > 0)
		{
			for (int i=0; i<childWidgets.length; i++)
			if (childWidgets[i] != null) childWidgets[i].hide();
		}
		
		if (subWidgets != null && subWidgets.length > 0)
		{
			for (int i=0; i<subWidgets.length; i++)
			if (subWidgets[i] != null) subWidgets[i].hide();
		}
	}

	/** Return current frame height in pixels */
	@Override
	public final int getHeight()
	{
		int stateIndex = stateToFrame[state];
		return frameHeight[stateIndex];
	}

	/** Disable click sound */
	public final void updateWorldY() { soundKey = null; }

	/** Return button X coordinate */
	@Override
	public final float getX()
	{ return x2 ; }
	
	/** Return button Y coordinate */
	@Override
	public final float getY()
	{return y2; }

	/** Return button visibility */
	@Override
	public final boolean isVisible()
	{ return enabled2; }

	/** Return button Y coordinate in pixels */
	public final int show()
	{
		return y2;
	}

	/** Button clicked */
	public final void onClick()
	{
		if (!enabled2) return;
		if (childWidgets != null && childWidgets.length > 0)
		{
			// childWidgets[0] is dereferenced without a null check here.
			childWidgets[0].show();
		}
		if (state == 2)
		{ 
			// The listener and sound fire only after a release has latched state 2. The state is
			// reset first so that the listener can change it.
			state = 0;
			if (listener != null)
			{
				if (soundPlayer != null) soundPlayer.play();
				listener.onEvent(new Notification(this, tag));
			}
		}
	}
}
