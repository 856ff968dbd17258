/*
 * A full-screen dimming layer that draws one scene node, plus optional overlays, above the
 * darkened screen and handles touches for that node. The rectangle covers the screen at half alpha
 * in the default colour. draw2 paints it, then reapplies the scene's ancestor offsets so the node
 * appears where it sits in its own tree. A touch that the node handles while it is in state 2
 * dismisses the layer.
 */
package app.anim;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Enumeration;
import java.util.Vector;

import app.sprite.AnimatedSprite;
import app.ui.scroll.Button2;
import app.ui.scroll.TouchEvent;
import com.raldador.core.ScreenManager;

public final class OverlayLayer extends RectSprite {
   private Button2 scene;
   private boolean done;
   private boolean interruptible;
   private Vector overlays;   

   public OverlayLayer(Button2 scene){
      super(0, 0, (int)ScreenManager.getInstance().getWidth(), (int)ScreenManager.getInstance().getHeight());
      
      this.scene = null;
      this.done = false;
      this.interruptible = true;
      this.overlays = null;
      
      this.scene = scene;
      this.setAlpha(0.5f);
   }

   public final void handleEvent(TouchEvent evt) {
      // onTouch runs on every event; the state check applies only after a handled touch.
      boolean shouldRemove = this.scene.onTouch(evt) && this.scene.getState() == 2;
      if(shouldRemove) {
         this.done = true;
         this.removeFromParent();
      }
    
      // When the layer is not interruptible, any touch dismisses it.
      if(!this.interruptible){
         this.done = true;
         this.removeFromParent();
      }
   }

   /**
    * Takes animated sprites and scene nodes alike; both are drawn above the dimmed screen.
    */
   public final void addOverlay(Transformable a) {
      if(this.overlays == null) {
         this.overlays = new Vector();
      }
      
      this.overlays.add(a);
   }

   public final boolean isDismissed() {
      return this.done;
   }

   @Override
   public final void draw2(Canvas g, Paint paint) {
      super.draw2(g, paint);
      if(this.scene != null) {
         g.save();
         // Adds up each ancestor's x and y, so the scene draws at its place in its own tree even
         // though it is drawn from here.
         for (SceneNode p = this.scene.getParent(); p != null; p = p.getParent()) {
            g.translate(p.x, p.y);
         }      
         
         this.scene.draw2(g, paint);
         if(this.overlays != null) {
            Enumeration overlayEnum = this.overlays.elements();
            while(overlayEnum.hasMoreElements())  {
               Object overlay = overlayEnum.nextElement();
               // Animated sprites use their own draw; any other entry must be a SceneNode, or the
               // cast fails.
               if(overlay instanceof AnimatedSprite) {
                  ((AnimatedSprite)overlay).draw(g);
               } else {
                  ((SceneNode)overlay).draw(g, paint);
               }
            }
         }
         g.restore();
      }
   }

   @Override
   public final void show() {
      if(this.overlays != null) {
         Enumeration overlayEnum = this.overlays.elements();
         while(overlayEnum.hasMoreElements()) {
            Object overlay = overlayEnum.nextElement();
            // Only animated sprites are updated; scene nodes are only drawn.
            if(overlay instanceof AnimatedSprite) {
               ((AnimatedSprite)overlay).update();
            }
         }         
      }
   }

   @Override
   public final void hide(){
      super.hide();
      // Dropping the list lets a later addOverlay start fresh.
      this.overlays = null;
   }
}
