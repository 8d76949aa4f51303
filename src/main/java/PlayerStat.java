import javax.microedition.lcdui.Graphics;

/**
 * A soldier's weapon: its stats come from the soldier (body), its shots left are lifetime + age,
 * and after each shot it reloads for fireDelay milliseconds (delay counts down).
 */
public abstract class PlayerStat {
   public GameCanvas world;
   public LoadingProgress body;
   /**
    * fireDelay must fit a short, up to 32767 ms.
    */
   public short delay;
   public int lifetime;
   /**
    * Starts at 0 and falls by one per shot.
    */
   public int age;
   public int fireDelay;
   public int image;
   public int power;
   public int damage;

   /** image is the missile's sprite; alternate picks a weapon's other reach where it has one. */
   public PlayerStat(GameCanvas world, LoadingProgress body, int image, boolean alternate, int shots) {
      this.world = world;
      this.body = body;
      this.image = image;
      this.lifetime = shots;
      // fireDelay, power and damage are taken once here; getFireRate and getPower read the live
      // stats.
      this.fireDelay = body.stats[LoadingProgress.RATE];
      this.power = body.stats[LoadingProgress.POWER];
      // A tenth of power, rounded down: power 45 deals 4, power under 10 deals 0.
      this.damage = this.power / 10;
   }

   public final int getFireRate() {
      return this.body.stats[LoadingProgress.RATE];
   }

   public final int getPower() {
      return this.body.stats[LoadingProgress.POWER];
   }

   public final int getSpeed() {
      return this.body.stats[LoadingProgress.WEAPON_SPEED];
   }

   public final int getRange() {
      return this.body.stats[LoadingProgress.RANGE];
   }

   public final int getAccuracy() {
      return this.body.stats[LoadingProgress.ACCURACY];
   }

   public final int getCapacity() {
      return this.body.stats[LoadingProgress.CAPACITY];
   }

   /** Reach from the soldier's centre, in world units. */
   public final int getRadius() {
      return this.getRange();
   }

   /** Uses a shot and starts the reload. */
   protected final void consumeShot() {
      // The reload starts at the full fireDelay.
      --this.age;
      this.delay = (short)this.fireDelay;
   }

   /** A missile landed on the target, or on open ground where the target is null. */
   protected final void applyHit(Target target, Missile missile) {
      // A miss passes null and deals nothing.
      if (target != null) {
         target.takeDamage(this.damage);
      }
   }

   /** Reloading. */
   public final boolean isActive() {
      // A positive delay means still reloading.
      return this.delay > 0;
   }

   /** How far the reload has come, out of getMaxFill. */
   public final int getFill() {
      // 0 right after a shot, fireDelay once ready: fireDelay 500 and delay 200 give 300 of 500.
      return this.fireDelay - this.delay;
   }

   public final int getMaxFill() {
      return this.fireDelay;
   }

   public abstract void refreshCache();

   public abstract boolean isInRange(int x, int y);

   protected abstract void onStart();

   public abstract void update(int time, int x, int y);

   public abstract void steer(int time, boolean left, boolean right, boolean up, boolean down);

   public abstract boolean isAiming();

   public abstract void fire();

   public abstract void onStop();

   public abstract void onHit(Target target, Missile missile);

   public abstract void onMiss(Missile missile);

   public abstract void reset();

   public abstract void onPause();

   public abstract void render(Graphics g, Camera camera, int x, int y, int z);

   public abstract void renderTrail(Graphics g, Camera camera, Missile missile);

   public abstract void renderImpact(Graphics g, Camera camera, Missile missile);

   public abstract void renderOverlay(Graphics g, Camera camera);
}
