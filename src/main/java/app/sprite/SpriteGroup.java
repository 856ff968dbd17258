/*
 * One source image of the sheet and its slice rectangles. load reads the name, the packed flag and
 * the slices. Its id doubles as the index of its bitmap when AnimationPart draws.
 */
package app.sprite;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class SpriteGroup
{
  private SpriteGroup owner;
  private int         id;
  private String      name;
  private boolean     packed;
  private Vector      slices;
  float               scale;

  public SpriteGroup(int id)
  {
    super();
    this.id = id;
    this.slices = new Vector();
    // owner is the group itself; each slice keeps it so AnimationPart can reach getId.
    this.owner = this;
  }

  // ////////////////////////////////////////////////////////////////////////////

  public final int getId()
  {
    return id;
  }

  public final ImageSlice getSlice(int index)
  {
    return (ImageSlice) slices.elementAt(index);
  }

  // ////////////////////////////////////////////////////////////////////////////

  public final void load(final DataInputStream in) throws IOException
  {
    name = in.readUTF();
    packed = in.readBoolean();

    // Each slice is four shorts scaled by the sheet scale, which must be set before load; width 10
    // at scale 2 becomes 20.
    short numOfSprites = in.readShort();

    for (int i = 0; i < numOfSprites; i++)
    {
      ImageSlice slice = new ImageSlice(owner, i);
      slice.scale = scale;
      slice.x = Math.round(in.readShort() * slice.scale);
      slice.y = Math.round(in.readShort() * slice.scale);
      slice.width = Math.round(in.readShort() * slice.scale);
      slice.height = Math.round(in.readShort() * slice.scale);
      slices.addElement(slice);
    }
  }
}
