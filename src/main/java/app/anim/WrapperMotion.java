/*
 * A tween that forwards apply, start and finish to an inner tween and takes its duration; setInner
 * must run before start.
 */
package app.anim;

public class WrapperMotion extends Tween {
   Tween inner;

   @Override
   public void apply(float progress) {
      // The inner tween's own elapsed time is not advanced; progress comes from this wrapper.
      this.inner.apply(progress);
   }

   @Override
   public final void start(Transformable target) {
      super.start(target);
      this.inner.start(target);
   }

   public final void setInner(Tween inner){
      super.setDuration(inner.getDuration());
      this.inner = inner;
   }
   
   @Override
   public final void finish() {
      this.inner.finish();
      super.finish();
   }
}
