/*
 * A node that draws a number through a DigitRenderer and can count it up toward a target. While
 * scrolling, each show call raises the step count by one, capped at steps, and sets the value
 * interpolated from startValue to target. Scrolling stops once the shown value is no longer below
 * target. Width and height come from the renderer.
 */
package app.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public final class ScrollNumberSprite extends ImageSprite {
   private DigitRenderer digits;
   
   private int target;
   private int steps;
   private int stepCount;
   private boolean scrolling;
   private int startValue;
  
   public ScrollNumberSprite(int value, Bitmap bitmap) {
      this.target = 0;
      this.steps = 0;
      this.stepCount = 0;
      this.scrolling = false;
      this.startValue = 0;

      DigitRenderer digitRender = new DigitRenderer(value, bitmap);
      this.digits = digitRender;
   }


   //设置数字
   public final void setValue(int newValue) {
      this.digits.setValue(newValue);
   }

   @Override
   public final void draw2(Canvas g, Paint paint) {
      // Skips both the base bitmap and the digits while hidden.
      if(this.isVisible()) {
         super.draw2(g, paint);
   
         if(this.digits != null) {
            this.digits.draw(g);
         }
      }
   }

   public final void setBoxedValue(Byte align) {
      // Unboxes the alignment code for DigitRenderer.setAlign.
      this.digits.setAlign(align.byteValue());
   }

   @Override
   public final int getWidth() {
      return (this.digits != null ? this.digits.totalWidth : 0);
   }
   
   @Override
   public final void show() {
      if(this.scrolling) {
         if(this.target > this.digits.value) {
            this.stepCount++;
            Log.v("scrollCurCount", new StringBuilder().append(this.stepCount).toString());
            if(this.stepCount > this.steps) {
               this.stepCount = this.steps;
            }
            // For example, with start 0, target 100 and 10 steps, the first call shows 10 and the
            // tenth shows 100.
            this.setValue((int)(this.startValue + (float)this.stepCount / (float)this.steps * (this.target - this.startValue)));
         }
         else {
            this.scrolling = false;
         }
      }
   }

   @Override
   public final int getHeight() {
      return (this.digits != null ? this.digits.drawHeight : 0);
   }
}
