import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's strings (a text file, one string a line, the line number its id) and the text drawer:
 * a character with a glyph in the font set (group = character - 32) is drawn from it, any other
 * with the device font.
 */
public final class TileSet {
   private static final int COLOUR = 0xFFFFFF;
   private final char[][] strings;
   private Resources glyphs;
   private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

   public TileSet(Class store, String name) {
      // The leading slash makes the name absolute from the class path root, not relative to this
      // class's package.
      String[] lines = Resources.readLines(store, "/" + name);
      this.strings = new char[lines.length][];

      for(int i = 0; i < lines.length; ++i) {
         // The line number is the id, so blank lines still take an id.
         this.strings[i] = lines[i].toCharArray();
      }
   }

   public final void load(Resources fontSprites) {
      this.glyphs = fontSprites;
   }

   public final char[] getString(int id) {
      return this.strings[id];
   }

   public final Font getFont() {
      return this.font;
   }

   private int glyph(char c) {
      int group = c - 32;
      // A group with no frames falls back to the device font. load must be called before any text
      // is measured or drawn.
      return group >= 0 && group < this.glyphs.frames.length && this.glyphs.frames[group].length > 0 ? group : -1;
   }

   int charWidth(char c) {
      int group = this.glyph(c);
      // Each glyph gets one pixel of spacing after it. Device-font characters take the font's own
      // width.
      return group < 0 ? this.font.charWidth(c) : this.glyphs.getWidth(group, 0) + 1;
   }

   public final int measureText(char[] text) {
      int width = 0;
      for(int i = 0; i < text.length; ++i) {
         width += this.charWidth(text[i]);
      }

      return width;
   }

   public final int measureText(int id) {
      return this.measureText(this.getString(id));
   }

   /** Draws the text at (x, y) placed by the Graphics anchor bits; no vertical bit means the top. */
   public final void drawText(Graphics g, char[] text, int x, int y, int anchor) {
      if ((anchor & Graphics.HCENTER) != 0) {
         x -= this.measureText(text) / 2;
      } else if ((anchor & Graphics.RIGHT) != 0) {
         x -= this.measureText(text);
      }

      if ((anchor & Graphics.VCENTER) != 0) {
         // Vertical placement uses the device font height, even for glyph text.
         y -= this.font.getHeight() / 2;
      } else if ((anchor & Graphics.BOTTOM) != 0) {
         y -= this.font.getHeight();
      }

      // Colour and font are set once before the loop, and every drawChar uses them.
      g.setColor(COLOUR);
      g.setFont(this.font);

      for(int i = 0; i < text.length; ++i) {
         int group = this.glyph(text[i]);
         if (group < 0) {
            g.drawChar(text[i], x, y, Graphics.TOP | Graphics.LEFT);
         } else {
            this.glyphs.draw(g, group, 0, x, y, 0);
         }

         // This advance must match measureText, or centred and right-aligned text would drift.
         x += this.charWidth(text[i]);
      }
   }

   public final void drawText(Graphics g, int id, int x, int y, int anchor) {
      this.drawText(g, this.getString(id), x, y, anchor);
   }
}
