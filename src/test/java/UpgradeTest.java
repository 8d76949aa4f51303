/*
 * Tests the upgrade shop reached after confirming the level 1 squad of units 0 and 1, driven by
 * key presses through Phone.press and taps through onPointer. It checks that an upgrade charges
 * its shown cost from the starting 3000 gold and raises the stat. It also checks that short gold,
 * a load at Unit.getMaxLoad or a locked slot refuses the purchase, that equipped items leave the
 * spare pool only on final confirmation, and how the item list cycles. Private state such as mode,
 * row and column is read through Phone.field.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class UpgradeTest {
   /** A game at the upgrade shop with the level 1 squad, units 0 and 1. */
   private static GameCanvas atShop() {
      GameCanvas game = Phone.start();
      // Two LEFT_SOFT presses confirm the default squad and its dialog, and running the game for
      // 300 lets it switch to the shop.
      Phone.press(game, Phone.LEFT_SOFT);
      Phone.press(game, Phone.LEFT_SOFT);
      Phone.run(game, 300);
      return game;
   }

   private static void press(GameCanvas game, int keys, int times) {
      for(int i = 0; i < times; ++i) {
         Phone.press(game, keys);
      }
   }

   @Test
   public void buyingAnUpgradeCostsTheGoldShownAndRaisesTheStat() {
      GameCanvas game = atShop();
      Unit unit = game.getPlayer().getUnit(0);
      int cost = unit.getCost();
      int health = unit.getHealth();
      // SELECT on the first slot of unit 0 opens the purchase and LEFT_SOFT confirms it. Health
      // rises by 100, the load counts one upgrade and the next one costs more.
      Phone.press(game, Phone.SELECT);
      Phone.press(game, Phone.LEFT_SOFT);
      assertEquals(3000 - cost, game.getPlayer().getGold());
      assertEquals(health + 100, unit.getHealth());
      assertEquals(1, unit.getLoad());
      assertTrue(unit.getCost() > cost);
   }

   @Test
   public void equippedItemsLeaveTheSpareItemsWhenAllIsConfirmed() {
      GameCanvas game = atShop();
      Roster roster = game.getPlayer();
      Item first = roster.getPool().get(0);
      // Eight RIGHT presses reach the item slot, column 8 as the tap test shows; SELECT opens the
      // list and UP then SELECT equips the first pool item.
      press(game, Phone.RIGHT, 8);
      Phone.press(game, Phone.SELECT);
      Phone.press(game, Phone.UP);
      Phone.press(game, Phone.SELECT);
      assertSame(first, roster.getUnit(0).getItem(0));
      // The two LEFT_SOFT presses confirm everything. Only then does the equipped item leave the
      // pool, leaving three, and the game then moves to mode 3.
      Phone.press(game, Phone.LEFT_SOFT);
      Phone.press(game, Phone.LEFT_SOFT);
      assertFalse(roster.getPool().contains(first));
      assertEquals(3, roster.getPool().size());
      Phone.run(game, 300);
      assertEquals(3, Phone.field(game, "mode"));
   }

   @Test
   public void tooLittleGoldAFullLoadOrALockedSlotRefusesTheUpgrade() {
      GameCanvas game = atShop();
      Roster roster = game.getPlayer();
      UpgradeScreen shop = (UpgradeScreen)Phone.field(game, "upgrades");
      // With 100 gold the shop stays in mode 1 instead of moving on, which marks the refusal.
      roster.gold = 100;
      Phone.press(game, Phone.SELECT);
      assertEquals(1, Phone.field(shop, "mode"));
      roster.gold = 100000;
      // Buying Unit.getMaxLoad upgrades fills the load, so the next SELECT is refused even with
      // 100000 gold.
      for(int i = 0; i < Unit.getMaxLoad(); ++i) {
         Phone.press(game, Phone.SELECT);
         Phone.press(game, Phone.LEFT_SOFT);
      }

      assertEquals(Unit.getMaxLoad(), roster.getUnit(0).getLoad());
      Phone.press(game, Phone.SELECT);
      assertEquals(1, Phone.field(shop, "mode"));
      // Unit 1's armor (column 1) is locked.
      Phone.press(game, Phone.DOWN);
      Phone.press(game, Phone.RIGHT);
      Phone.press(game, Phone.SELECT);
      assertEquals(1, Phone.field(shop, "mode"));
      // Unit 1's load staying 0 confirms nothing was bought.
      assertEquals(0, roster.getUnit(1).getLoad());
   }

   @Test
   public void theItemListSkipsTakenItemsAndWrapsBothWays() {
      GameCanvas game = atShop();
      Roster roster = game.getPlayer();
      Unit unit = roster.getUnit(0);
      // Spare items: ids 0, 1, 2, 0. The first slot takes the first item.
      press(game, Phone.RIGHT, 8);
      Phone.press(game, Phone.SELECT);
      Phone.press(game, Phone.UP);
      Phone.press(game, Phone.SELECT);
      Phone.press(game, Phone.RIGHT);
      Phone.press(game, Phone.SELECT);
      // These are the pool indexes of unit 0's second item after each UP, with -1 for an empty
      // slot. Index 0 sits in the first slot and is never offered, and neither is index 3; the
      // list runs 1, 2, empty and wraps to 1. Going DOWN from 1, it gives empty and then 2.
      int[] upwards = {1, 2, -1, 1};
      for(int i = 0; i < upwards.length; ++i) {
         Phone.press(game, Phone.UP);
         assertEquals("up " + i, upwards[i], unit.getItem(1) == null ? -1 : roster.getPool().indexOf(unit.getItem(1)));
      }

      int[] downwards = {-1, 2};
      for(int i = 0; i < downwards.length; ++i) {
         Phone.press(game, Phone.DOWN);
         assertEquals("down " + i, downwards[i], unit.getItem(1) == null ? -1 : roster.getPool().indexOf(unit.getItem(1)));
      }
   }

   @Test
   public void tapsMoveTheRowPickASlotAndOpenTheList() {
      GameCanvas game = atShop();
      UpgradeScreen shop = (UpgradeScreen)Phone.field(game, "upgrades");
      // Taps at y 38 switch the unit row, x 215 to row 1 and x 85 back to 0. The next two taps
      // pick columns 5 and 8, and column 8, the item slot, opens the list in mode 3.
      shop.onPointer(215, 38, 0);
      assertEquals(1, Phone.field(shop, "row"));
      shop.onPointer(85, 38, 0);
      assertEquals(0, Phone.field(shop, "row"));
      shop.onPointer(186, 122, 0);
      assertEquals(5, Phone.field(shop, "column"));
      shop.onPointer(70, 210, 0);
      assertEquals(8, Phone.field(shop, "column"));
      assertEquals(3, Phone.field(shop, "mode"));
      // A tap at y 315 closes the list back to mode 1. After tapping the slot at (24, 106), the
      // same tap moves the shop to mode 2.
      shop.onPointer(120, 315, 0);
      assertEquals(1, Phone.field(shop, "mode"));
      shop.onPointer(24, 106, 0);
      shop.onPointer(120, 315, 0);
      assertEquals(2, Phone.field(shop, "mode"));
   }
}
