/*
 * The base motion lifecycle: start binds a target, advance and apply are hooks for subclasses, and
 * finish notifies the listener and drops current. Because the default isDone returns true, a plain
 * Motion finishes on the first queue update.
 */
package app.anim;

public class Motion{
   public int index;
   public Transformable target;
   public Transformable current;
   protected MotionListener listener;
   
   public Motion(){
      this.index = -1;
   }

   public final void setListener(MotionListener listener){
      this.listener = listener;
   }

   public void start(Transformable target){
      this.target = target;
      this.current = target;
   }

   public void advance(float t){

   }

   public void apply(float progress){

   }

   public boolean isDone(){
      return true;
   }

   public final void reset(){
      this.index = -1;
      this.target = null;
      this.current = null;
   }

   public void finish(){
      if(this.listener != null){
         this.listener.onMotionFinished(this);
      }
      
      // Subclass apply methods check current, so after finish they no longer touch the target.
      if(this.current != null){
         this.current = null;
      }
   }
}
