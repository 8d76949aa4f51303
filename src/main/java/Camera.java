/** The point of the battle field shown at the centre of the screen. */
public final class Camera {
   private int x;
   private int y;

   /**
    * World units; GameCanvas draws this point at screen pixel (120, 160).
    */
   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }
}
