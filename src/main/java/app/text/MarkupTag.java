/*
 * Parses and prints the markup tags that TextLayout reads between '<' and '>'. '/c' closes a
 * style, 'c=color,size,align' opens one, and 'i=n' carries an integer. parse returns null for an
 * unknown first letter or a malformed tag, and TextLayout then treats the '<' as literal text.
 */
package app.text;

import app.ui.scroll.TextLabel;

public final class MarkupTag
{
  /**
   * A letter's position in this array is its tag kind, and toString uses the kind to print the
   * letter back.
   */
  public static final char[] TAG_CHARS = { '/', 'c', 'i' };
  /**
   * The defaults are static and non-final, so a change affects tags created afterwards, including
   * the base style of each new layout.
   */
  public static int          DEFAULT_COLOR = 0xffffffff;
  public static int          DEFAULT_SIZE  = 0;
  public static byte         DEFAULT_ALIGN = 0;
  public byte                kind          = 1;                     // 0: close, 1: color, 2: int value
  public int                 intValue;

  // kind = 1
  public int                 color         = DEFAULT_COLOR;
  public int                 size          = DEFAULT_SIZE;
  public byte                align         = DEFAULT_ALIGN;

  // ////////////////////////////////////////////////////////////////////////////

  public static final int indexOfTagChar(final char c)
  {
    for (int i = 0; i < TAG_CHARS.length; i++)
    {
      if (c == TAG_CHARS[i]) return i;
    }
    return -1;
  }

  public static final MarkupTag parse(final String content)
  {
    try
    {
      MarkupTag tag = new MarkupTag();
      // Lowercasing makes the letters and hex digits case-insensitive; empty content throws in
      // charAt and yields null.
      String tagString = content.toLowerCase();

      char c0 = tagString.charAt(0);
      if (c0 == TAG_CHARS[0])
      {
        tag.kind = 0;

        // Only exactly "/c" is accepted as a close tag.
        if (tagString.length() != 2)
        {
          throw new Exception("syntax error: " + tagString);
        }
        if (tagString.charAt(1) != TAG_CHARS[1])
        {
          throw new Exception("syntax error: " + tagString);
        }
      }
      else if (c0 == TAG_CHARS[1])
      {
        tag.kind = 1;

        int p = tagString.indexOf('=');
        if (p < 0) throw new Exception("syntax error: without '='");
        String[] arr = TextLabel.splitCsv(tagString.substring(p + 1));
        if (arr == null)
        {
          throw new Exception("syntax error: " + tagString);
        }
        if (arr.length == 0 || arr.length > 3)
        {
          throw new Exception("syntax error: " + tagString);
        }
        // Blank fields keep the defaults. Fields are tested trimmed but parsed as given, so a
        // field with surrounding spaces fails to parse and the whole tag becomes null.
        if (arr[0].trim().length() > 0)
        {
          // Parsed as a long and then truncated, so "80ff0000" gives 0x80ff0000; Integer parsing
          // would reject values above 7fffffff.
          tag.color = Long.valueOf(arr[0], 16).intValue();
        }
        if (arr.length > 1 && arr[1].trim().length() > 0)
        {
          tag.size = Long.valueOf(arr[1], 16).intValue();
        }
        if (arr.length > 2 && arr[2].trim().length() > 0)
        {
          tag.align = Byte.parseByte(arr[2]);
        }
      }
      else if (c0 == TAG_CHARS[2])
      {
        tag.kind = 2;

        int p = tagString.indexOf('=');
        if (p < 0) throw new Exception("syntax error: without '='");
        String s = tagString.substring(p + 1);
        if (s.trim().length() > 0)
        {
          // An empty value leaves intValue at 0.
          tag.intValue = Integer.parseInt(s);
        }
      }
      else
      {
        return null;
      }

      return tag;
    }
    catch (Exception e)
    {
      // Every failure, thrown or from a bad number, ends here and returns null.
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append('<');
    // kind indexes TAG_CHARS, so a default color tag prints as "<c=ffffffff,0,0>".
    sb.append(TAG_CHARS[kind]);
    if (kind == 0)
    {
      sb.append(TAG_CHARS[1]);
    }
    else if (kind == 1)
    {
      sb.append('=');
      sb.append(Integer.toHexString(color));
      sb.append(',');
      sb.append(Integer.toHexString(size));
      sb.append(',');
      sb.append(align);
    }
    else if (kind == 2)
    {
      sb.append('=');
      sb.append(intValue);
    }
    sb.append('>');

    return sb.toString();
  }
}
