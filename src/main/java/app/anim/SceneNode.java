/*
 * A node in a drawable tree with local position, scale, rotation and pivot, plus world position
 * and scale derived from its parent. Children are kept sorted by z-order. Position and scale
 * setters recompute world values through the whole subtree and raise the dirty flags. draw applies
 * the local transform, then draws negative-z children, the node's own draw2, then the remaining
 * children. reset must run before child operations, since it creates the children vector. As a
 * Transformable, a node can be animated through AnimationManager.
 */
package app.anim;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.ui.scroll.GraphicsUtil;

import java.util.Iterator;
import java.util.Vector;

public class SceneNode implements Transformable {

	/**
	 * Set by the parent's addChild; the parent's children vector is kept in ascending zOrder.
	 */
	protected int zOrder;
	protected Vector children;
	protected boolean hasChildren;
	protected SceneNode parent;
	protected int width;
	protected int height;
	/**
	 * Lookup key for findChild; duplicates are allowed and the first match wins.
	 */
	protected int slot;
	protected float x;
	protected float y;
	/**
	 * Sum of x over this node and its ancestors; ancestor scale and rotation are not applied.
	 */
	protected float worldX;
	protected float worldY;
	protected boolean visible;
	
	protected boolean attached = true;
	
	protected float scaleX;
	protected float scaleY;
	/**
	 * Product of scaleX over this node and its ancestors.
	 */
	protected float worldScaleX;
	protected float worldScaleY;
	
	protected boolean enabled;
	
	protected float rotation;
	protected float pivotX;
	protected float pivotY;
	
	protected boolean dirty;
	protected boolean transformDirty;
	
	protected Rect clip;
	
	protected float alpha = 1F;
	
	/**
	 * Only clears the attached flag through the subtree; children stay in place.
	 */
	private void detach() {
		Iterator it = children.iterator();
		SceneNode child;
		while ( it.hasNext() ) {
			child = (SceneNode) it.next();
	
			child.detach();
		}
		attached = false;
	}
	
	/**
	 * Recurses so moving a node shifts every descendant: parent worldX 100 with child x 10 gives
	 * child worldX 110.
	 */
	private void updateWorldX() {
		if ( parent != null ) {
			worldX = parent.worldX + x;
		} else {
			worldX = x;
		}
		if ( hasChildren ) {
			Iterator it = children.iterator();
			SceneNode child;
			while ( it.hasNext() ) {
				child = (SceneNode) it.next();
		
				child.updateWorldX();
			}
		}
		transformDirty = true;
		dirty = true;
	}
	
	private void updateWorldY() {
		if ( parent != null ) {
			worldY = parent.worldY + y;
		} else {
			worldY = y;
		}
		if ( hasChildren ) {
			Iterator it = children.iterator();
			SceneNode child;
			while ( it.hasNext() ) {
				child = (SceneNode) it.next();
				child.updateWorldY();
			}
		}
		transformDirty = true;
		dirty = true;
	}
	
	/**
	 * Replaces children with an empty vector without calling hide or detach on old ones. Rotation,
	 * alpha, zOrder, clip and parent keep their values.
	 */
	public void reset() {
		pivotY = .5F;
		pivotX = .5F;
		x = 0F;
		worldX = 0F;
		y = 0F;
		worldY = 0F;
		width = 0;
		height = 0;
		scaleX = 1F;
		scaleY = 1F;
		worldScaleX = 1F;
		worldScaleY = 1F;
		enabled = true;
		dirty = true;
		transformDirty = true;
		visible = true;
		hasChildren = false;
		children = new Vector();
	}
	
	@Override
	public void setX( float i ) {
		// Equal values skip the subtree walk.
		if ( x != i ) {
			x = i;
			updateWorldX();
			transformDirty = true;
			dirty = true;
		}
	}
	
	public void setPivot( float i, float o ) {
		setPivotX( i );
		setPivotY( o );
	}
	
	public final void addChild( SceneNode child ) {
		addChild( child, 0, child.slot );
	}
	
	public final void addChild( SceneNode child, int zLevel ) {
		addChild( child, zLevel, child.slot );
	}
	
	/**
	 * Does nothing when children is null. A child goes after existing children of equal z: with
	 * zOrders [0, 2, 5], adding z 2 scans to the first z above 2 and gives [0, 2, new, 5]. The
	 * child is attached only when this node is attached.
	 */
	public final void addChild( SceneNode child, int zLevel, int s ) {
		if ( children != null ) {
			// children stay sorted by z-order
			if ( children.size() > 0 ) {
				SceneNode end = (SceneNode) children.lastElement();
				if ( end != null && end.zOrder <= zLevel ) {
 					children.addElement( child );
 				} else {
 					SceneNode old;
 					for ( int i = 0; i < children.size(); i++ ) {
 						old = (SceneNode) children.elementAt( i );
 						if ( old.zOrder > zLevel ) {
 							children.insertElementAt( child, i );
 							break;
 						}
 					}
 				}
			} else {
				children.addElement( child );
			}
			child.zOrder = zLevel;
			hasChildren = true;
			child.slot = s;
			child.setParent( this );
			if ( attached ) {
				child.attach();
			}
		}
	}
	
	/**
	 * The base node draws nothing; it only shifts for negative scale by pivot. With pivotX 0,
	 * scaleX -1 and width 100, (-1)(0 - 0.5)(2)(-1)(100) gives a shift of -100; pivot 0.5 gives
	 * none.
	 */
	public void draw2( Canvas canvas, Paint paint ) {
		if ( scaleX < 0F ) canvas.translate( ( -1 * ( pivotX - .5F ) * 2 * scaleX ) * getWidth(), 0F );
		if ( scaleY < 0F ) canvas.translate( 0F, ( -1 * ( pivotY - .5F ) * 2 * scaleY ) * getHeight() );
	}
	
	public final void setClip( Rect r ) {
		clip = r;
	}
	
	public void setVisible( boolean pVisible ) {
		visible = pVisible;
	}
	
	/**
	 * Absolute value, so a negative width still reports a positive size.
	 */
	public int getWidth() {
		return Math.abs( width );
	}
	
	public int getHeight() {
		return Math.abs( height );
	}
	
	/**
	 * Exceptions are printed and swallowed; the motion is returned either way for chaining.
	 */
	public final Motion startAnimation( Motion motion ) {
		try {
			AnimationManager.getInstance().start( motion, this );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return motion;
	}
	
	/**
	 * Searches direct children only.
	 */
	public final SceneNode findChild( int slot ) {
		if ( hasChildren ) {
			Iterator it = children.iterator();
			SceneNode child;
			while ( it.hasNext() ) {
				child = (SceneNode) it.next();
				if ( child.slot == slot ) return child;
			}
		}
		return null;
	}
	
	@Override
	public void setY( float i ) {
		if ( y != i ) {
			y = i;
			updateWorldY();
			transformDirty = true;
			dirty = true;
		}
	}
	
	public final void setPosition( float i, float o ) {
		setX( i );
		setY( o );
	}
	
	public final void removeChild( SceneNode child ) {
		removeChild2( child );
	}
	
	/**
	 * Steps run in order: translate, clip, rotate, scale, so the clip rectangle is in translated
	 * but unrotated, unscaled space. Rotation turns about the node's origin; pivot is not used
	 * here.
	 */
	public void draw( Canvas canvas, Paint paint ) {
		if ( visible ) {
			canvas.save();
			if ( !GraphicsUtil.approxEquals( x, 0F ) || !GraphicsUtil.approxEquals( y, 0F ) ) canvas.translate( x, y );
			if ( clip != null ) canvas.clipRect( clip );
			if ( !GraphicsUtil.approxEquals( rotation, 0F ) ) canvas.rotate( rotation );
			if ( !GraphicsUtil.approxEquals( scaleX, 1F ) || !GraphicsUtil.approxEquals( scaleY, 1F ) ) canvas.scale( scaleX, scaleY );
			if ( hasChildren ) {
				// children with a negative z-order are drawn below this node
				int i = 0;
				SceneNode child;
				for ( ; i < children.size(); i++ ) {
					child = (SceneNode) children.elementAt( i );
					if ( child.zOrder >= 0 ) break;
					child.draw( canvas, paint );
				}
				draw2( canvas, paint );
				for ( ; i < children.size(); i++ ) {
					child = (SceneNode) children.elementAt( i );
					child.draw( canvas, paint );
				}
			} else {
				draw2( canvas, paint );
			}	
			canvas.restore();
		}
	}

	/**
	 * Stops this node's animations and resets world values to local ones through the subtree. The
	 * node stays in its parent's children vector.
	 */
	public void hide() {
		AnimationManager.getInstance().stop( this );
		setParent( null );
		Iterator it = children.iterator();
		SceneNode child;
		while ( it.hasNext() ) {
			child = (SceneNode) it.next();
			child.hide();
		}
	}
	
	@Override
	public final void setScaleX( float i ) {
		if ( scaleX != i ) {
			scaleX = i;
			updateWorldScaleX();
			transformDirty = true;
			dirty = true;
		}
	}
	
	public final void setSize( int w, int h ) {
		width = w;
		height = h;
	}
	
	/**
	 * Children not in the vector are ignored. detach runs only when this node is attached.
	 */
	public final void removeChild2( SceneNode child ) {
		if ( child != null ) {
			if ( !children.contains( child ) ) {
				return;
			}
			if ( attached ) {
				child.detach();
			}
			child.hide();
			child.setParent( null );
			children.removeElement( child );
			if ( children.size() == 0 ) hasChildren = false;
		}
	}
	
	@Override
	public final float getScaleX() {
		return scaleX;
	}
	
	@Override
	public final float getScaleY() {
		return scaleY;
	}
	
	@Override
	public final void setScaleY( float i ) {
		if ( scaleY != i ) {
			scaleY = i;
			updateWorldScaleY();
			transformDirty = true;
			dirty = true;
		}
	}
	
	/**
	 * Recomputes world position and scale for the whole subtree; it does not add or remove the
	 * node from any children vector.
	 */
	public void setParent( SceneNode pParent ) {
		parent = pParent;
		updateWorldX();
		updateWorldY();
		updateWorldScaleX();
		updateWorldScaleY();
	}
	
	@Override
	public final float getRotation() {
		return rotation;
	}
	
	@Override
	public final void setRotation( float i ) {
		if ( rotation != i ) {
			rotation = i;
			transformDirty = true;
			dirty = true;
		}
	}
	
	@Override
	public final float getAlpha() {
		return alpha;
	}
	
	/**
	 * Every descendant gets the same value; alphas are overwritten, not multiplied.
	 */
	@Override
	public final void setAlpha( float pAlpha ) {
		alpha = pAlpha;
		Iterator it = children.iterator();
		SceneNode child;
		while ( it.hasNext() ) {
			child = (SceneNode) it.next();
			child.setAlpha( pAlpha );
		}
	}
	
	public void setPivotX( float i ) {
		if ( pivotX != i ) {
			pivotX = i;
			transformDirty = true;
			dirty = true;
		}
	}
	
	public void setPivotY( float i ) {
		if ( pivotY != i ) {
			pivotY = i;
			transformDirty = true;
			dirty = true;
		}
	}
	
	public final void setScale( float i ) {
		setScaleX( i );
		setScaleY( i );
	}
	
	@Override
	public float getX() {
		return x;
	}
	
	@Override
	public float getY() {
		return y;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void attach() {
		Iterator it = children.iterator();
		SceneNode child;
		while ( it.hasNext() ) {
			child = (SceneNode) it.next();
			child.attach();
		}
		attached = true;
	}
	
	public final void removeAllChildren() {
		clearChildren();
	}
	
	/**
	 * it.remove keeps the iteration valid while the vector is emptied.
	 */
	public final void clearChildren() {
		Iterator it = children.iterator();
		SceneNode child;
		while ( it.hasNext() ) {
			child = (SceneNode) it.next();
			if ( attached ) {
				child.detach();
			}
			child.hide();
			child.setParent( null );
			it.remove();
		}
		hasChildren = false;
	}
	
	public final void removeFromParent() {
		// Does nothing when there is no parent.
		if ( parent != null ) parent.removeChild2( this );
	}
	
	public final Vector getChildren() {
		return children;
	}
	
	public final SceneNode getParent() {
		return parent;
	}
	
	public final float getWorldX() {
		return worldX;
	}
	
	public final float getWorldY() {
		return worldY;
	}
	
	/**
	 * Parent worldScaleX 2 with child scaleX 0.5 gives child worldScaleX 1; recursion keeps
	 * descendants in step.
	 */
	public void updateWorldScaleX() {
		if ( parent != null ) {
			worldScaleX = parent.worldScaleX * scaleX;
		} else {
			worldScaleX = scaleX;
		}
		Iterator it = children.iterator();
		SceneNode child;
		while ( it.hasNext() ) {
			child = (SceneNode) it.next();
			child.updateWorldScaleX();
		}
		transformDirty = true;
		dirty = true;
	}
	
	public void updateWorldScaleY() {
		if ( parent != null ) {
			worldScaleY = parent.worldScaleY * scaleY;
		} else {
			worldScaleY = scaleY;
		}
		Iterator it = children.iterator();
		SceneNode child;
		while ( it.hasNext() ) {
			child = (SceneNode) it.next();
			child.updateWorldScaleY();
		}
		transformDirty = true;
		dirty = true;
	}
	
}
