/*
 * A composed pose made of FrameTile cells, each placing an ImageSlice with its own offset,
 * rotation, flip, scale and alpha, plus two rectangles. load reads these from the sheet stream and
 * resolves slices through the SpriteGroups already loaded. draw renders every cell relative to a
 * given origin.
 */
package app.sprite;

import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Insets;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class AnimationPart
{
  public int index;

  /**
   * Sheet scale. It must be set before load, which multiplies every cell position and rectangle
   * edge by it.
   */
  float scale;

  private Vector cells;
  public Insets  sourceRect;
  public Insets  targetRect;

  // ////////////////////////////////////////////////////////////////////////////

  public AnimationPart(int index)
  {
    super();
    this.index = index;
    this.cells = new Vector();

    this.sourceRect = new Insets();
    this.targetRect = new Insets();
  }

  // ////////////////////////////////////////////////////////////////////////////

  public final void draw(final Canvas canvas, final Bitmap[] bitmaps,
      final float x, final float y, final float alpha)
  {
    // Fully transparent parts are skipped without touching the canvas.
    if (alpha <= 0) return;

    // save and restore bracket the translation, so cell offsets are relative to x, y and the
    // caller's canvas state is left unchanged.
    canvas.save();
    canvas.translate(x, y);
    canvas.scale(1, 1);

    for (int i = 0; i < this.cells.size(); i++)
    {
      FrameTile cell = (FrameTile) this.cells.elementAt(i);
      ImageSlice sprite = cell.sprite;

      float offsetX = 0 + cell.x;
      float offsetY = 0 + cell.y;
      float scaleX = cell.scaleX * 1;
      float scaleY = cell.scaleY * 1;
      int rotation = cell.rotation;
      boolean flipped = cell.flipped;
      // Tile alpha multiplies the caller's alpha; 0.5 by 0.5 draws at 0.25.
      float a = alpha * cell.alpha;

      // The bitmaps array is indexed by sprite-group id, so it needs an entry for each group the
      // cells use.
      Bitmap bitmap = bitmaps[sprite.group.getId()];

      GraphicsUtil.drawSpriteRegion(canvas, bitmap, sprite.x, sprite.y,
          sprite.width, sprite.height, offsetX, offsetY, scaleX, scaleY,
          rotation, flipped, a);
    }

    canvas.restore();
  }

  // ////////////////////////////////////////////////////////////////////////////

  public final void load(final DataInputStream in, final Vector sprites)
      throws IOException
  {
    // Record layout: cell count, then for each cell the group id, slice id, x, y, rotation,
    // flipped, scaleX, scaleY, visible and alpha, then four edges of sourceRect and four of
    // targetRect.
    short numOfFrames = in.readShort();
    for (int i = 0; i < numOfFrames; i++)
    {
      FrameTile cell = new FrameTile(i);
      cell.scale = scale;

      short spriteGroupID = in.readShort();
      short spriteID = in.readShort();

      // Ids index vectors filled earlier, so groups must be loaded first; a bad id makes elementAt
      // throw.
      SpriteGroup spriteGroup = (SpriteGroup) sprites.elementAt(spriteGroupID);
      ImageSlice sprite = spriteGroup.getSlice(spriteID);
      cell.sprite = sprite;

      // Positions are scaled and rounded: 15 at scale 1.5 gives 22.5, which is stored as 23.
      cell.x = Math.round(in.readShort() * cell.scale);
      cell.y = Math.round(in.readShort() * cell.scale);
      cell.rotation = in.readShort();
      cell.flipped = in.readBoolean();
      cell.scaleX = in.readFloat();
      cell.scaleY = in.readFloat();
      cell.visible = in.readBoolean();
      cell.alpha = in.readFloat();
      this.cells.addElement(cell);
    }

    this.sourceRect.left = Math.round(in.readShort() * scale);
    this.sourceRect.top = Math.round(in.readShort() * scale);
    this.sourceRect.right = Math.round(in.readShort() * scale);
    this.sourceRect.bottom = Math.round(in.readShort() * scale);

    this.targetRect.left = Math.round(in.readShort() * scale);
    this.targetRect.top = Math.round(in.readShort() * scale);
    this.targetRect.right = Math.round(in.readShort() * scale);
    this.targetRect.bottom = Math.round(in.readShort() * scale);

  }
}
