/**
 * One frame of a sprite set: a rectangle (x, y, w, h) relative to the point it is drawn at, cut
 * from (u, v) of the set's image.
 */
public final class Frame {
   /**
    * Offsets in pixels from the draw point; u and v in pixels of the set's image.
    */
   final int x;
   final int y;
   final int w;
   final int h;
   final int u;
   final int v;

   /**
    * Reads six numbers from at: x, y, w, h, u, v.
    */
   Frame(int[] values, int at) {
      this.x = values[at];
      this.y = values[at + 1];
      this.w = values[at + 2];
      this.h = values[at + 3];
      this.u = values[at + 4];
      this.v = values[at + 5];
   }

   public final int getWidth() {
      return this.w;
   }
}
