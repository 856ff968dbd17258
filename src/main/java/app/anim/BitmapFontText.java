/*
 * Renders a string into one bitmap using a horizontal strip of equal-width glyph frames, where a
 * character's code minus firstChar picks its frame. The constructor loads the sheet from the
 * bitmap cache, slices it into frames, then renders the current text. setText re-renders only when
 * the text changes, and setBitmap treats its argument as a new sheet and re-slices it.
 */
package app.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.ui.scroll.BitmapCache;

// 位图字体
public final class BitmapFontText extends ImageSprite{
   private String text; 
   private int frameCount;
   private float frameWidth;
   private float frameHeight2;

   private int firstChar;
   private Bitmap[] frames;
   
   public BitmapFontText(String resourceID, String text, int frameCount) {
      this.frames = null;
      this.text = "";
      
      Bitmap tempBitmap = BitmapCache.getInstance().getBitmap(resourceID);
      this.frameCount = frameCount;
      this.text = text;
      // Frame width may be fractional, and slicing truncates it: a 105-pixel sheet of 10 frames
      // gives 10.5, so each frame is cut 10 pixels wide.
      this.frameWidth = 1.0f * tempBitmap.getWidth() / this.frameCount;
      this.frameHeight2 = tempBitmap.getHeight();
   
      // Character code 48 maps to frame 0.
      this.firstChar = 48;
   
      this.splitFrames(tempBitmap, frameCount);
      this.renderText();
   }

   private void splitFrames(Bitmap sheet, int frameCount) {
      this.frames = new Bitmap[frameCount];
      for (int i = 0; i < frameCount; i++) {
         Bitmap b = Bitmap.createBitmap(sheet, 0 + (int)this.frameWidth * i, 0,
            (int)this.frameWidth, (int)this.frameHeight2);
         this.frames[i] = b;
      }
   }

   private void renderText(){
      // The canvas holds one frame per character, so skipped characters leave blank space at the
      // right end.
      Bitmap b = Bitmap.createBitmap((int)(this.text.length() * this.frameWidth),
         (int)(this.frameHeight2), Bitmap.Config.ARGB_8888);
      Canvas g = new Canvas(b);
      int count = 0;
      for(int i = 0; i < text.length(); i++){
         char ch = this.text.charAt(i);
         int target = ch - this.firstChar;
         
         // Characters outside the frame range are skipped and do not advance count, so "1a2" draws
         // frames 1 and 2 side by side.
         if(target < this.frames.length && target >= 0){
            g.drawBitmap(this.frames[target], 
                  this.frameWidth * count,
                  0,
                  null);
            count++;
         }
      }
   
      // Calls the base setBitmap directly, because this class's override would treat the rendered
      // text as a glyph sheet.
      super.setBitmap(b);
   }
   
   @Override
   public final void setBitmap(Bitmap sheet) {
      this.frameWidth = 1.0f * sheet.getWidth() / this.frameCount;
      this.frameHeight2 = sheet.getHeight();
   
      this.splitFrames(sheet, this.frameCount);
      this.renderText();
   }

   public final void setText(String len) {
      if(!len.equals(this.text)){
         this.text = len;
         this.renderText();
      }
   }
}
