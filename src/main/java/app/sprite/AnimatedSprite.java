/*
 * Plays one AnimationSequence from a SpriteSheet and draws the current frame's AnimationPart,
 * using bitmaps indexed by sprite-group id. playAnimation picks a sequence and rewinds it. update
 * then advances it in fixed steps of frameDuration, fed by GameLoop.frameTime, and moves to the
 * next FrameEntry once the current one has lasted its duration in steps. draw renders only while
 * the sprite is visible, unfinished and holding a frame.
 */
package app.sprite;

import app.anim.Transformable;

import com.raldador.tar.gameview.GameLoop;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class AnimatedSprite implements Transformable
{
  private SpriteSheet       sheet;
  private Bitmap[]          bitmaps;
  public AnimationSequence  animation;
  public int                animationId;
  public FrameEntry         frame;
  public int                frameIndex;
  public int                frameTick;
  public float              offsetX;
  public float              offsetY;
  public float              speedX;
  public float              speedY;
  public float              posX;
  public float              posY;
  private boolean           finished;
  private boolean           loop;

  public boolean            paused    = false;
  public boolean            visible   = true;
  private AnimationListener listener  = null;

  // //////////////////////////////////

  float                     accumulator;
  /**
   * Time from GameLoop.frameTime that has not yet been turned into steps stays in accumulator;
   * each step uses up frameDuration of it.
   */
  float                     frameDuration;

  // ////////////////////////////////////////////////////////////////////////////

  public AnimatedSprite(final SpriteSheet sheet, final Bitmap[] bitmaps)
  {
    this.accumulator = 0;
    this.frameDuration = 0.03f;
    this.sheet = sheet;
    this.bitmaps = bitmaps;
  }

  /**
   * Rewinds to the first frame and clears the per-frame motion. With an empty sequence it only
   * clears frame, which makes draw skip the sprite; frameIndex, frameTick and the motion are left
   * as they were.
   */
  private void reset()
  {
    if (this.animation.getFrameCount() <= 0)
    {
      this.frame = null;
    }
    else
    {
      this.frameIndex = 0;
      this.frameTick = 0;
      this.frame = this.animation.getFrame(this.frameIndex);

      this.offsetX = 0;
      this.offsetY = 0;
      this.speedX = 0;
      this.speedY = 0;
    }
  }

  /**
   * Marks the sprite finished so draw skips it, and drops the sequence so update stops stepping;
   * only a later playAnimation brings it back.
   */
  public final void release()
  {
    finished = true;
    animation = null;
    frame = null;
  }

  @Override
  public final void setX(final float x)
  {
    this.posX = x;
  }

  public final void playAnimation(final int animationId)
  {
    playAnimation(animationId, true);
  }

  /**
   * Selects a sequence by index and rewinds it; an index outside the sheet's animations makes
   * Vector.elementAt throw. Without a sheet the sprite only loses its sequence.
   */
  public final void playAnimation(final int animationId, final boolean loop)
  {
    if (this.sheet == null)
    {
      this.animation = null;
    }
    else
    {
      this.animationId = animationId;
      this.animation = this.sheet.getAnimation(animationId);

      reset();

      this.finished = false;
      this.loop = loop;
    }
  }

  public final void setListener(final AnimationListener listener)
  {
    this.listener = listener;
  }

  public final void draw(final Canvas canvas)
  {
    draw(canvas, this.posX, this.posY, 1.0f);
  }

  public final void draw(final Canvas canvas, final float baseX,
      final float baseY, final float alpha)
  {
    if (!visible || this.finished || this.frame == null) return;
    float x = baseX;
    float y = baseY;
    // alpha is passed on to the part, which draws nothing at zero or below.
    this.frame.getPart().draw(canvas, bitmaps, x, y, alpha);
  }

  public final void update()
  {
    // Fixed-step catch-up: with frameDuration 0.03 and 0.07 accumulated, the loop runs two steps
    // and keeps 0.01 for the next call. The test is strict, so exactly 0.03 waits.
    this.accumulator += GameLoop.frameTime;

    while (this.accumulator > this.frameDuration)
    {
      this.accumulator -= this.frameDuration;

      // Time is drained even while hidden or paused, so resuming does not replay a backlog of
      // steps.
      if (this.visible && !this.paused && this.sheet != null
          && this.animation != null)
      {
        int count = this.animation.getFrameCount();

        if (count <= 0)
        {
          this.frame = null;
          this.frameTick = 0;
        }
        else if (this.frame == null)
        {
          // A missing frame in a non-empty sequence is recovered by rewinding; that step does not
          // count toward frameTick.
          reset();
        }
        else if (count > 0)
        {
          // frameTick counts steps in the current frame. After a switch it is set to 0 and then
          // incremented in the same step, so a frame of duration 3 is replaced on the third step
          // after it was entered.
          if (this.frameTick >= this.frame.duration)
          {
            this.frameIndex += 1;
            if (this.frameIndex >= count)
            {
              if (this.loop)
              {
                // Wrapping lands on frame 0, which also clears offsetX and offsetY below.
                this.frameIndex %= count;
              }
              else if (this.listener != null)
              {
                // release nulls animation before the listener runs, so a listener that calls
                // playAnimation gets a live sprite again; continue skips the rest of this step.
                release();

                this.listener.onFinished(this);
                continue;
              }
            }

            this.frame = this.animation.getFrame(this.frameIndex);
            // On entering a frame, a set flipX or flipY loads that axis's speed from the frame's
            // offset; otherwise the previous speed carries over.
            if (this.frame.flipX) this.speedX = this.frame.offsetX;
            if (this.frame.flipY) this.speedY = this.frame.offsetY;
            this.frameTick = 0;

            if (this.frameIndex == 0)
            {
              this.offsetX = 0;
              this.offsetY = 0;
            }
          }
          else
          {
            // Between switches the frame's scaleX and scaleY act as per-step acceleration: offset
            // grows by speed, then speed grows by scale. For example, speed 2 with scale 1 adds
            // +2, +3, +4 over three steps.
            this.offsetX += this.speedX;
            this.offsetY += this.speedY;
            this.speedX += this.frame.scaleX;
            this.speedY += this.frame.scaleY;
          }
          this.frameTick += 1;
        }
      }
    }
  }

  @Override
  public final void setY(final float y)
  {
    this.posY = y;
  }

  @Override
  public final void setScaleX(final float scaleX)
  {

  }

  @Override
  public final float getScaleX()
  {

    return 0;
  }

  @Override
  public final float getScaleY()
  {

    return 0;
  }

  @Override
  public final void setScaleY(final float scaleY)
  {

  }

  @Override
  public final float getRotation()
  {

    return 0;
  }

  @Override
  public final void setRotation(final float rotation)
  {

  }

  @Override
  public final float getAlpha()
  {

    return 0;
  }

  @Override
  public final void setAlpha(final float alpha)
  {

  }

  @Override
  public final float getX()
  {
    return this.posX;
  }

  @Override
  public final float getY()
  {
    return this.posY;
  }
}
