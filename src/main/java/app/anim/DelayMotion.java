/*
 * A tween whose apply does nothing, so it only spends its duration.
 */
package app.anim;

public final class DelayMotion extends Tween {
   
   public DelayMotion(float duration) {
      this.setDuration(duration);
   }
}
