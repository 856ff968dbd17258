/*
 * Tweens the target's alpha from its value at start to a fixed target.
 */
package app.anim;

public final class ValueTween extends Tween {
   float start;
   float target2;
   float delta;

   public ValueTween(float duration, float value) {
      super.setDuration(duration);
      target2 = value;
   }
   
   @Override
   public final void start(Transformable target) {
      super.start(target);
      
      start = target.getAlpha();
      delta = target2 - start; 
   }

   @Override
   public final void apply(float progress){
      if(this.current != null){
         // For example, a start of 1 with target 0 at progress 0.25 gives 0.75.
         this.current.setAlpha(this.start + this.delta * progress);
      }
   }
}
