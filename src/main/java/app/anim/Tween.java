/*
 * A motion driven by elapsed time: progress is elapsed divided by duration, capped at 1, and is
 * passed to apply on each advance.
 */
package app.anim;

public class Tween extends TimedMotion {
   protected float elapsed;
   protected boolean started;

   public Tween(){
   }

   @Override
   public void start(Transformable target) {
      super.start(target);
   
      this.elapsed = 0;
      this.started = true;
   }

   @Override
   public final void advance(float t) {
      // The first advance after start applies progress 0 and ignores t. For example, duration 0.5
      // with steps of 0.2 gives 0, 0.4, 0.8, then 1.0, and the tween is done.
      if(this.started) {
         this.started = false;
         this.elapsed = 0;
      }
      else {
         this.elapsed += t;
      }
   
      this.apply(Math.min(1.0f, this.elapsed / this.duration));
   }

   @Override
   public void apply(float progress) {
   }

   public final void setDuration(float duration) {
      // Clears target and current, so call this before start.
      super.reset();

      this.duration = duration;
      if(this.duration == 0) {
         // Keeps elapsed / duration finite.
         this.duration = epsilon;
      }

      this.elapsed = 0;
      this.started = true;
   }

   @Override
   public final boolean isDone() {
      return this.elapsed >= this.duration;
   }

   public final float getElapsed() {
      return this.elapsed;
   }
}
