/*
 * Draws text at an anchor point chosen by bit flags that combine one vertical and one horizontal
 * alignment. drawText is the core call. drawWrapped splits text on newlines and stacks the lines,
 * and the alpha and outline variants recolour the text and draw it through drawWrapped. The single
 * Paint's colour and alignment change on every call, so callers should not rely on them
 * afterwards.
 */
package app.ui.scroll;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 文本绘制器类
 * 提供文本绘制、测量和样式化功能
 */
public final class TextPainter
{
	/** 顶部对齐 */
	public static final int TOP = 0x10;
	/** 垂直居中对齐 */
	public static final int VCENTER = 0x02;
	/** 底部对齐 */
	public static final int BOTTOM = 0x20;
	
	/** 左对齐 */
	public static final int LEFT = 0x04;
	/** 水平居中对齐 */
	public static final int CENTER = 0x01;
	/** 右对齐 */
	public static final int RIGHT = 0x08;
	
	
	private Paint paint;
	private Paint.FontMetricsInt metrics;
	private int lineHeight;
	private int lineSpacing;
	private int textSize;
	
	public TextPainter(int textSize)
	{
		lineSpacing = 0;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.textSize = textSize;
		paint.setTextSize(this.textSize);
		metrics = paint.getFontMetricsInt();
		lineHeight = metrics.bottom - metrics.top;
	}		

	private void drawWrapped(Canvas g, String text, int x, int y, int rgb, int align)
	{
		Rect bounds = new Rect();

		// Lines are stacked downward from y. Each line moves the next one down by its own
		// text-bounds height plus lineSpacing, so lines with different glyphs may be spaced
		// unevenly.
		String str[] = text.split("\n");
		paint.setColor(rgb);

		int drawY = 0;
		for (int i=0; i<str.length; i++)
		{
			float stringWidth = paint.measureText(str[i]);
			if (stringWidth > 2147483647)// 左对齐,如果长字符串过长不能在屏幕内显示出来，就折成多行显示
			{
				int count = 0;
				while (str[i].length() > 0)
				{
					count = 0;
					// This grows count one character at a time until the next prefix would measure
					// at or over the limit. The prefix is drawn, and the rest of the line is
					// handled on the next pass.
					while ((count+1 <= str[i].length())
							&& (paint.measureText(str[i].substring(0, count+1)) < 2147483647))
					{
						count += 1;
					}

					drawText(g, str[i].substring(0, count),
							x,
							(int)(y + drawY),
							rgb, align);
					paint.getTextBounds(str[i], 0, str[i].length(), bounds);
					drawY += bounds.height() + lineSpacing;

					if (count < str[i].length())
						str[i] = str[i].substring(count, str[i].length());
					else 
						str[i] = "";
				}
			}
			else // 不需要折行
			{
				// A line that fits is drawn once with the caller's alignment. The row below starts
				// under it.
				drawText(g, str[i], x, (int)(y + drawY), rgb, align);
				paint.getTextBounds(str[i], 0, str[i].length(), bounds);
				drawY += bounds.height() + lineSpacing;
			}
		}
	}

	public int measureWidth(String text)
	{
		return (int)paint.measureText(text);
	}

	public void drawText(Canvas g, String text, int x, int y, int rgb, int align)
	{
		// With no flags set, text is anchored at its top-left corner.
		if (align == 0) align = LEFT | TOP;
		
		// Vertical flags are checked in order TOP, BOTTOM, VCENTER, and the first one set wins.
		// Ascent is negative: with ascent -30 and descent 8, TOP moves the baseline down 30,
		// BOTTOM moves it up 8, and VCENTER moves it down (30-8)/2 = 11.
		if ((align&TOP) != 0)
		{
			y -= metrics.ascent;
		}
		else if ((align&BOTTOM) != 0)
		{
			y -= metrics.descent;
		}
		else if ((align&VCENTER) != 0)
		{
			y -= (metrics.ascent + metrics.descent)/2;
		}
		
		// Horizontal alignment is applied through the Paint, so x is the left edge, centre or
		// right edge of the text. CENTER wins over RIGHT when both are set.
		if ((align&CENTER) != 0)
		{
			paint.setTextAlign(Paint.Align.CENTER);
		}
		else if ((align&RIGHT) != 0)
		{
			paint.setTextAlign(Paint.Align.RIGHT);
		}
		else
		{
			paint.setTextAlign(Paint.Align.LEFT);
		}
		
		paint.setColor(rgb);
		
		g.drawText(text, x, y, paint);
	}
	public void drawTextWithAlpha(Canvas g, String text, int x, int y, int rgb, int alpha, int align)
	{
		// The alpha argument replaces the colour's own alpha and keeps its red, green and blue.
		drawWrapped(g, text, x, y, Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb)), align);
	}

	public int measureHeight(String text)
	{
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.height();
	}
	/**
	 * Both colours take the given alpha. Eight glow copies are drawn at x -1..1 and y-1..y+1,
	 * leaving out the centre, and then the main colour is drawn at x 0. The text is anchored
	 * around x 0, not at a caller-given x.
	 */
	public void drawOutlinedText(Canvas g, String s,
			int y, int alpha, int argb, int argbGlow, int align)
	{
		argb = Color.argb(alpha, Color.red(argb), Color.green(argb), Color.blue(argb));
		argbGlow = Color.argb(alpha, Color.red(argbGlow), Color.green(argbGlow), Color.blue(argbGlow));

		drawWrapped(g, s, -1, y-1, argbGlow, align);
		drawWrapped(g, s, -1, y  , argbGlow, align);
		drawWrapped(g, s, -1, y+1, argbGlow, align);
		drawWrapped(g, s,  0, y-1, argbGlow, align);
		drawWrapped(g, s,  0, y+1, argbGlow, align);
		drawWrapped(g, s,  1, y-1, argbGlow, align);
		drawWrapped(g, s,  1, y  , argbGlow, align);
		drawWrapped(g, s,  1, y+1, argbGlow, align);
		drawWrapped(g, s,  0, y  , argb, align);
	}
}
