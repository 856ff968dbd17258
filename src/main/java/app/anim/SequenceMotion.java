/*
 * Runs two timed motions back to back inside one tween whose duration is their sum. apply maps
 * overall progress onto one child. It starts a child when that child becomes active, and snaps the
 * previous child to its end and finishes it. Longer lists are built as a left-nested chain of
 * pairs.
 */
package app.anim;

import android.util.Log;

public final class SequenceMotion extends Tween {
   TimedMotion[] children;
   float splitPoint;
   int activeIndex;

   public SequenceMotion(TimedMotion first, TimedMotion last){
      children = new TimedMotion[2];
      this.link(first, last);
   }
   
   public SequenceMotion(TimedMotion[] motions){
      // For a, b, c this builds Sequence(Sequence(a, b), c) and adopts that chain's two children.
      TimedMotion first = motions[0];
      
      for(int i = 1; i < motions.length; i++){
         first = new SequenceMotion(first, motions[i]); 
      }
      
      SequenceMotion chain = (SequenceMotion)first;
      children = new TimedMotion[2];
      this.link(chain.children[0], chain.children[1]);
   }

   private void link(TimedMotion first, TimedMotion last) {
      if(first == null || last == null){
         Log.v("XSequence", "Sequence: arguments must be non-nil");
         return;
      }
      
      // Refuses children that are already held.
      if(first == children[0] || last == children[1]
            || first == children[1] || last == children[0]){
         Log.v("XSequence", "Sequence: re-init using the same parameters is not supported");
         return;
      }
      
      super.setDuration(first.getDuration() + last.getDuration());

      children[0] = first;
      children[1] = last;
   }

   @Override
   public final void start(Transformable target) {
      super.start(target);

      // The first child's share of the total time; durations 1 and 3 give 0.25.
      this.splitPoint = children[0].getDuration() / this.duration;
      this.activeIndex = -1;
   }

   @Override
   public final void apply(float progress) {
      int index = 0;
      float childProgress = 1.0f;
      if(progress < this.splitPoint){
         index = 0;
         
         if(this.splitPoint != 0.0f){
            childProgress = progress / this.splitPoint;   
         }
      }
      else{
         index = 1;
         if(this.splitPoint != 1.0f){
            // With a split of 0.25, overall progress 0.5 gives child progress (0.5 - 0.25) / 0.75,
            // about 0.33.
            childProgress = (progress - this.splitPoint) / (1 - this.splitPoint);   
         }
      }
      
      // If the first tick already lands in the second half, the first child still runs to its end
      // state so its effect is applied.
      if(this.activeIndex == -1 && index == 1){
         // first child was skipped
         children[0].start(this.current);
         children[0].apply(1.0f);
         children[0].finish();
      }
      
      if(this.activeIndex != index){
         if(this.activeIndex != -1){
            children[this.activeIndex].apply(1.0f);
            children[this.activeIndex].finish();
         }
         children[index].start(this.current);
      }
      
      children[index].apply(childProgress);
      this.activeIndex = index;
   }

   @Override
   public final void finish() {
      // Finish reaches both children before this motion's own listener.
      children[0].finish();
      children[1].finish();
      super.finish();
   }
}
