/*
 * Rotates its target by a fixed amount, relative to the rotation it had at start.
 */
package app.anim;

public final class FloatTween extends Tween {
   float startValue;
   float value;   

   public FloatTween(float duration, float amount) {
      super.setDuration(duration);
      this.value= amount;
   }
   
   @Override
   public final void start(Transformable target) {
      super.start(target);
      
      this.startValue = target.getRotation();
   }

   @Override
   public final void apply(float progress) {
      if(this.current != null){
         // For example, a start of 30 with amount 90 at progress 0.5 gives 75.
         this.current.setRotation(this.startValue + value * progress);
      }
   }
}
