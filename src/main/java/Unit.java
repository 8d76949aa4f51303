import java.util.Vector;

/**
 * A unit type of the squad with its stats (config table 0, one row a type), its upgrades (the
 * load) and its gear slots.
 */
public final class Unit extends LoadingProgress {
   private static final int ARMOR = 1;
   private static final int DEFENSE = 8;
   private static final int MOBILITY = 9;
   private static final int PRICE = 10;
   private static final int LOCKED = 13;
   private final Vector<Item> gear = new Vector<Item>();
   private int load;

   Unit(int type) {
      // The row is cloned so upgrades change this unit only and not the shared table.
      super(type, ConfigTable.values[0][type].clone());
      // One empty slot for each of the count in config table 1, row 0, column 5.
      for(int i = 0; i < ConfigTable.values[1][0][5]; ++i) {
         this.gear.addElement(null);
      }

      this.arm();
   }

   /** The level from which this unit can join the squad. */
   final int getUnlockLevel() {
      return this.stats[12];
   }

   public final int getSlotCount() {
      return this.gear.size();
   }

   public final Vector<Item> getGear() {
      return this.gear;
   }

   public final Item getItem(int slot) {
      return this.gear.elementAt(slot);
   }

   public final void setItem(int slot, Item item) {
      this.gear.setElementAt(item, slot);
   }

   public final boolean isSlotLocked(int column) {
      // Bit number column of the locked stat: a value of 5 locks columns 0 and 2.
      return (this.stats[LOCKED] >> column & 1) != 0;
   }

   /** Upgrades bought so far. */
   public final int getLoad() {
      return this.load;
   }

   public static int getMaxLoad() {
      return ConfigTable.values[1][0][1];
   }

   /** Price of the next upgrade. */
   public final int getCost() {
      // With a base of 100 and a step of 50, the third upgrade costs 100 + 2 * 50 = 200.
      return ConfigTable.values[1][0][2] + this.load * ConfigTable.values[1][0][3];
   }

   /** Raises the stat of the upgrade column (0-2 the unit's, 3-7 its weapon's) by its step. */
   public final void applyUpgrade(int column) {
      // The step for each column is in config table 1, row 1. The load counts every upgrade,
      // whatever the column.
      this.stats[column] += ConfigTable.values[1][1][column];
      ++this.load;
      this.arm();
   }

   public final int getHealth() {
      return this.stats[HEALTH];
   }

   public final int getArmor() {
      return this.stats[ARMOR];
   }

   public final int getSpeed() {
      return this.stats[SPEED];
   }

   public final int getDefense() {
      return this.stats[DEFENSE];
   }

   public final int getMobility() {
      return this.stats[MOBILITY];
   }

   public final int getPrice() {
      return this.stats[PRICE];
   }
}
