/*
 * Spins its target from its current rotation toward a very large target angle over a long
 * duration.
 */
package app.anim;

public final class RotateTween extends Tween {
   float targetAngle;
   
   float angle;
   float delta;
   
   public RotateTween() {
      super.setDuration(100000.0f);
      this.targetAngle = 1800000.0f;
   }

   @Override
   public final void start(Transformable target) {
      super.start(target);

      // Java's remainder keeps the sign of the dividend, so 370 becomes 10 and -370 becomes -10.
      this.angle = this.current.getRotation();
      //规范到-360到360度之间
      if(this.angle > 0){
         this.angle %= 360;
      }
      else{
         this.angle %= -360;
      }
      
      this.delta = this.targetAngle - this.angle;
      
      // Each check shifts by at most one turn: with angle 10, delta is 1799990 and becomes
      // 1799630.
      if(this.delta > 180.0f){
         this.delta -= 360.0f;
      }
      if(this.delta < -180.0f){
         this.delta += 360.0f;
      }
   }

   @Override
   public final void apply(float progress) {
      if(this.current != null){
         this.current.setRotation(this.angle + delta * progress);
      }
   }
}
