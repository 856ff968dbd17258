/*
 * Position, scale, rotation and alpha accessors that AnimationManager and motions use to animate a
 * target; SceneNode implements them.
 */
package app.anim;

public interface Transformable {
	public void setX( float i );
	public float getX();
	public void setY( float i );
	public float getY();
	public void setScaleX( float i );
	public float getScaleX();
	public void setScaleY( float i );
	public float getScaleY();
	public float getRotation();
	public void setRotation( float i );
	public float getAlpha();
	public void setAlpha( float i );
}
