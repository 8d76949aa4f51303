/** Something on the battle field that a missile can hit; it goes when its health runs out. */
public final class Target {
   final int x;
   final int y;
   final int radius;
   int health;

   Target(int x, int y, int health, int radius) {
      this.x = x;
      this.y = y;
      this.health = health;
      this.radius = radius;
   }

   public final void takeDamage(int damage) {
      this.health -= damage;
   }

   public final boolean isDestroyed() {
      // Zero counts as destroyed. Damage may push health below zero.
      return this.health <= 0;
   }
}
