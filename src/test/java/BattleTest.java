/*
 * Each test plays level 1's battle through key presses and timed 50 ms steps from Phone, and then
 * checks the results through public members and through private fields read by reflection. The
 * tests cover a shot from aim to hit, the edges of the firing ring, the steering limit, what holds
 * fire back, a miss, and how a won or lost level ends.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BattleTest {
   /** Level 1's battle with the briefing closed: the leader (unit 0) at (0, 0) faces up. */
   static GameCanvas inBattle() {
      GameCanvas game = Phone.start();
      // Each press takes two 50 ms steps, and the 300 ms run after it gives every screen 400 ms
      // before the next left-soft press.
      for(int i = 0; i < 4; ++i) {
         Phone.press(game, Phone.LEFT_SOFT);
         Phone.run(game, 300);
      }

      Phone.press(game, Phone.SELECT);
      return game;
   }

   private static ProjectileTower weapon(GameCanvas game) {
      return (ProjectileTower)game.getLeader().getWeapon();
   }

   @Test
   public void aShotGoesFromFireToAHit() {
      GameCanvas game = inBattle();
      Target target = game.findTarget(0, -3600);
      Phone.press(game, Phone.SELECT);
      // The first select puts the game in state 5, where the camera follows the aim point.
      assertEquals(5, Phone.field(game, "state"));
      // The aim starts at the ring's inner edge, 5000 - (1500 + 12 / 2) up, give or take the spread.
      assertEquals(-3494, game.getCamera().getY(), 60);
      Phone.press(game, Phone.SELECT);
      // The second select fires, and the game goes back to state 1.
      assertEquals(1, Phone.field(game, "state"));
      assertEquals(7, game.getLeader().getCurrent());
      Phone.run(game, 500);
      // After 500 ms the shell has reached the target at (0, -3600) and taken 50 from its 110
      // health.
      assertEquals(110 - 50, target.health);
   }

   @Test
   public void theRingExcludesBothEdges() {
      ProjectileTower weapon = weapon(inBattle());
      // Along the y axis the inner edge falls between 3494 and 3495, and along the x axis the
      // outer edge falls between 4999 and 5000. A point exactly on either edge is out of range.
      assertFalse(weapon.isInRange(0, -3494));
      assertTrue(weapon.isInRange(0, -3495));
      assertTrue(weapon.isInRange(4999, 0));
      assertFalse(weapon.isInRange(5000, 0));
   }

   @Test
   public void steeringNeverLeavesTheReach() {
      GameCanvas game = inBattle();
      Phone.press(game, Phone.SELECT);
      // A long steer with this flag set pushes the aim to the right, past x = 1400. The update
      // still keeps it within 1506, which is 1500 + 12 / 2, of the starting aim (0, -3494).
      weapon(game).steer(10000, false, true, false, false);
      weapon(game).update(0, 0, 0);
      int x = game.getCamera().getX();
      int y = game.getCamera().getY() + 3494;
      assertTrue(Geometry.distance(x, y) <= 1506);
      assertTrue(x > 1400);
   }

   @Test
   public void noShotsLeftOrTheCooldownOrTheDelayHoldFire() {
      ProjectileTower weapon = weapon(inBattle());
      weapon.fire();
      weapon.fire();
      // The first fire starts aiming and the second fires, so the cooldown is now set.
      assertEquals(500, weapon.cooldown);
      assertTrue(weapon.isActive());
      weapon.fire();
      assertFalse(weapon.isAiming());
      // The fire stays blocked after each hold is cleared: first the cooldown, then the delay,
      // then the empty shells set by age = -lifetime. It aims only once all three are cleared.
      weapon.cooldown = 0;
      weapon.fire();
      assertFalse(weapon.isAiming());
      weapon.delay = 0;
      weapon.age = -weapon.lifetime;
      weapon.fire();
      assertFalse(weapon.isAiming());
      weapon.age = 0;
      weapon.fire();
      assertTrue(weapon.isAiming());
   }

   @Test
   public void aMissLeavesTheTargetsWholeAndStillExplodes() {
      GameCanvas game = inBattle();
      Phone.press(game, Phone.SELECT);
      // Steering far with these two flags sends the shot wide of both targets.
      weapon(game).steer(10000, true, false, false, true);
      Phone.press(game, Phone.SELECT);
      Phone.run(game, 400);
      assertEquals(110, game.findTarget(0, -3600).health);
      assertEquals(110, game.findTarget(-3850, -350).health);
      // The miss still leaves exactly one effect, the explosion.
      assertEquals(1, ((java.util.Vector)Phone.field(game, "effects")).size());
   }

   @Test
   public void destroyingEveryTargetWinsTheLevel() {
      GameCanvas game = inBattle();
      game.findTarget(0, -3600).health = 0;
      game.findTarget(-3850, -350).health = 0;
      // With both targets at zero health, 1100 ms is enough for the win to show, and select then
      // confirms it.
      Phone.run(game, 1100);
      Phone.press(game, Phone.SELECT);
      Phone.run(game, 100);
      assertEquals(2, game.getPlayer().getLevel());
      // The win raises the level by one and adds 1500 to the 3000 gold that the loss test shows
      // unchanged.
      assertEquals(3000 + 1500, game.getPlayer().getGold());
      assertEquals(1, Phone.field(game, "mode"));
   }

   @Test
   public void runningOutOfShellsLosesTheLevel() {
      GameCanvas game = inBattle();
      // Setting age to minus the lifetime leaves no shells, as in the fire test, so the level is
      // lost and both level and gold stay as they were.
      weapon(game).age = -weapon(game).lifetime;
      Phone.run(game, 1100);
      Phone.press(game, Phone.SELECT);
      Phone.run(game, 100);
      assertEquals(1, game.getPlayer().getLevel());
      assertEquals(3000, game.getPlayer().getGold());
      assertEquals(1, Phone.field(game, "mode"));
   }
}
