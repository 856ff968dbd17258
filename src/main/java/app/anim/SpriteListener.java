/*
 * The callback that FrameSprite calls when its own animation finishes.
 */
package app.anim;

public interface SpriteListener {
   public void onAnimationEnd(FrameSprite animation);
}
