/*
 * Loads sprite sets through the ResourceManager singleton and checks which of its fields are
 * filled or cleared. The tests also check which soldier groups the squad mask leaves empty, which
 * level folder a level draws from, judged by one drawn pixel, and when lazily built sets are
 * reused or built again. Phone.start runs first so that images can be created on the emulated
 * device.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.Test;

public class ResourceTest {
   private static ResourceManager sets() {
      Phone.start();
      return ResourceManager.getInstance();
   }

   @Test
   public void everySetTheGameUsesLoadsFromTheShippedData() {
      ResourceManager sets = sets();
      sets.loadMenu();
      sets.loadEndingScreen();
      sets.loadBullets();
      sets.loadSoldiers(new boolean[]{true, true, true, true, true, true, true});
      Object[] loaded = {sets.loadingSprites, sets.fontSprites, sets.tileSet, sets.frameSprites, sets.menuSprites, sets.finalSprites, sets.hudSprites, sets.effectSprites, sets.itemSprites, sets.bulletSprites, sets.selectionSprites, sets.soldierSprites[0], sets.soldierSprites[1], sets.soldierSprites[2], sets.getMech(), sets.getBarrels()};
      for(int i = 0; i < loaded.length; ++i) {
         assertNotNull("set " + i, loaded[i]);
      }

      // The level count is the length of row 15 of the level table, so every level the table lists
      // is loaded.
      for(int level = 1; level <= ConfigTable.levelTable[15].length; ++level) {
         sets.loadLevel(level);
         assertNotNull(sets.levelSprites);
         assertNotNull(sets.enemySprites[0]);
      }

      // Each unload clears its own fields, and these five are checked to be null.
      sets.unloadMenu();
      sets.unloadEndingScreen();
      sets.unloadGameSprites();
      assertNull(sets.menuSprites);
      assertNull(sets.finalSprites);
      assertNull(sets.levelSprites);
      assertNull(sets.hudSprites);
      assertNull(sets.selectionSprites);
   }

   @Test
   public void soldierGroupsOfUnitTypesOutsideTheSquadStayEmpty() {
      ResourceManager sets = sets();
      // Only unit type 1 is in the squad.
      sets.loadSoldiers(new boolean[]{false, true, false, false, false, false, false});
      // The up and down sets have 7 groups for each type, so only groups 7 to 13 hold frames.
      for(int group = 0; group < 49; ++group) {
         assertEquals("down " + group, group / 7 == 1, sets.soldierSprites[1].frames[group].length > 0);
         assertEquals("up " + group, group / 7 == 1, sets.soldierSprites[0].frames[group].length > 0);
      }

      // The side set has 14 groups for each type, so only groups 14 to 27 hold frames.
      for(int group = 0; group < 98; ++group) {
         assertEquals("side " + group, group / 14 == 1, sets.soldierSprites[2].frames[group].length > 0);
      }
   }

   @Test
   public void theLevelTablePicksTheLevelFolder() {
      ResourceManager sets = sets();
      int[] colours = {8544047, 7972696, 8028818, 13619138, 2264627};
      for(int level = 1; level <= 5; ++level) {
         sets.loadLevel(level);
         Image image = Image.createImage(240, 320);
         sets.levelSprites.draw(image.getGraphics(), 0, 0, 120, 160, 0);
         int[] pixel = new int[1];
         image.getRGB(pixel, 0, 1, 120, 160, 1, 1);
         // The pixel at the draw point of group 0, frame 0 shows which folder's image was loaded;
         // the table entry for the level picks the expected colour.
         assertEquals("level " + level, colours[ConfigTable.levelTable[15][level - 1][0]], pixel[0] & 0xFFFFFF);
      }

      assertEquals(1, ConfigTable.levelTable[15][1][0]);
   }

   @Test
   public void lazySetsLoadOnceAndLevel17ReloadsOnlyWhatWasDropped() {
      ResourceManager sets = sets();
      Resources mech = sets.getMech();
      Resources barrels = sets.getBarrels();
      // Until the level sprites are dropped, getMech and getBarrels hand back the same object;
      // afterwards they build new ones.
      assertSame(mech, sets.getMech());
      assertSame(barrels, sets.getBarrels());
      sets.unloadLevelSprites();
      assertNotSame(mech, sets.getMech());
      assertNotSame(barrels, sets.getBarrels());
      Resources hud = sets.hudSprites;
      sets.effectSprites = null;
      sets.itemSprites = null;
      // Level 16 leaves the dropped effect and item sets empty, while level 17 reloads them and
      // keeps the existing HUD set.
      sets.loadLevel(16);
      assertNull(sets.effectSprites);
      sets.loadLevel(17);
      assertNotNull(sets.effectSprites);
      assertNotNull(sets.itemSprites);
      assertSame(hud, sets.hudSprites);
   }
}
