/*
 * Keeps one motion queue per target and advances each queue once per update call, dropping queues
 * that report empty. start appends a motion to the target's queue, creating the queue if needed,
 * then starts that motion on the target at once. stop clears the target's queue, so the next
 * update removes it. One shared instance is created lazily by getInstance.
 */
package app.anim;

import java.util.Iterator;
import java.util.Vector;

public final class AnimationManager {

	private static AnimationManager instance;
	
	private Vector tracks = new Vector();
	
	public static AnimationManager getInstance() {
		if ( instance == null ) instance = new AnimationManager();
		return instance;
	}
	
	/**
	 * A track that throws is stepped past and kept, so it is tried again on the next update.
	 */
	public final void update( float dt ) {
		MotionQueue track;
		int i = 0;
		while ( i < tracks.size() ) {
			try {
				track = (MotionQueue) tracks.elementAt( i );
				track.update( dt );
				// finished tracks are dropped; the index only moves past the kept ones
				if ( track.isEmpty() ) {
					tracks.removeElementAt( i );
				} else {
					i++;
				}
			} catch ( Exception e ) {
				i++;
			}
		}
	}
	
	/**
	 * Targets are matched by identity, and a queue is created only when none matches, so each
	 * target has at most one queue.
	 */
	public final void start( Motion motion, Transformable target ) {
		MotionQueue track = null;
		MotionQueue element;
		Iterator it = tracks.iterator();
		while ( it.hasNext() ) {
			element = (MotionQueue) it.next();
			if ( element.target == target ) {
				track = element;
				break;
			}
		}
		if ( track != null ) {
			track.add( motion );
		} else {
			track = new MotionQueue();
			track.target = target;
			track.add( motion );
			tracks.addElement( track );
		}
		// The motion is started here even when it was queued behind motions that are still
		// running.
		motion.start( target );
	}
	
	public final synchronized void stop( Transformable target ) {
		try {
			if ( target == null ) return;
			MotionQueue track;
			Iterator it = tracks.iterator();
			while ( it.hasNext() ) {
				track = (MotionQueue) it.next();
				if ( track.target == target ){
					track.clear();
					return;
				}
			}                            
		} catch ( Throwable o ) {
			o.printStackTrace();
		}
	}

}
