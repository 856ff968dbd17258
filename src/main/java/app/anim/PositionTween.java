/*
 * Tweens its target's X and Y scale from their values at start toward the end values.
 */
package app.anim;

public final class PositionTween extends Tween {
   float endX, endY;
   float startX, startY;
   float deltaX, deltaY;

   /**
    * Sets the X end to targetX and the Y end to 1.0; the byte argument is ignored.
    */
   public PositionTween(float duration, float targetX, byte unused) {
      this.init(duration, targetX, 1.0f);
   }

   /**
    * Uses the same end scale for both axes.
    */
   public PositionTween(float duration, float target) {
      this.init(duration, target, target);
   }

   private void init(float duration, float targetX, float targetY){
      super.setDuration(duration);
      this.endX = targetX;
      this.endY = targetY;
   }

   @Override
   public final void start(Transformable target) {
      super.start(target);

      this.startX = target.getScaleX();
      this.startY = target.getScaleY();
      // For example, a start of 0.5 and an end of 2 give delta 1.5, so progress 0.5 gives 1.25.
      this.deltaX = this.endX - this.startX;
      this.deltaY = this.endY - this.startY;
   }

   @Override
   public final void apply(float progress) {
      if(this.current != null){
         this.current.setScaleX(this.startX + deltaX * progress);
         this.current.setScaleY(this.startY + deltaY * progress);
      }
   }
}
