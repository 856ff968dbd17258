/*
 * A scene node that draws a bitmap, or one frame of a grid inside it, around an anchor point.
 * setBitmap sets the scaled size and the source rectangle. Every pivot change rebuilds the
 * destination rectangle from the source size, so drawing places the pivot at the node's origin.
 * World scale changes propagate down the child tree and refresh the scaled width and height.
 */
package app.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Vector;

import app.ui.scroll.BitmapCache;
import app.ui.scroll.GraphicsUtil;

public class ImageSprite extends SceneNode {
   private Bitmap bitmap;

   private int frameWidth;
   private int frameHeight;
   /**
    * -1 means the whole bitmap is the source.
    */
   private int frameIndex;

   public Rect sourceRect;
   /**
    * In local coordinates relative to the pivot; it stays null until a bitmap is set.
    */
   public RectF destRect;
   
   public int zOrder2 = 0;

   public ImageSprite(Bitmap bitmap) {
      this.frameIndex = -1;
      
      this.reset();
      this.setBitmap(bitmap);
   }

   public ImageSprite() {
      this.frameIndex = -1;
      this.reset();
   }

   public ImageSprite(String resourceID) {
      this(BitmapCache.getInstance().getBitmap(resourceID));
   }

   // 按锚点计算绘制目标矩形
   private void updateDestRect() {
      if(this.bitmap != null){
         // The pivot is a fraction of the source size: pivot 0.5 on a 40 by 20 source gives (-20,
         // -10, 20, 10).
         float xp = this.pivotX * Math.abs(this.sourceRect.right - this.sourceRect.left);
         float yp = this.pivotY * Math.abs(this.sourceRect.bottom - this.sourceRect.top);
         
         this.destRect = new RectF(
            -xp,
            -yp,
            -xp + Math.abs(this.sourceRect.right - this.sourceRect.left),
            -yp + Math.abs(this.sourceRect.bottom - this.sourceRect.top)
         );
      }
   }

   @Override
   public void reset(){
      super.reset();
      this.alpha = 1.0f;
   }

   //设置锚点后重新计算绘制矩形
   @Override
   public final void setPivot(float x, float y) {
      super.setPivotX(x);
      super.setPivotY(y);
      
      this.updateDestRect();
   }
   
   public void setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;

      if(this.bitmap != null) {
         // Width and height are the whole bitmap size times the current world scale, not the frame
         // size.
         this.width = (int)(this.bitmap.getWidth() * this.worldScaleX);
         this.height = (int)(this.bitmap.getHeight() * this.worldScaleY);
      }
      else {
         this.width = this.height = 0;
      }
   
      // update frame source rectangle
      int index = this.frameIndex;
      int fw = this.frameWidth;
      int fh = this.frameHeight;

      this.frameIndex = index;
      this.frameWidth = fw;
      this.frameHeight = fh;
   
      if(this.bitmap != null) {
         if(this.frameIndex < 0) {
            this.sourceRect = new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
         }
         else {
            if(this.frameWidth > 0 && this.frameHeight > 0) {
               // Frames are laid out row by row: a 96-pixel bitmap with 32-pixel frames has 3
               // columns, so frame 5 starts at x 64 in row 1.
               int cols = this.bitmap.getWidth() / fw;

               if(cols <= 0) {
                  // Returns before updateDestRect, which leaves the previous rectangles in place.
                  return;
               }
         
               int x = (this.frameIndex % cols) * this.frameWidth;
               int y = (this.frameIndex / cols) * this.frameHeight;
            
               this.sourceRect = new Rect(x, y, x + this.frameWidth, y + this.frameHeight);     
            }
            else {
               // A zero frame size gives an empty source, so nothing is drawn.
               this.sourceRect = new Rect(0, 0, 0, 0); 
            }
         }
      }
   
      this.updateDestRect();
   }

   @Override
   public void draw2(Canvas g, Paint paint) {
      if(this.bitmap != null){
         // save and restore keep canvas changes made here and by the base draw2 from reaching
         // later drawing.
         g.save();
         super.draw2(g, paint);
         GraphicsUtil.drawRectScaled(g, this.bitmap, sourceRect, destRect, alpha);

         g.restore();
      }
   }

   public void show() {
   }

   @Override
   public final void setPivotX(float pivotX) {
      super.setPivotX(pivotX);
      this.updateDestRect();
   }
   
   @Override
   public final void setPivotY(float pivotY) {
      super.setPivotY(pivotY);
      this.updateDestRect();
   }
   
   @Override
   public final void updateWorldScaleX() {
      if(this.parent != null){
         // World scale is the product of the scales along the parent chain.
         this.worldScaleX = this.parent.worldScaleX * this.scaleX;
      }
      else{
         this.worldScaleX = this.scaleX;
      }

      if(bitmap != null) {
         this.width = (int)(bitmap.getWidth() * this.worldScaleX);
      }
      else {
         this.width = 0;
      }

      // Children recompute after this node because they read its worldScaleX.
      for(SceneNode s : (Vector<SceneNode>)this.children){
         s.updateWorldScaleX();
      }

      this.transformDirty = true;
      this.dirty = true;
   }
   
   @Override
   public final void updateWorldScaleY() {
      if(this.parent != null){
         this.worldScaleY = this.parent.worldScaleY * this.scaleY;
      }
      else{
         this.worldScaleY = this.scaleY;
      }

      if(bitmap != null) {
         this.height = (int)(bitmap.getHeight() * this.worldScaleY);
      }
      else {
         this.height = 0;
      }

      for(SceneNode s : (Vector<SceneNode>)this.children){
         s.updateWorldScaleY();
      }

      this.transformDirty = true;
      this.dirty = true;
   }
}
