/*
 * Moves a target in a straight line from where it is when started to a fixed point. apply sets the
 * position to start plus delta times dt, so dt 0 gives the start point and dt 1 gives the target.
 */
package app.anim;

public class LinearTween extends Tween {

	float startX;
	float startY;
	float targetX;
	float targetY;
	float deltaX;
	float deltaY;
	
	public LinearTween( float pDuration, float pTargetX, float pTargetY ) {
		configure( pDuration, pTargetX, pTargetY );
	}
	
	@Override
	public final void apply( float dt ) {
		if ( current != null ) {
			current.setX( startX + ( deltaX * dt ) );
			current.setY( startY + ( deltaY * dt ) );
		}
	}
	
	public void configure( float duration, float pTargetX, float pTargetY ) {
		setDuration( duration );
		targetX = pTargetX;
		targetY = pTargetY;
	}
	
	/**
	 * The deltas are taken from the target's position at start, so apply needs start first: with x
	 * 10 and target 50, deltaX is 40 and apply(0.5) sets x to 30.
	 */
	@Override
	public void start( Transformable target ) {
		super.start( target );
		startX = current.getX();
		startY = current.getY();
		deltaX = targetX - startX;
		deltaY = targetY - startY;
	}
}
