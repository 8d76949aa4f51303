/*
 * Checks the battle HUD by painting the game into a 240 x 320 image and counting pixels of one
 * colour inside a box. Where pixels don't show enough, it reads private fields such as the panels'
 * scroll offsets by reflection. The colour constants are compared exactly against the masked
 * pixels, and TEXT, at -1, makes Phone.count count near-white pixels instead.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HudTest {
   private static final int BORDER = 4222757;
   private static final int STATUS_BAR = 3376901;
   private static final int RELOAD = 7960709;
   private static final int TEXT = -1;

   private static GameHud hud(GameCanvas game) {
      return (GameHud)Phone.field(game, "hud");
   }

   private static int scroll(GameHud hud, String panel) {
      return ((Panel)Phone.field(hud, panel)).scrollOffset;
   }

   @Test
   public void theBriefingShowsFullScreenUntilSelectClosesIt() {
      GameCanvas game = BattleTest.inBattle();
      // Setting text with the flag false makes the HUD ready at once; this panel then borders the
      // whole top, and no status bar is drawn.
      hud(game).setText(GameCanvas.getFonts().getString(60), false);
      assertTrue(hud(game).isReady());
      int[] screen = Phone.paint(game);
      assertTrue(Phone.count(screen, BORDER, 0, 0, 240, 30) > 1000);
      assertEquals(0, Phone.count(screen, STATUS_BAR, 0, 280, 240, 40));
      Phone.press(game, Phone.SELECT);
      assertFalse(hud(game).isReady());
      assertEquals(1, Phone.field(game, "state"));
   }

   @Test
   public void aWaitingMessageLeavesTheStatusBarUntilItsWaitRunsOut() {
      GameCanvas game = BattleTest.inBattle();
      Phone.run(game, 500);
      // The last argument is the wait in milliseconds.
      hud(game).showMessage(61, true, 1000);
      // After 900 of the 1000 ms the HUD is still not ready and the bar is still drawn. Another
      // 150 ms passes the wait, the bar goes, and the message text appears mid-screen.
      Phone.run(game, 900);
      assertFalse(hud(game).isReady());
      assertTrue(Phone.count(Phone.paint(game), STATUS_BAR, 0, 290, 240, 30) > 1000);
      Phone.run(game, 150);
      assertTrue(hud(game).isReady());
      int[] screen = Phone.paint(game);
      assertEquals(0, Phone.count(screen, STATUS_BAR, 0, 290, 240, 30));
      assertTrue(Phone.count(screen, TEXT, 12, 126, 216, 68) > 20);
   }

   @Test
   public void theArrowsScrollOnlyThePanelShowing() {
      GameCanvas game = BattleTest.inBattle();
      GameHud hud = hud(game);
      // With a wait of 0 the message fills the upper panel, and this is the panel the arrows
      // scroll.
      hud.showMessage(116, true, 0);
      KeyState.keys = Phone.DOWN;
      // A single 500 ms step with the key held scrolls the panel; UP brings it back to 0.
      game.step(500);
      assertTrue(scroll(hud, "upperPanel") > 0);
      assertEquals(0, scroll(hud, "lowerPanel"));
      KeyState.keys = Phone.UP;
      game.step(500);
      assertEquals(0, scroll(hud, "upperPanel"));
      String text = new String(GameCanvas.getFonts().getString(116));
      // Six copies of the string make the lower panel long enough to scroll, and the arrows then
      // move only that panel.
      hud.setText((text + text + text + text + text + text).toCharArray(), false);
      KeyState.keys = Phone.DOWN;
      game.step(500);
      assertTrue(scroll(hud, "lowerPanel") > 0);
      assertEquals(0, scroll(hud, "upperPanel"));
   }

   @Test
   public void theBarShowsTheReloadWhileReloadingElseTheShotsLeft() {
      GameCanvas game = BattleTest.inBattle();
      Phone.run(game, 500);
      int[] screen = Phone.paint(game);
      // Before any shot the box at the bar's right holds no reload colour and shows the text of
      // the shots left.
      assertEquals(0, Phone.count(screen, RELOAD, 176, 299, 48, 19));
      assertEquals("the plain bar keeps to the bottom", 0, Phone.count(screen, STATUS_BAR, 0, 0, 240, 290));
      assertTrue(Phone.count(screen, STATUS_BAR, 0, 292, 240, 28) > 2000);
      assertTrue(Phone.count(screen, TEXT, 176, 294, 48, 20) > 10);
      // Aiming and firing start the reload, which replaces that text in the box.
      Phone.press(game, Phone.SELECT);
      Phone.press(game, Phone.SELECT);
      screen = Phone.paint(game);
      assertTrue(Phone.count(screen, RELOAD, 176, 299, 48, 19) > 100);
      assertEquals(0, Phone.count(screen, TEXT, 176, 294, 48, 20));
   }

   @Test
   public void anUnarmedLeaderShowsNoShotsOverItsOverlay() {
      GameCanvas game = BattleTest.inBattle();
      Phone.run(game, 500);
      LoadingProgress leader = game.getLeader();
      // The leader's rate is set to 0 and arm is run again, and the box at the bar's right still
      // shows near-white text.
      leader.stats[LoadingProgress.RATE] = 0;
      leader.arm();
      assertTrue(Phone.count(Phone.paint(game), TEXT, 176, 294, 48, 20) > 10);
   }
}
