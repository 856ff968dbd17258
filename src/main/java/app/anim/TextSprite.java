/*
 * A node that draws wrapped text through a TextLayout, using a TextLabel font of the given size;
 * setText passes new text to the layout.
 */
package app.anim;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.ui.scroll.TextLabel;
import app.text.TextLayout;

public final class TextSprite extends ImageSprite {
   TextLabel font;
   TextLayout textRenderer; // 多行文字渲染
   int fontSize;
   String text;

   public TextSprite(String text, int fontSize, int wrapWidth) {
      this.text = text;
      this.fontSize = fontSize;

      this.font = new TextLabel(this.fontSize);
      this.textRenderer = new TextLayout(this.text, wrapWidth, this.font);
   }

   public final void setText(String t) {
      this.text = t;
      this.textRenderer.setText(t);
   }

   @Override
   public final void draw2(Canvas g, Paint paint) {
      // The base drawing runs first, then the text is drawn on top.
      super.draw2(g, paint);

      this.textRenderer.draw(g);
   }

   @Override
   public final void show() {
      super.show();
   }

   @Override
   public final void draw(Canvas g, Paint paint) {
      super.draw(g, paint);
   }
}
