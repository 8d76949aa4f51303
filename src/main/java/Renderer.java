/** Paints the game on demand and keeps the clip that panels are revealed within. */
public final class Renderer {
   private static Renderer instance;
   private static int clipY;
   private static int clipHeight;
   private static int clipX;
   private static int clipWidth;

   private Renderer() {
   }

   public static Renderer getInstance() {
      if (instance == null) {
         instance = new Renderer();
      }

      return instance;
   }

   /** Paints the current screen now. */
   public final void flush() {
      GameCanvas canvas = GameCanvas.getInstance();
      canvas.repaint();
      // serviceRepaints returns only once the pending repaint is painted, so the screen is current
      // on return.
      canvas.serviceRepaints();
   }

   public static void setClipRect(int x, int y, int w, int h) {
      clipX = x;
      clipY = y;
      clipWidth = w;
      clipHeight = h;
   }

   /**
    * Reveals a panel at (x, y), w wide, step rows further down, never past the kept clip; returns
    * the rows now shown.
    */
   public static int blend(int step, int x, int y, int w, int level) {
      // A panel wholly left or right of the clip shows no rows. Otherwise it may reach the clip's
      // bottom edge.
      int rows = x + w <= clipX || x >= clipX + clipWidth ? 0 : clipY + clipHeight - y;
      // Level 10, step 4, with 30 rows to the clip bottom, gives 14. The result is never negative.
      return Math.max(0, Math.min(level + step, rows));
   }
}
