public final class Geometry {
   private Geometry() {
   }

   /** Integer length of the vector (dx, dy), rounded down. */
   public static int distance(int dx, int dy) {
      // Doubles keep dx * dx from overflowing int for large distances.
      return (int)Math.sqrt((double)dx * dx + (double)dy * dy);
   }
}
