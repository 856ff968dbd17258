/*
 * Draws a non-negative integer from a sheet of ten equal-width digit frames. setValue splits the
 * number into digits stored least significant first and recomputes the width, the height and the
 * alignment start. draw then walks the display slots left to right, padding with frame 0 when
 * minDigits exceeds the digit count. setAlign must run again whenever the digit count changes, and
 * setValue does this itself.
 */
package app.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import app.ui.scroll.GraphicsUtil;

public final class DigitRenderer {
   int minDigits;   
   /**
    * Fifteen slots are enough for every digit of any int.
    */
   byte[] digits;
   byte align;
   int baseIndex;
   float frameWidth;
   float frameHeight;
   int spacing;

   int offsetX;
   int offsetY;

   Bitmap bitmap;
   
   int frameCount;

   int value;
   int totalWidth;
   int drawHeight;
   int digitCount;
   
   private float startX;
   
   
   public DigitRenderer(int value, Bitmap bitmap){
      this.minDigits = 1;
      digits = new byte[15];
      // 2 centres the number on offsetX and 4 right-aligns it; any other value keeps the left edge
      // at offsetX.
      align = 2;
      baseIndex = 0;
      frameCount = 10;
      
      this.bitmap = bitmap;
      this.frameWidth = 1.0f * bitmap.getWidth() / this.frameCount;
      this.frameHeight = bitmap.getHeight() * 1.0f;

      this.setAlign(align);
      this.setValue(value);
   }
   
   private int getDisplayCount() {
      return Math.max(this.digitCount, this.minDigits);
   }
   
   // 2: 居中，4: 右对齐
   public final void setAlign(byte align){
      this.align = align;
      
      this.startX = 0.0f;
      if(align == 2){
         // For example, frameWidth 20 with three digits and spacing 0 gives startX = -30.
         this.startX -= (this.frameWidth * this.getDisplayCount() + this.spacing * (this.getDisplayCount() - 1)) * 1.0f / 2; 
      }
      else if(align == 4){
         this.startX -= this.frameWidth * this.getDisplayCount() + this.spacing * (this.getDisplayCount() - 1);
      }
   }
   
   public final void setValue(int newValue){
      this.value = newValue;

      if(this.bitmap != null){
         int i = 0;
         // Zero still needs one digit. A negative value leaves digitCount at 0, so draw shows a
         // single frame 0.
         if(newValue == 0){
            this.digits[i] = 0;
            i++;
         }
         
         while(newValue > 0){
            // For example, 305 is stored as 5, 0, 3.
            this.digits[i] = (byte)(newValue % 10);
            newValue = newValue / 10;
            i++;
         }

         this.digitCount = i;
         this.totalWidth = (int)this.frameWidth * this.getDisplayCount() + (this.getDisplayCount() - 1) * this.spacing;
         this.drawHeight = (int)this.frameHeight;
      }
      else{
         Log.i("Number", "设置数字前必须先设置数字图片");
      }
      //每次设置新数字，都得重新加载一遍以对齐
      this.setAlign(this.align);
   }
   
   public final void draw(Canvas g){
      for(int i = 0; i < this.getDisplayCount(); i++){
         int frameIndex = 0;
         
         if(this.minDigits <= this.digitCount){
            frameIndex = this.digits[this.digitCount - i - 1] + this.baseIndex;
         }
         else{
            //固定长度数字
            if(i < this.minDigits - this.digitCount){
               frameIndex = 0;
            }
            else{
               // With minDigits 5 and digits 5, 0, 3, slots 0 and 1 draw 0, and slots 2 to 4 read
               // indices 2, 1, 0, giving 00305.
               frameIndex = this.digits[this.digitCount - i - 1 + (this.minDigits - this.digitCount)] + this.baseIndex;
            }
         }
         GraphicsUtil.drawSpriteFrame(g, this.bitmap,
               frameIndex, 
               (int)this.frameWidth, (int)this.frameHeight, 
               (int)(this.offsetX + this.startX + (this.frameWidth + this.spacing) * i), 
               this.offsetY);
      }
   }
}
