/*
 * Eases the wrapped tween by passing it the square root of progress, so 0.25 becomes 0.5.
 */
package app.anim;

public final class PowerMotion extends ExponentMotion {
   public PowerMotion(Tween motion) {
      this.setTargetQuadratic(motion);
   }

   @Override
   public final void apply(float progress) {
      super.apply((float)Math.pow(progress, 1.0f / this.exponent));
   }
}
