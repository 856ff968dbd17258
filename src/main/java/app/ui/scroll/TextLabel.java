/*
 * Measures and draws single lines of text with one anti-aliased Paint sized at construction, with
 * plain, four-way outline and drop-shadow styles. It also splits a string into fields.
 */
package app.ui.scroll;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

/**
 * 文本标签类 提供文本绘制和测量功能，支持不同的文本样式
 */
public final class TextLabel
{
	private Paint paint;
	private int lineHeight;
	private int spacing;
	private Paint.FontMetricsInt metrics;
	private int textSize;

	/**
	 *	构造函数，指定文本字体大小
	 * 	@param fontSize 字体大小
	 */
	public TextLabel(int fontSize)
	{
			spacing = 0;
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.textSize = fontSize;
			paint.setTextSize(fontSize);
			metrics = paint.getFontMetricsInt();
			// Ascent is negative, so descent minus ascent is the full glyph height. With ascent
			// -30 and descent 8 this gives 38.
			lineHeight = (int)Math.ceil(metrics.descent - metrics.ascent);
	}
	
	public final float measureChar(char ch)
	{ return paint.measureText(new char[] { ch }, 0, 1); 	}

	public final int getLineHeight()
	{ return lineHeight; }

	public final int measureWidth(String text)
	{
		return (int)paint.measureText(text);
	}
	
	public final void drawWithStyle(Canvas g, String text, float x,
			float y, int color, int glowColor, byte style)
	{
		// Style 1 draws four glow copies one pixel up, down, left and right. Style 2 draws one
		// copy one pixel down and right. Any other style draws only the main text. The main colour
		// is always drawn last so it sits on top.
		if (style == 1)
		{
			drawLine(g, text, x, y - 1, glowColor);
			drawLine(g, text, x, y + 1, glowColor);
			drawLine(g, text, x - 1, y, glowColor);
			drawLine(g, text, x + 1, y, glowColor);
		}
		else if (style == 2)
		{
			drawLine(g, text, x + 1, y + 1, glowColor);
		}
		drawLine(g, text, x, y, color);
	}
	
	private void drawLine(Canvas g, String text, float x, float y, int color)
	{ 
		paint.setTextAlign(Paint.Align.LEFT);
		// Callers pass the top of the text. Subtracting the negative ascent moves y down to the
		// baseline that drawText expects.
		y -= metrics.ascent;
		paint.setColor(color);
		g.drawText(text, x, y, paint);
	}

	public final static String[] splitCsv(String s)
	{
		// An empty string gives null rather than an empty array, so callers must check for null.
		if (s.length() == 0) return null;
		
		int index = 0;
		int newIndex = 0;
		int searchIndex = index;
		String subString;
		
		Vector vector = new Vector();

		while (true)
		{
			// Each match cuts out the field before it and resumes one character later. Empty
			// fields are kept: "a,,b" gives three fields with an empty middle one, and a trailing
			// separator adds a final empty field.
			newIndex = s.indexOf((char) 44, searchIndex);

			if (newIndex != -1)
			{
				subString = s.substring(index, newIndex);
				searchIndex = newIndex + 1;
				index = searchIndex;
				vector.addElement(subString);
			}
			else
			{
				subString = s.substring(index);
				vector.addElement(subString);
				break;
			}
		}
		String[] result = new String[vector.size()];
		vector.copyInto(result);
		return result;
	}
}
