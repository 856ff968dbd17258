/*
 * A text node that splits its text into lines, measures them, optionally wraps lines wider than
 * wrapWidth, and draws each line plain, with a shadow or outlined. offsetX holds the vertical
 * position of the first line for the chosen alignment and is recomputed after each setText. show
 * can count the numeric text up to scrollOffset, either one step per call or by wall-clock time.
 */
package app.anim;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.Vector;

import app.ui.scroll.TextPainter;

public final class TextLabel extends ImageSprite {
   protected byte style;
   public byte align;
   /**
    * One entry per drawn line, after splitting and wrapping.
    */
   protected String[] lines;

   protected int lineHeight;
   protected int lineSpacing; 

   protected TextPainter font;
   int textWidth;

   protected int fontSize;
   protected int textColor;
   protected int shadowColor;
   protected int offsetX;
   String text;
   int wrapWidth;
   
   public TextLabel(String text, int size) {
      this(text, size, (byte)0);
   }

   private TextLabel(String text, int size, byte unused) {
      this.style = 0;
      this.align = 0;
      this.textColor = 0xFFFFFFFF;
      this.shadowColor = 0xFF000000;
      
      // The painter is created before setText, which needs it to measure.
      this.font = new TextPainter(size);
      // Draw calls pass this size, which is set here to 20 whatever size the painter was given.
      this.fontSize = 20;
      this.setText(text);
      this.applyAlign(this.align);   
   }

   // 1: 顶部对齐，0: 垂直居中，2: 底部对齐
   private void applyAlign(byte align){
      this.align = align;
      if(align == 1){
         this.offsetX = 0;
      }
      else if(align == 0){
         // Centres the block on y 0: 3 lines of height 20 with spacing 4 give -24, so the middle
         // line sits at 0.
         this.offsetX = (int)(-(this.getLineCount() - 1) * 1.0f / 2 * (this.lineHeight + this.lineSpacing));
      }
      else if(align == 2){
         // Puts the last line at 0: the same 3 lines give a height of 68 and an offset of -48.
         this.offsetX = -this.getHeight() + this.lineHeight;
      }
   }

   private int getLineCount(){
      return this.lines != null ? this.lines.length : 0;
   }

   private int parseTextValue(){
      int v = 0;
      try {
         // Non-numeric text yields 0, so counting starts from 0.
         v = Integer.parseInt(this.text);
      }
      catch(Exception e){
      }
   
      return v;
   }

   public final void setTextColor(int color) {
      this.textColor = color;
   }

   // 0: 普通，2: 带阴影，1: 描边
   @Override
   public final void draw2(Canvas g, Paint paint) {
      for(int i = 0; i < this.lines.length; i++) {
         if(this.style == 0 || this.style == 2) {
            // Maps alpha from 0 to 1 onto 0 to 255.
            this.font.drawTextWithAlpha(g, this.lines[i],
               0,
               this.offsetX + (this.lineHeight + this.lineSpacing) * i,
               this.textColor,
               (int)(255 * this.alpha),
               this.fontSize
            );
         }
         
         if(this.style == 2) {
            // The shadow pass is shifted one pixel right and down and uses shadowColor.
            this.font.drawTextWithAlpha(g, this.lines[i],
               1,
               this.offsetX + (this.lineHeight + this.lineSpacing) * i + 1,
               this.shadowColor,
               (int)(255 * this.alpha),
               this.fontSize
            );
         }
         
         if(this.style == 1) {
            // The outline pass is given both textColor and shadowColor.
            this.font.drawOutlinedText(g, this.lines[i],
               this.offsetX + (this.lineHeight + this.lineSpacing) * i,
               (int)(255 * this.alpha),
               this.textColor,
               this.shadowColor,
               this.fontSize
            );
         }
      }
   }

   public final void setText(String text) {
      this.text = text;
      
      // String.split drops trailing empty strings, so "a\n" gives one line while "a\n\nb" keeps
      // the empty middle line.
      this.lines = text.split("\n");
      
      this.textWidth = 0;
      for (int i = 0; i < this.lines.length; i++) {
         if (this.font.measureWidth(this.lines[i]) > this.textWidth) {
            this.textWidth = this.font.measureWidth(this.lines[i]);
         }
      }

      // Line height is measured on the whole text, not per line.
      this.lineHeight = this.font.measureHeight(text);

      if(this.wrapWidth > 0) {
         this.wrapWidth = this.wrapWidth;
         
         // Wrapping happens only when some line is wider than wrapWidth, and textWidth is then
         // capped at wrapWidth.
         if(this.wrapWidth < this.textWidth) {
            this.textWidth = this.wrapWidth;
          
            Vector lineCache = new Vector();
            for (int i = 0; i < this.lines.length; i++) {
               String workLine = this.lines[i];
            
               if(this.font.measureWidth(workLine) > this.wrapWidth) {
                  while(workLine.length() > 0) {
                     int j = 0;
                     // Greedy fill: with 10-pixel characters and wrapWidth 50, five characters
                     // measure 50, which is not under 50, so "abcdefgh" splits into "abcd" and
                     // "efgh".
                     while(j + 1 <= workLine.length() && this.font.measureWidth(workLine.substring(0, j + 1)) < this.wrapWidth) {
                        j++;
                     }
                  
                     //一直添加，直到这个长度刚好小于wrapWidth
                     lineCache.addElement(workLine.substring(0, j));
                  
                     if(j >= workLine.length()) {
                        workLine = "";
                     }
                     else {
                        workLine = workLine.substring(j, workLine.length());
                     }
                  }
               }
               else {
                  lineCache.addElement(workLine);
               }
            }
         
            this.lines = new String[lineCache.size()];
            for (int i = 0; i < lineCache.size(); i++) {
               this.lines[i] = (String)lineCache.elementAt(i);
            }
         }
         
         // Alignment depends on the line count, which wrapping may have changed.
         this.applyAlign(this.align);
      }
      else {
         this.applyAlign(this.align);
      }
   }

   @Override
   public final int getWidth() {
      return this.textWidth;
   }

   @Override
   public final void show() {
      if(this.scrolling) {
         if(this.scrollMode == this.MODE_COUNTED) {
            if(this.scrollOffset > this.parseTextValue()) {
               this.scrollCount++;
               Log.v("scrollCurCount", new StringBuilder().append(this.scrollCount).toString());
               if(this.scrollCount > this.scrollSteps) {
                  this.scrollCount = this.scrollSteps;
               }
               
               // For example, with start 0, target 100 and 10 steps, step 3 shows 30.
               int textInt = (int)(this.scrollStart + (float)this.scrollCount / (float)this.scrollSteps * (this.scrollOffset - this.scrollStart));
               this.setText(new StringBuilder().append(textInt).toString());
            }
            else {
               // Stops once the parsed text reaches or passes the target.
               this.scrolling = false;
            }
         }
         else if(this.scrollMode == this.MODE_TIMED) {
            if(this.scrollOffset > this.parseTextValue()) {
               long tempMillis = System.currentTimeMillis();
               long offsetMillis = tempMillis - this.startTime;
            
               // Elapsed time is capped so the last value is exactly scrollOffset; counting from 0
               // to 200 over 1000 ms shows 50 at 250 ms.
               if(offsetMillis > this.scrollDuration) {
                  offsetMillis = this.scrollDuration;
               }
            
               int textInt = (int)(this.scrollStart + (float)offsetMillis / (float)this.scrollDuration * (this.scrollOffset - this.scrollStart));
               this.setText(new StringBuilder().append(textInt).toString());
            }
            else {
               this.scrolling = false;
            }
         }
      }
   }
   
   // 文字总高度，含行间距
   @Override
   public final int getHeight() {
      // The number of lines times the line height, plus spacing between lines; no lines gives 0.
      int drawHeight = this.getLineCount() * this.lineHeight;
      drawHeight += (this.getLineCount() > 0 ? (this.getLineCount() - 1) * this.lineSpacing : 0);
      
      return drawHeight;
   }
   
   /**
    * The target value the count climbs to.
    */
   private int scrollOffset = 0;
   private int scrollSteps = 0;
   private int scrollCount = 0;
   private boolean scrolling = false;
   private int scrollStart = 0;
   private long scrollDuration = 0L;
   private long startTime = 0L;
   
   private final int MODE_TIMED = 1;
   private final int MODE_COUNTED = 2;
   /**
    * Defaults to the time-based mode.
    */
   private int scrollMode = MODE_TIMED;
}
