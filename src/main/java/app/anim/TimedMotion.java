/*
 * A motion with a duration and a small epsilon that Tween substitutes for a zero duration.
 */
package app.anim;

public class TimedMotion extends Motion{
   protected float duration;
   public float epsilon;
 
   public TimedMotion(){
      epsilon = 1.1920929E-07f;
   }

   public final float getDuration(){
      return this.duration;
   }
}
