/*
 * Fills a fixed rectangle with a colour, opaque black by default, scaled by the node's alpha and
 * drawn after the base drawing.
 */
package app.anim;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.ui.scroll.GraphicsUtil;

public class RectSprite extends ImageSprite{
   int x3;
   int y3;
   int width3;
   int height3;
   int color;

   public RectSprite(int x, int y, int width, int height) {
      this.x3 = x;
      this.y3 = y;
      this.width3 = width;
      this.height3 = height;
      this.color = 0xFF000000;
   }
   
   @Override
   public void draw2(Canvas g, Paint paint){
      super.draw2(g, paint);
      GraphicsUtil.fillRect(g, this.x3, this.y3, this.width3, this.height3, this.color, this.alpha);
   }
}
