/*
 * Ordered FrameEntry list for one animation, filled by load from the sheet stream; AnimatedSprite
 * steps through it by index.
 */
package app.sprite;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class AnimationSequence
{
  private Vector frames;
  public int kind;
  public int index;
  private int totalTicks;


  public AnimationSequence(final int index)
  {
    this.index = index;
    this.frames = new Vector();
  }

  // ////////////////////////////////////////////////////////////////////////////

  public final int getFrameCount()
  {
    return this.frames.size();
  }

  public final FrameEntry getFrame(final int i)
  {
    // Throws for an index outside 0 to getFrameCount() - 1.
    return (FrameEntry) this.frames.elementAt(i);
  }

  // ////////////////////////////////////////////////////////////////////////////

  public final void load(final DataInputStream in, final Vector parts)
      throws IOException
  {
    // Record layout: kind, frame count, then each frame's record. Frames refer to parts by index,
    // so parts must already be loaded.
    this.kind = in.readShort();
    this.totalTicks = 0;

    int numOfFrames = in.readShort();
    for (int i = 0; i < numOfFrames; i++)
    {
      FrameEntry frame = new FrameEntry(i);
      frame.load(in, parts);
      this.frames.addElement(frame);
      this.totalTicks += frame.duration;
    }
  }
}
