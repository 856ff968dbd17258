/*
 * Lays out markup text into lines and draws them with per-run color, size and align taken from
 * MarkupTag styles, measuring through a TextLabel. layout walks the text once with a stack of open
 * color tags. Each line is stored as a Vector whose first element is the style active at its
 * start, followed by text runs and style changes. With a positive maxWidth, a line breaks at the
 * character that would make it too wide, anywhere inside a run, not only at spaces.
 */
package app.text;

import app.ui.scroll.TextLabel;

import android.graphics.Canvas;

import java.util.Stack;
import java.util.Vector;

public final class TextLayout
{

    protected TextLabel metrics;
    protected Vector lines;
    /**
     * Bottom of the style stack; it is created once and kept across setText calls.
     */
    protected MarkupTag style;
    protected int maxWidth;
    protected boolean wrap;

    public TextLayout(final String text, final int maxWidth, final TextLabel metrics)
    {
        // A zero or negative width turns wrapping off and leaves maxWidth at 0.
        if (maxWidth <= 0)
        {
            wrap = false;
        }
        else
        {
            this.maxWidth = maxWidth;
            wrap = true;
        }

        this.metrics = metrics;
        style = null;
        lines = new Vector();
        layout(text);
    }

    private void layout(final String text)
    {
        // Stack of open color tags; its top is the style for the next text.
        Stack styleStack = new Stack();
        if (style == null) style = new MarkupTag();
        styleStack.push(style);
        lines.removeAllElements();
        Vector curLine = null;
        StringBuffer curWord = null;
        boolean newLine = true;
        int lineWidth = 0;
        Character tmpChar = null;
        // The loop runs up to i == length so the last run is flushed; empty text yields one line
        // holding the base style and an empty string.
        for (int i = 0; i <= text.length();)
        {
            if (newLine)
            {
                curLine = new Vector();
                // Each line restarts with the current style, so styles carry across both explicit
                // and wrapped breaks; draw relies on this first element.
                curLine.addElement(styleStack.peek());
                lineWidth = 0;
                curWord = new StringBuffer();
                // The character that overflowed the previous line begins the new line without
                // being measured again, so a glyph wider than maxWidth still moves forward instead
                // of looping.
                if (tmpChar != null)
                {
                    if (tmpChar instanceof Character)
                    {
                        curWord.append(tmpChar.charValue());
                    }
                    tmpChar = null;
                }
                lines.addElement(curLine);
                newLine = false;
            }

            if (i == text.length())
            {
                curLine.addElement(curWord.toString());
                break;
            }

            char c = text.charAt(i);

            boolean isChar = false;
            // An explicit newline ends the line; empty runs are not stored.
            if (c == '\n')
            {
                if (curWord.length() > 0)
                {
                    curLine.addElement(curWord.toString());
                }
                newLine = true;
                ++i;
            }
            else if (c == '<')
            {
                // A '<' as the last character is drawn as literal text.
                if (i + 1 >= text.length()
                        || MarkupTag.indexOfTagChar(text.charAt(i + 1)) < 0)
                {
                    isChar = true;
                }
                else
                {
                    MarkupTag tag = null;
                    // A '<' with no later '>' or with unparsable content falls back to a literal
                    // '<', and the characters after it are read as ordinary text.
                    int p = text.indexOf('>', i);
                    if (p >= 0)
                    {
                        String tagText = text.substring(i + 1, p);
                        tag = MarkupTag.parse(tagText);
                    }

                    if (tag != null)
                    {
                        if (tag.kind == 0)
                        {
                            if (curWord.length() > 0)
                            {
                                curLine.addElement(curWord.toString());
                                lineWidth += metrics
                                        .measureWidth(curWord.toString());
                                curWord = new StringBuffer();
                            }
                            // Surplus close tags leave the base style in place.
                            if (styleStack.size() > 1)
                            {
                                styleStack.pop();
                            }
                            // Adding the enclosing style again lets draw switch back to it; this
                            // works because every stacked tag is kind 1.
                            curLine.addElement(styleStack.peek());
                            i = p + 1;
                        }
                        else if (tag.kind == 1)
                        {
                            if (curWord.length() > 0)
                            {
                                curLine.addElement(curWord.toString());
                                lineWidth += metrics
                                        .measureWidth(curWord.toString());
                                curWord = new StringBuffer();
                            }
                            // The pushed color tag becomes both the stack top and a style change
                            // in this line.
                            MarkupTag newTag = (MarkupTag) styleStack.push(tag);
                            curLine.addElement(newTag);
                            i = p + 1;
                        }
                        else
                        {
                            // other tags have no layout effect; skip them
                            i = p + 1;
                        }
                    }
                    else
                    {
                        isChar = true;
                    }
                }
            }
            else
            {
                isChar = true;
            }

            if (isChar)
            {
                // Width if c were appended: the current run, plus runs already closed by tags on
                // this line, plus c. With maxWidth 100, a run of 95 and c of 8 gives 103, so the
                // run is closed and c starts the next line.
                int width = (int) (metrics.measureWidth(curWord.toString())
                        + lineWidth + metrics.measureChar(c));
                if (wrap && width > maxWidth)
                {
                    if (curWord.length() > 0)
                    {
                        curLine.addElement(curWord.toString());
                    }
                    newLine = true;
                    tmpChar = new Character(c);
                }
                else
                {
                    curWord = curWord.append(c);
                    // The run is stored after the last character and the loop stops, so the i ==
                    // length branch is reached only for empty text or when the text ends in a tag,
                    // a newline or a wrap.
                    if (i == text.length() - 1)
                    {
                        curLine.addElement(curWord.toString());
                        break;
                    }
                }
                ++i;
            }
        }
    }

    public final void draw(final Canvas canvas)
    {
        for (int i = 0; i < lines.size(); ++i)
        {
            Vector curLine = (Vector) lines.elementAt(i);
            // Lines are stacked one line height apart from y 0, and x advances by each run's
            // measured width.
            float y = 0 + metrics.getLineHeight() * i;

            // The fresh default style is replaced at once by the line's leading style tag; only
            // kind 1 tags change it.
            MarkupTag curStyle = new MarkupTag();
            float x = 0;
            for (int j = 0; j < curLine.size(); ++j)
            {
                Object obj = curLine.elementAt(j);
                if (obj instanceof MarkupTag)
                {
                    MarkupTag tag = (MarkupTag) obj;
                    if (tag.kind == 1)
                    {
                        curStyle = tag;
                    }
                }
                else if (obj instanceof String)
                {
                    String word = (String) obj;
                    metrics.drawWithStyle(canvas, word, x, y, curStyle.color,
                            curStyle.size, curStyle.align);
                    x += metrics.measureWidth(word);
                }
            }
        }
    }

    public final void setText(final String text)
    {
        // Lays the text out again with the same width, metrics and base style.
        if (lines != null)
        {
            lines.removeAllElements();
        }
        layout(text);
    }
}
