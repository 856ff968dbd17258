/*
 * Shows a scaled plus image and runs two tweens on it; when the rotate tween ends, the image and
 * then this node are removed, so each instance plays once.
 */
package com.raldador.tar.scene;

public final class PlusIcon extends app.anim.SceneNode implements app.anim.MotionListener {
	app.anim.ImageSprite plusSprite;
	private app.anim.Tween rotateAction;
	public PlusIcon(){
		reset();
	}

	@Override
	public final void reset(){
		super.reset();
		plusSprite = new app.anim.ImageSprite("UI/plus.png");
		addChild(plusSprite);
		plusSprite.setScale(0.8F);
		app.anim.ValueTween valueTween = new app.anim.ValueTween(0.5F, 0.0F);
		rotateAction = new app.anim.ReusableTween(0.5F, 0.0F, -30.0F);
		rotateAction.setListener(this);
		plusSprite.startAnimation(rotateAction);
		plusSprite.startAnimation(valueTween);
	}

	@Override
	public final void onMotionFinished(app.anim.Motion motion){
		// Only the rotate tween has a listener, so its end alone triggers the removal.
		if (motion == rotateAction) {
			removeChild2(plusSprite);
			removeFromParent();
		}
	}
}
