/*
 * Tests the unit selection screen, both inside a full game from Phone.start and as a
 * UnitSelectScreen built directly at level 3. Input goes in by setting the static KeyState.keys
 * and calling update, or by onPointer taps, and private fields such as slots, selected, state and
 * panel are read through Phone.field. The checks cover: confirming a squad moves the game on,
 * arrows and taps cycle units with wraparound, the roster fills the slots, the right soft key
 * closes the confirm dialog, and a long description scrolls and returns.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SelectionTest {
   /**
    * Holds the keys for one 50 ms update and then releases them for another, so each call is
    * exactly one press and release; clearing KeyState.keys also stops the static key state from
    * leaking into later updates or tests.
    */
   private static void press(UnitSelectScreen screen, int keys) {
      KeyState.keys = keys;
      screen.update(50, false, false);
      KeyState.keys = 0;
      screen.update(50, false, false);
   }

   private static int[] slots(UnitSelectScreen screen) {
      return (int[])Phone.field(screen, "slots");
   }

   /** Level 3: units 0, 1, 2, 3 and 6 are unlocked, 4 and 5 locked; three slots hold 0, 1, 2. */
   private static UnitSelectScreen atLevel3() {
      GameCanvas game = Phone.start();
      game.getPlayer().level = 3;
      UnitSelectScreen screen = new UnitSelectScreen(game, game.getPlayer());
      // Passing false fills the slots without reading the roster, unlike the true case checked in
      // resetSlotsReadsTheSquadFromTheRoster.
      screen.resetSlots(false);
      return screen;
   }

   @Test
   public void confirmingTheSquadSetsTheRosterAndGoesOnToTheUpgrades() {
      GameCanvas game = Phone.start();
      Phone.press(game, Phone.DOWN);
      Phone.press(game, Phone.LEFT_SOFT);
      Phone.press(game, Phone.LEFT_SOFT);
      Phone.run(game, 300);
      Roster roster = game.getPlayer();
      // Confirming the default squad should leave only units 0 and 1 taken, so i < 2 is the
      // expected flag for each of the seven units.
      for(int i = 0; i < 7; ++i) {
         assertEquals("unit " + i, i < 2, roster.isTaken(i));
      }

      assertEquals(0, roster.getLeader().getStep());
      assertNotNull(Phone.field(game, "upgrades"));
      assertEquals(2, Phone.field(game, "mode"));
   }

   @Test
   public void leftAndRightSkipLockedAndUsedUnitsBothWays() {
      UnitSelectScreen screen = atLevel3();
      // From unit 0 in slot 0, RIGHT skips units 1 and 2, which the other slots use, and 4 and 5,
      // which are locked. The cycle is 0, 3, 6 and then wraps to 0, and LEFT walks it backwards.
      press(screen, Phone.RIGHT);
      assertEquals(3, slots(screen)[0]);
      press(screen, Phone.RIGHT);
      assertEquals(6, slots(screen)[0]);
      press(screen, Phone.RIGHT);
      assertEquals(0, slots(screen)[0]);
      press(screen, Phone.LEFT);
      assertEquals(6, slots(screen)[0]);
      press(screen, Phone.LEFT);
      assertEquals(3, slots(screen)[0]);
      // UP from slot 0 wraps to the last slot, 2, and DOWN wraps back to 0.
      press(screen, Phone.UP);
      assertEquals(2, Phone.field(screen, "selected"));
      press(screen, Phone.DOWN);
      assertEquals(0, Phone.field(screen, "selected"));
   }

   @Test
   public void resetSlotsReadsTheSquadFromTheRoster() {
      UnitSelectScreen screen = atLevel3();
      Roster roster = (Roster)Phone.field(screen, "roster");
      // With units 3 and 6 enabled, the expected squad is 3, 6 and then 0; only the first three
      // entries of slots are compared.
      roster.setEnabled(3, true);
      roster.setEnabled(6, true);
      screen.resetSlots(true);
      assertArrayEquals(new int[]{3, 6, 0}, java.util.Arrays.copyOf(slots(screen), 3));
   }

   @Test
   public void theRightSoftKeyCancelsTheConfirmDialog() {
      UnitSelectScreen screen = atLevel3();
      // State 2 is the confirm dialog and state 1 the browsing state; RIGHT moving slot 0 to unit
      // 3 afterwards shows input is back on the selection.
      press(screen, Phone.SELECT);
      assertEquals(2, Phone.field(screen, "state"));
      press(screen, Phone.RIGHT_SOFT);
      assertEquals(1, Phone.field(screen, "state"));
      press(screen, Phone.RIGHT);
      assertEquals(3, slots(screen)[0]);
   }

   @Test
   public void tappingTheArrowsChangesTheUnitAndTheSlot() {
      UnitSelectScreen screen = atLevel3();
      // Taps at y 85 hit the unit arrows and at y 58 the slot arrows, with x 220 on the right and
      // x 20 on the left; a tap at x 120 between them changes nothing.
      screen.onPointer(220, 85, 0);
      assertEquals(3, slots(screen)[0]);
      screen.onPointer(20, 85, 0);
      assertEquals(0, slots(screen)[0]);
      screen.onPointer(20, 58, 0);
      assertEquals(1, Phone.field(screen, "selected"));
      screen.onPointer(220, 58, 0);
      assertEquals(0, Phone.field(screen, "selected"));
      screen.onPointer(120, 85, 0);
      assertEquals(0, slots(screen)[0]);
   }

   @Test
   public void aLongDescriptionScrollsToItsEndWaitsAndScrollsBack() {
      UnitSelectScreen screen = atLevel3();
      Panel panel = (Panel)Phone.field(screen, "panel");
      // Capped at 100 updates of 100 ms, so a panel that never reaches its end fails the assertion
      // instead of looping forever.
      for(int i = 0; i < 100 && panel.hasBottomArrow(); ++i) {
         screen.update(100, false, false);
      }

      assertFalse(panel.hasBottomArrow());
      // The 3000 ms update covers the wait at the end, and one more update scrolls back so the
      // bottom arrow shows again.
      screen.update(3000, false, false);
      screen.update(100, false, false);
      assertTrue(panel.hasBottomArrow());
   }
}
