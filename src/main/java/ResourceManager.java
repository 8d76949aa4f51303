/**
 * Holds every sprite set of the game in one lazily created instance. Each load method reads a .sai
 * and .sgs pair sized for a 240x320 screen, and each unload method drops the reference by setting
 * it to null. Longer load sequences call Scheduler tick between sets. Mech and barrel sprites load
 * on first request and are cleared with the level.
 */
public final class ResourceManager {
   private static ResourceManager instance;
   public Resources[] soldierSprites = new Resources[3];
   public Resources[] enemySprites = new Resources[3];
   public Resources buildingSprites;
   public Resources effectSprites;
   public Resources bulletSprites;
   public Resources itemSprites;
   public Resources hudSprites;
   public Resources selectionSprites;
   public Resources floorSprites;
   public Resources levelSprites;
   public Resources loadingSprites;
   public Resources fontSprites;
   public Resources frameSprites;
   public Resources menuSprites;
   public Resources finalSprites;
   private Resources mechSprites;
   private Resources barrelSprites;
   public TileSet tileSet;
   /**
    * Folder names for level scenery, picked by the folder index in the level table.
    */
   private static final String[] levelFolders = new String[]{"poligon", "pokoj_dzieciecy", "lazienka", "kuchnia", "podworko"};

   private ResourceManager() {
   }

   /**
    * Creates the instance on the first call and returns that same one afterwards.
    */
   public static ResourceManager getInstance() {
      if (instance == null) {
         instance = new ResourceManager();
      }

      return instance;
   }

   /**
    * Builds both file names from one base name; the mask goes to Resources, and the compressed
    * flag is false.
    */
   private static Resources loadSpriteSet(String name, boolean[] mask) {
      return new Resources(KeyState.getStore(), name + ".sai", name + ".sgs", 240, 320, 0, mask, false, true);
   }

   /**
    * Like loadSpriteSet, but passes no mask and takes the compressed flag from KeyState.
    */
   private static Resources loadAlternateSpriteSet(String name, boolean[] mask) {
      return new Resources(KeyState.getStore(), name + ".sai", name + ".sgs", 240, 320, 0, null, KeyState.isCompressed(), true);
   }

   public final void loadLoadingScreen() {
      this.loadingSprites = loadSpriteSet("/loading", null);
   }

   public final void loadFonts() {
      this.fontSprites = loadAlternateSpriteSet("/font", null);
      // The tile set is filled from fontSprites, so the font set must load first.
      this.tileSet = new TileSet(KeyState.getStore(), "hq_1.sts");
      this.tileSet.load(this.fontSprites);
   }

   public final void loadFrameSprites() {
      this.frameSprites = loadAlternateSpriteSet("/f", null);
   }

   public final void loadMenu() {
      this.menuSprites = loadSpriteSet("/menu", null);
   }

   public final void unloadMenu() {
      this.menuSprites = null;
   }

   public final void loadEndingScreen() {
      this.finalSprites = loadAlternateSpriteSet("/final", null);
   }

   public final void unloadEndingScreen() {
      this.finalSprites = null;
   }

   /**
    * Soldiers, bullets, menu, fonts, frames and the loading screen stay loaded.
    */
   public final void unloadGameSprites() {
      this.selectionSprites = null;
      this.unloadLevelSprites();
      this.finalSprites = null;
      this.hudSprites = null;
      this.effectSprites = null;
      this.itemSprites = null;
   }

   public final void loadHud() {
      this.hudSprites = loadSpriteSet("/hud", null);
      Renderer.getInstance().flush();
      Scheduler.getInstance().tick();
      this.effectSprites = loadSpriteSet("/effects", null);
      Scheduler.getInstance().tick();
      this.itemSprites = loadSpriteSet("/items", null);
      Scheduler.getInstance().tick();
   }

   public final void unloadBullets() {
      this.bulletSprites = null;
   }

   public final void loadBullets() {
      this.bulletSprites = loadSpriteSet("/bullets", null);
   }

   public final void unloadSoldiers() {
      this.soldierSprites[0] = null;
      this.soldierSprites[1] = null;
      this.soldierSprites[2] = null;
   }

   public final void loadSoldiers(boolean[] flags) {
      // Each flag covers 7 entries for the up and down sets and 14 for the side set.
      boolean[] frontMask = new boolean[flags.length * 7];
      boolean[] sideMask = new boolean[flags.length * 7 << 1];

      int i;
      for(i = 0; i < frontMask.length; ++i) {
         frontMask[i] = flags[i / 7];
      }

      // Two side entries share each front index: i = 13 gives 13 / 7 / 2 = 0 and i = 14 gives 1,
      // so indices 0 to 13 take flags[0].
      for(i = 0; i < sideMask.length; ++i) {
         sideMask[i] = flags[i / 7 / 2];
      }

      this.soldierSprites[2] = loadSpriteSet("/soldiers_side", sideMask);
      Scheduler.getInstance().tick();
      this.soldierSprites[1] = loadSpriteSet("/soldiers_down", frontMask);
      Scheduler.getInstance().tick();
      this.soldierSprites[0] = loadSpriteSet("/soldiers_up", frontMask);
      Scheduler.getInstance().tick();
   }

   public final void unloadLevelSprites() {
      this.floorSprites = null;
      this.levelSprites = null;
      this.buildingSprites = null;
      this.enemySprites[0] = null;
      this.enemySprites[1] = null;
      this.enemySprites[2] = null;
      this.barrelSprites = null;
      this.mechSprites = null;
   }

   public final void loadLevel(int level) {
      this.buildingSprites = loadSpriteSet("/buildings", null);
      Scheduler.getInstance().tick();
      // level counts from 1, so level n reads table row n - 1, whose first value indexes
      // levelFolders.
      int folder = ConfigTable.levelTable[15][level - 1][0];
      this.levelSprites = loadSpriteSet(levelFolders[folder], null);
      Scheduler.getInstance().tick();
      // Level 17 reloads the effect, HUD and item sets if they are null, as they are after
      // unloadGameSprites.
      if (level == 17 && this.effectSprites == null) {
         this.effectSprites = loadSpriteSet("/effects", null);
      }

      this.floorSprites = loadSpriteSet("/podlogi", null);
      Scheduler.getInstance().tick();
      if (level == 17 && this.hudSprites == null) {
         this.hudSprites = loadSpriteSet("/hud", null);
         Renderer.getInstance().flush();
      }

      this.enemySprites[2] = loadSpriteSet("/enemies_side", null);
      Scheduler.getInstance().tick();
      if (level == 17 && this.itemSprites == null) {
         this.itemSprites = loadSpriteSet("/items", null);
      }

      this.enemySprites[1] = loadSpriteSet("/enemies_down", null);
      Scheduler.getInstance().tick();
      this.enemySprites[0] = loadSpriteSet("/enemies_up", null);
      Scheduler.getInstance().tick();
   }

   /**
    * Loads on first use; unloadLevelSprites clears it, so the next call loads it again. getBarrels
    * works the same way.
    */
   public final Resources getMech() {
      if (this.mechSprites == null) {
         this.mechSprites = loadSpriteSet("/mech", null);
      }

      return this.mechSprites;
   }

   public final Resources getBarrels() {
      if (this.barrelSprites == null) {
         this.barrelSprites = loadSpriteSet("/barrels", null);
      }

      return this.barrelSprites;
   }

   public final void loadSelection() {
      this.selectionSprites = loadSpriteSet("/wybor", null);
      Scheduler.getInstance().tick();
   }

   public final void unloadSelection() {
      this.selectionSprites = null;
   }
}
