/*
 * The callback invoked from Motion.finish, once for each finish call.
 */
package app.anim;

public interface MotionListener {
   public void onMotionFinished(Motion motion);
}
