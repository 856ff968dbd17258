/*
 * One placed slice within an AnimationPart. The defaults give an unrotated, unflipped, unit-scale,
 * opaque, visible tile until AnimationPart.load overwrites each field, storing x and y already
 * scaled.
 */
package app.sprite;

public final class FrameTile
{
  public int        index;
  public ImageSlice sprite;
  public int        x;
  public int        y;
  public int        rotation;
  public boolean    flipped;
  public float      scaleX;
  public float      scaleY;
  public boolean    visible;
  public float      alpha;

  float             scale;

  public FrameTile(int index)
  {
    super();
    this.index = index;

    this.rotation = 0;
    this.flipped = false;
    this.scaleX = 1;
    this.scaleY = 1;
    this.visible = true;
    this.alpha = 1.f;
  }
}
