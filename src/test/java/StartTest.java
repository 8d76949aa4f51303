import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
   /**
    * As an int colour, -1 is 0xFFFFFFFF, which is opaque white.
    */
   private static final int TEXT = -1;

   @Test
   public void loadsThenShowsTheSquadSelectionWithItsTexts() {
      // The tick count is taken first, so a rise shows the scheduler ran while the game loaded.
      int ticks = Scheduler.getInstance().ticks;
      GameCanvas game = Phone.start();
      assertTrue("the loading screen was painted between loads", Scheduler.getInstance().ticks > ticks);
      assertNotNull(ResourceManager.getInstance().selectionSprites);
      int[] screen = Phone.paint(game);
      // White text on the selection screen's plain background: the slot header and the unit name.
      assertTrue(Phone.count(screen, TEXT, 0, 54, 240, 40) > 20);
      // 20000 is about a quarter of the 240 × 320 = 76800 pixels.
      assertTrue(Phone.count(screen, 0x1C3B21, 0, 0, 240, 320) > 20000);
   }
}
