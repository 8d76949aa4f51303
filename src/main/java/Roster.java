import java.util.Vector;

/** The player: the seven unit types, which of them the squad holds, its leader, gold, spare items and level. */
public final class Roster {
   /**
    * The index is the unit type 0-6. Every type gets a Unit, even one outside the squad.
    */
   private final Unit[] units = new Unit[7];
   private final boolean[] taken = new boolean[7];
   private final Vector<Item> pool = new Vector<Item>();
   int gold;
   int level = 1;
   private int leader;

   Roster() {
      for(int i = 0; i < 7; ++i) {
         this.units[i] = new Unit(i);
      }

      // Starting gold and spare items come from config table 1: row 0, column 0 and row 2.
      this.gold = ConfigTable.values[1][0][0];
      int[] items = ConfigTable.values[1][2];
      for(int i = 0; i < items.length; ++i) {
         this.pool.addElement(new Item(items[i]));
      }
   }

   public final Unit getUnit(int type) {
      return this.units[type];
   }

   /** Whether the squad holds the unit type. */
   public final boolean isTaken(int type) {
      return this.taken[type];
   }

   public final void setEnabled(int type, boolean inSquad) {
      this.taken[type] = inSquad;
   }

   /** Makes the unit type the squad's leader, who fights; every caller passes false for the flag. */
   public final void setCursor(int type, boolean flag) {
      this.leader = type;
   }

   final Unit getLeader() {
      return this.units[this.leader];
   }

   public final int getGold() {
      return this.gold;
   }

   public final int getLevel() {
      return this.level;
   }

   /** Items that no unit wears. */
   public final Vector<Item> getPool() {
      // This is the live vector, so a caller that changes it changes the pool.
      return this.pool;
   }

   /** The gear slots, the same for every unit type. */
   public final Vector<Item> getGearSlots() {
      // Unit 0's live vector. Every unit gets the same slot count from config, so any unit would
      // do.
      return this.units[0].getGear();
   }
}
