import javax.microedition.lcdui.Graphics;

/**
 * A box of text, wrapped to its width and scrolled within its height. scrollOffset is in
 * thousandths of a pixel; a fadeLevel above zero shows only its first fadeLevel / 1024 rows.
 */
public final class Panel {
   public int scrollOffset;
   public int fadeLevel;
   private TileSet fonts;
   private int x;
   private int y;
   private int width;
   private int height;
   private int align;
   private int spacing;
   private char[] text = new char[0];
   private char[][] lines = new char[0][];

   /** Every caller passes false for both flags; the box has no other mode. */
   public final void setup(TileSet fonts, boolean flagA, boolean flagB) {
      this.fonts = fonts;
   }

   public final void setX(int x) {
      this.x = x;
   }

   public final void setY(int y) {
      this.y = y;
   }

   public final void setWidth(int width) {
      this.width = width;
   }

   public final void setHeight(int height) {
      this.height = height;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }

   /** Graphics anchor bits for the lines: HCENTER centres each line, VCENTER the whole text. */
   public final void setAlign(int align) {
      this.align = align;
   }

   /** Extra pixels between lines. */
   public final void setSpacing(int spacing) {
      this.spacing = spacing;
   }

   private int lineHeight() {
      return this.fonts.getFont().getHeight() + this.spacing;
   }

   /** Makes the box as high as the given number of lines. */
   public final void setLineCount(int count) {
      this.height = count * this.lineHeight();
   }

   public final void setText(char[] text) {
      this.text = text;
      this.layout();
   }

   public final int getContentHeight() {
      return this.lines.length * this.lineHeight();
   }

   /** Wraps the text at spaces to the box's width and goes back to its top. */
   public final void layout() {
      // One slot per character plus one covers any wrapping; trimmed below.
      char[][] wrapped = new char[this.text.length + 1][];
      int count = 0;
      int start = 0;

      // Empty text gives no lines and content height 0.
      while(start < this.text.length) {
         int end = start;
         int lastSpace = -1;
         int lineWidth = 0;

         // '|' forces a line break and is dropped.
         while(end < this.text.length && this.text[end] != '|') {
            if (this.text[end] == ' ') {
               lastSpace = end;
            }

            lineWidth += this.fonts.charWidth(this.text[end]);
            // end > start keeps at least one character per line, so a glyph wider than the box
            // still moves on.
            if (lineWidth > this.width && end > start) {
               // Breaks at the last space past start; with none, the word is cut where it
               // overflows.
               if (lastSpace > start) {
                  end = lastSpace;
               }
               break;
            }

            ++end;
         }

         wrapped[count] = new char[end - start];
         System.arraycopy(this.text, start, wrapped[count++], 0, end - start);
         // Skips the space or '|' that ended the line; "ab|cd" gives "ab" and "cd".
         start = end < this.text.length && (this.text[end] == ' ' || this.text[end] == '|') ? end + 1 : end;
      }

      this.lines = new char[count][];
      System.arraycopy(wrapped, 0, this.lines, 0, count);
      this.scrollOffset = 0;
   }

   private int maxScroll() {
      // In thousandths of a pixel like scrollOffset; 0 when the text fits.
      return Math.max(0, this.getContentHeight() - this.height) * 1000;
   }

   /** Scrolls towards the end of the text by speed * 4 pixels a second. */
   public final void scrollDown(int speed, int time) {
      // speed 10 over 50 ms moves 2000 thousandths, that is 2 pixels.
      this.scrollOffset = Math.min(this.scrollOffset + speed * time * 4, this.maxScroll());
   }

   public final void scrollUp(int speed, int time) {
      this.scrollOffset = Math.max(this.scrollOffset - speed * time * 4, 0);
   }

   /** More text lies above the box. */
   public final boolean hasTopArrow() {
      return this.scrollOffset > 0;
   }

   /** More text lies below the box. */
   public final boolean hasBottomArrow() {
      return this.scrollOffset < this.maxScroll();
   }

   public final void draw(Graphics g, int dx, int dy) {
      int left = this.x + dx;
      int top = this.y + dy;
      // fadeLevel 20480 shows only the top 20 pixels.
      int shown = this.fadeLevel > 0 ? Math.min(this.height, this.fadeLevel >> 10) : this.height;
      g.setClip(left, top, this.width, shown);
      // Lines above the box are still drawn, but clipped.
      int lineY = top - this.scrollOffset / 1000;
      if ((this.align & Graphics.VCENTER) != 0 && this.getContentHeight() < this.height) {
         // Centred only when the text is shorter than the box; taller text starts at the top and
         // scrolls.
         lineY += (this.height - this.getContentHeight()) / 2;
      }

      for(int i = 0; i < this.lines.length; ++i) {
         if ((this.align & Graphics.HCENTER) != 0) {
            this.fonts.drawText(g, this.lines[i], left + this.width / 2, lineY, Graphics.TOP | Graphics.HCENTER);
         } else {
            this.fonts.drawText(g, this.lines[i], left, lineY, Graphics.TOP | Graphics.LEFT);
         }

         lineY += this.lineHeight();
      }

      // Resets to the full screen, not to the clip before the call.
      g.setClip(0, 0, 240, 320);
   }
}
