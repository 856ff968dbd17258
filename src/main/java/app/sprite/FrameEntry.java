/*
 * One step of an animation: which AnimationPart to show, for how many update steps, and the motion
 * values AnimatedSprite applies while the frame is current. load reads these from the sheet
 * stream.
 */
package app.sprite;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class FrameEntry
{
  private AnimationPart part;

  /**
   * When set, entering this frame loads the sprite's speed on that axis from offsetX or offsetY.
   */
  public boolean        flipX;
  public boolean        flipY;
  public float          offsetX;
  public float          offsetY;
  /**
   * Added to the sprite's speed on each step spent in this frame.
   */
  public float          scaleX;
  public float          scaleY;
  public int            duration;

  int                   index;
  public boolean        additive;

  // ////////////////////////////////////////////////////////////////////////////

  public FrameEntry(final int index)
  {
    this.index = index;

    this.flipX = false;
    this.flipY = false;
    this.offsetX = 0;
    this.offsetY = 0;
    this.scaleX = 0;
    this.scaleY = 0;
    this.additive = false;
  }

  // ////////////////////////////////////////////////////////////////////////////

  public final AnimationPart getPart()
  {
    return this.part;
  }

  // ////////////////////////////////////////////////////////////////////////////

  public final void load(final DataInputStream in, final Vector parts)
      throws IOException
  {
    // Parts are looked up by index, so they must be loaded before frames. The record order is part
    // id, duration, two flags, four floats, then additive.
    short partID = in.readShort();
    this.part = (AnimationPart) parts.elementAt(partID);

    this.duration = in.readShort();

    this.flipX = in.readBoolean();
    this.flipY = in.readBoolean();

    this.offsetX = in.readFloat();
    this.offsetY = in.readFloat();

    this.scaleX = in.readFloat();
    this.scaleY = in.readFloat();

    this.additive = in.readBoolean();
  }
}
