/*
 * Loads a gzip-compressed sprite sheet asset and holds its sprite groups, parts and animations,
 * which AnimatedSprite looks up by index. load reads the three sections in that order because
 * parts refer to groups, and frames refer to parts, by position. All coordinates are multiplied by
 * scale as they are read.
 */
package app.sprite;

import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.TouchTracker;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public final class SpriteSheet
{
  private Vector sprites;
  private Vector parts;
  private Vector animations;

  public int     backgroundColor = 0x888888;
  public int     width            = 20;
  public int     height           = 40;

  // ////////////////////////////////////////////////////////////////////////////

  float          scale            = TouchTracker.scale;

  /**
   * scale is copied from TouchTracker.scale when the sheet is created, so later changes to it
   * don't affect this sheet.
   */
  public SpriteSheet()
  {
    this.sprites = new Vector();
    this.parts = new Vector();
    this.animations = new Vector();
  }

  // ////////////////////////////////////////////////////////////////////////////

  public final AnimationSequence getAnimation(final int index)
  {
    return (AnimationSequence) this.animations.elementAt(index);
  }

  public final void load(final String path)
  {
    DataInputStream in = null;
    GZIPInputStream gzipIn = null;
    InputStream is = null;

    try
    {
      // Clearing first lets load be repeated on the same sheet.
      this.sprites.removeAllElements();
      this.parts.removeAllElements();
      this.animations.removeAllElements();

      is = GraphicsUtil.getAssets2().open(path);
      gzipIn = new GZIPInputStream(is);
      in = new DataInputStream(gzipIn);

      /* unknow */in.readInt();
      // The header is one int that is read and discarded, then width and height.
      this.width = in.readInt();
      this.height = in.readInt();

      short numOfSprites = in.readShort();
      for (int i = 0; i < numOfSprites; i++)
      {
        SpriteGroup sprite = new SpriteGroup(i);
        sprite.scale = scale;
        sprite.load(in);
        this.sprites.addElement(sprite);
      }

      short numOfParts = in.readShort();
      for (int i = 0; i < numOfParts; i++)
      {
        AnimationPart part = new AnimationPart(i);
        part.scale = scale;
        part.load(in, this.sprites);
        this.parts.addElement(part);
      }

      short numOfAnims = in.readShort();
      for (int i = 0; i < numOfAnims; i++)
      {
        AnimationSequence anim = new AnimationSequence(i);
        anim.load(in, this.parts);
        this.animations.addElement(anim);
      }
    }
    catch (Exception e)
    {
      // Any asset or read error is printed and swallowed; the vectors keep whatever was read
      // before it, and the caller gets no signal.
      e.printStackTrace();
    }
    finally
    {
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      if (gzipIn != null)
      {
        try
        {
          gzipIn.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      if (is != null)
      {
        try
        {
          is.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
