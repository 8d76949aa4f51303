import javax.microedition.lcdui.Graphics;

/**
 * A soldier on the battle field: its place in world units (1024 to 40 pixels), the way it faces
 * (0 right, 1 down, 2 left, 3 up), its health, its unit type (step) and its weapon.
 */
public class LoadingProgress {
   /** Unit stats, in the order of the upgrade columns: health, armor, speed, then the weapon's. */
   static final int HEALTH = 0;
   static final int SPEED = 2;
   static final int RATE = 3;
   static final int RANGE = 4;
   static final int POWER = 5;
   static final int ACCURACY = 6;
   static final int CAPACITY = 7;
   static final int WEAPON_SPEED = 11;
   /**
    * The caller's array itself, so changes to it reach this soldier.
    */
   final int[] stats;
   final int step;
   int x;
   int y;
   int health;
   /**
    * Starts facing up (3), standing.
    */
   private int direction = 3;
   private boolean ready = true;
   private PlayerStat weapon;

   LoadingProgress(int step, int[] stats) {
      this.step = step;
      this.stats = stats;
   }

   /** Gives the soldier a fresh weapon with a full load, or none if its type has no gun. */
   final void arm() {
      this.health = this.stats[HEALTH];
      // A type with fire rate 0 gets no gun; getCurrent then reports 0 shots, which loses once no
      // missile is in flight.
      this.weapon = this.stats[RATE] > 0 ? new ProjectileTower(GameCanvas.getInstance(), this, null, 0, false, this.stats[CAPACITY]) : null;
   }

   public final PlayerStat getWeapon() {
      return this.weapon;
   }

   public final int getValue() {
      return this.health;
   }

   public final int getLimit() {
      return this.stats[HEALTH];
   }

   public final int getStep() {
      return this.step;
   }

   /** Shots left. */
   public final int getCurrent() {
      // age falls by one per shot: 10 shots with 3 fired gives 10 + (-3) = 7.
      return this.weapon == null ? 0 : this.weapon.lifetime + this.weapon.age;
   }

   public final int getCapacity() {
      return this.stats[CAPACITY];
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   /** Centre of the soldier's frame. */
   public final int getCenterX() {
      Frame f = this.getFrame();
      // Frame offsets from pixels to world units; a frame at x 0, w 20 gives (10 << 10) / 40 =
      // 256.
      return f == null ? this.x : this.x + ((f.x + f.w / 2) << 10) / 40;
   }

   public final int getCenterY() {
      Frame f = this.getFrame();
      return f == null ? this.y : this.y + ((f.y + f.h / 2) << 10) / 40;
   }

   public final int getDirection() {
      return this.direction;
   }

   public final void setReady(boolean ready) {
      this.ready = ready;
   }

   /** Sprite set and group of the soldier's pose: standing when ready, else walking. */
   private int poseSet() {
      // Set 0 faces up, 1 down, 2 left and right alike.
      return this.direction == 3 ? 0 : this.direction == 1 ? 1 : 2;
   }

   private int poseGroup() {
      int pose = this.ready ? 0 : 1;
      // Set 2 has 14 groups per unit type, right 0-6 and left 7-13; sets 0 and 1 have 7. Unit 2
      // walking left: 2 * 14 + 7 + 1 = 36.
      return this.poseSet() == 2 ? this.step * 14 + (this.direction == 2 ? 7 : 0) + pose : this.step * 7 + pose;
   }

   public final Frame getFrame() {
      Resources set = ResourceManager.getInstance().soldierSprites[this.poseSet()];
      Frame[] group = set == null ? null : set.frames[this.poseGroup()];
      // null when the set is not loaded or the group is empty; the centre then falls back to the
      // soldier's point.
      return group == null || group.length == 0 ? null : group[0];
   }

   /** Walks the way given (0-3) at the unit's speed for time milliseconds. */
   final void walk(int direction, int time) {
      this.direction = direction;
      this.ready = false;
      // SPEED is world units per 100 ms, rounded down each step: speed 30 over 40 ms moves 12.
      int distance = this.stats[SPEED] * time / 100;
      this.x += direction == 0 ? distance : direction == 2 ? -distance : 0;
      this.y += direction == 1 ? distance : direction == 3 ? -distance : 0;
   }

   final void draw(Graphics g, int screenX, int screenY, int time) {
      // A new frame every 100 ms of battle time; the pose's set must be loaded.
      ResourceManager.getInstance().soldierSprites[this.poseSet()].draw(g, this.poseGroup(), time / 100, screenX, screenY, 0);
   }
}
