/*
 * Callback that AnimatedSprite.update calls after it has released a finished non-looping sprite.
 */
package app.sprite;

public interface AnimationListener
{
  public void onFinished(AnimatedSprite sprite);
}
