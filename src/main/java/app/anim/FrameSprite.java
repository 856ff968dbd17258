/*
 * A scene node that shows a frame animation. show advances the animation by one update, and draw2
 * paints it at the animation's own position with this node's alpha. The animation's finish
 * callback is forwarded to a SpriteListener.
 */
package app.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.sprite.AnimatedSprite;
import app.sprite.AnimationListener;
import app.sprite.SpriteSheet;

// 播放动画的图
public final class FrameSprite extends ImageSprite implements AnimationListener {
   AnimatedSprite animation;
   SpriteListener listener;

   public FrameSprite(SpriteSheet spriteSheet, Bitmap[] bitmaps) {
      this.animation = new AnimatedSprite(spriteSheet, bitmaps);
   }

   public FrameSprite(AnimatedSprite aninmated) {
      this.animation = aninmated;
   }

   public final void setListener(SpriteListener listener) {
      this.listener = listener;
      
      // Registers this sprite as the animation's listener only once a listener is set, so
      // onFinished can relay the event.
      if(this.animation != null){
         this.animation.setListener(this);   
      }
   }
   
   @Override
   public final void onFinished(AnimatedSprite animation) {
      // Completions from any other animation are ignored.
      if(animation == this.animation && this.listener != null) {
         this.listener.onAnimationEnd(this);
      }
   }

   @Override
   public final void draw2(Canvas g, Paint paint) {
      super.draw2(g, paint);
      
      this.animation.draw(g, this.animation.posX, this.animation.posY, this.alpha);
   }

   @Override
   public final void show() {
      if(this.animation != null) {
         this.animation.update();
      }
   }

   public final AnimatedSprite getAnimation() {
      return this.animation;
   }
}
