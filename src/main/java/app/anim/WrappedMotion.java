/*
 * Loops an inner tween forever: isDone stays false, and each time the inner tween ends it is
 * restarted on the same target.
 */
package app.anim;

public final class WrappedMotion extends Motion {
   public Tween inner;   

   public WrappedMotion(Tween motion) {
      super.reset();
      this.inner = motion;
   }
   
   @Override
   public final boolean isDone() {
      return false;
   }

   @Override
   public final void start(Transformable target) {
      super.start(target);
      inner.start(target);
   }

   @Override
   public final void advance(float dt) {
      inner.advance(dt);

      if(inner.isDone()) {
         // carry is dt minus how far elapsed has passed the duration.
         float carry = inner.getDuration() + dt - inner.getElapsed();
         inner.start(this.current);

         inner.advance(carry);
      }
   }
}
