import javax.microedition.lcdui.Graphics;

/** Plain drawings for boxes whose sprites are missing from a set. */
public final class FrameDrawer {
   private FrameDrawer() {
   }

   /** Fills the box with rows shading from colour at the top to colour2 at the bottom. */
   public static void fillFrame(Graphics g, int x, int y, int w, int h, int colour, int colour2) {
      // One line per row, so h of zero draws nothing; each line spans w + 1 pixels.
      for(int row = 0; row < h; ++row) {
         int r = mix(colour >> 16, colour2 >> 16, row, h);
         int gr = mix(colour >> 8, colour2 >> 8, row, h);
         int b = mix(colour, colour2, row, h);
         g.setColor(r << 16 | gr << 8 | b);
         g.drawLine(x, y + row, x + w, y + row);
      }
   }

   /**
    * Blends one channel; masking to 255 drops the shifted colour's higher bytes. Row 0 gives from
    * and the last row stops one step short of to: from 0, to 255, rows 4 give 0, 63, 127, 191.
    */
   private static int mix(int from, int to, int row, int rows) {
      from &= 255;
      to &= 255;
      return from + (to - from) * row / rows;
   }

   /** Outlines the box, light along the top and left edges and dark along the bottom and right. */
   public static void drawBevel(Graphics g, int x, int y, int w, int h, int light, int dark) {
      // Edges end at x + w and y + h, so the outline spans w + 1 by h + 1 pixels.
      g.setColor(light);
      g.drawLine(x, y, x + w, y);
      g.drawLine(x, y, x, y + h);
      g.setColor(dark);
      g.drawLine(x, y + h, x + w, y + h);
      g.drawLine(x + w, y, x + w, y + h);
   }
}
