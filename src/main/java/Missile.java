/**
 * A shell on its way to (x, y): it rises and falls over its flight time, then lands on the target
 * it hits (weapon.onHit) or on open ground (weapon.onMiss).
 */
public final class Missile {
   private final GameCanvas world;
   private final PlayerStat weapon;
   private final int x;
   private final int y;
   private final int power;
   private final int time;
   private int elapsed;

   /**
    * The shell lands at (x, y) after time ms, arcing up to power world units.
    */
   public Missile(GameCanvas world, PlayerStat weapon, int image, int x, int y, int vx, int vy, int vz, int power, int time, boolean guided, int damage) {
      this.world = world;
      this.weapon = weapon;
      this.x = x;
      this.y = y;
      this.power = power;
      this.time = time;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   public final int getElapsed() {
      return this.elapsed;
   }

   /** Height above the ground: an arc peaking at power world units halfway through the flight. */
   public final int getHeight() {
      // 4 * p * t * (T - t) / T^2 is 0 at both ends and p at T / 2: power 100, T 1000, t 250 gives
      // 75. Longs keep the product from overflowing.
      return this.time <= 0 ? 0 : (int)(4L * this.power * this.elapsed * (this.time - this.elapsed) / ((long)this.time * this.time));
   }

   /** Flies on; returns true once landed. */
   final boolean update(int step) {
      // Clamped so getHeight never sees elapsed past time.
      this.elapsed = Math.min(this.elapsed + step, this.time);
      if (this.elapsed < this.time) {
         return false;
      }

      // Hit or miss is decided only on landing, against the targets present then.
      Target target = this.world.findTarget(this.x, this.y);
      if (target != null) {
         this.weapon.onHit(target, this);
      } else {
         this.weapon.onMiss(this);
      }

      return true;
   }
}
