/*
 * Moves a target by a fixed offset from wherever it is at start. configure stores its last two
 * arguments both as target and as delta, and the constructor's configure call reaches this
 * override, so the deltas are set on construction. start keeps them instead of recomputing them
 * from the target's position.
 */
package app.anim;

public final class ReusableTween extends LinearTween {

	public ReusableTween( float pDuration, float pTargetX, float pTargetY ) {
		super( pDuration, pTargetX, pTargetY );
	}
	
	@Override
	public final void configure( float pDuration, float pDeltaX, float pDeltaY ) {
		super.configure( pDuration, pDeltaX, pDeltaY );
		deltaX = pDeltaX;
		deltaY = pDeltaY;
	}
	
	@Override
	public final void start( Transformable target ) {
		float tmpDeltaX = deltaX;
		float tmpDeltaY = deltaY;
		super.start( target );
		deltaX = tmpDeltaX;
		deltaY = tmpDeltaY;
	}
}
