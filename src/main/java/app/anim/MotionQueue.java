/*
 * Holds active motions and, on each update, advances every one by the time step, finishing and
 * removing those that report done.
 */
package app.anim;

import android.util.Log;

import java.util.Vector;

public final class MotionQueue {
   private Vector motions;
   Transformable target;
   
   private int index;

   public MotionQueue(){
      this.motions = new Vector();
      this.target = null;
      this.index = 0;
   }

   public final void update(float t) {
      // The size is read on every pass, so motions added by a finish listener during update are
      // advanced in the same pass.
      for(this.index = 0; this.index < this.motions.size(); this.index++){
         // A failing motion is caught and logged, so the loop goes on with the rest.
         try{
            Motion motion = (Motion)this.motions.elementAt(this.index);
            motion.advance(t);
            if(motion.isDone()) {
               motion.finish();

               // Removal shifts later motions down, so index steps back. Removing the first of A,
               // B, C sets index to -1, and the loop's increment brings it to 0, which reaches B.
               int i = this.motions.indexOf(motion);
               if(i >= 0) {
                  this.motions.removeElementAt(i);
                  if(this.index >= i) {
                     this.index--;
                  }
               }
            }
         }
         catch(Exception ex){
            ex.printStackTrace();
            Log.v("XMotionElementStepException",
                  new StringBuilder().append("targetPosX:").append(this.target.getX())
                     .append("; motionIndex:").append(this.index).toString()
            );
         }
      }
   }

   public final void add(Motion motion) {
      this.motions.addElement(motion);
   }

   public final boolean isEmpty() {
      return this.motions.size() == 0;
   }
   
   public final void clear() {
      this.motions.removeAllElements();
      this.index = 0;
   }
}
