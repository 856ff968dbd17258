/*
 * Rectangle of a group's bitmap; load stores x, y, width and height already multiplied by the
 * sheet scale and rounded.
 */
package app.sprite;

public final class ImageSlice
{
  public SpriteGroup group;
  public int         index;
  float              scale;

  public int         x;
  public int         y;
  public int         width;
  public int         height;

  public ImageSlice(SpriteGroup group, int index)
  {
    super();
    this.group = group;
    this.index = index;
  }
}
