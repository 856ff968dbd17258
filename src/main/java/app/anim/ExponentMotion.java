/*
 * Wraps an inner tween together with an exponent that subclasses use to reshape progress.
 */
package app.anim;

public class ExponentMotion extends WrapperMotion {
   float exponent;

   public ExponentMotion(){
      exponent = 1.0f;
   }
   
   public final void setTargetQuadratic(Tween inner){
      super.setInner(inner);
      
      this.exponent = 2.0f;
   }
}
