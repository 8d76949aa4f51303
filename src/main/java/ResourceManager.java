/**
 * Single shared holder of all sprite sets; fields set to null are expected to be reloaded before
 * use.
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
   private static final String[] levelFolders = new String[]{"poligon", "pokoj_dzieciecy", "lazienka", "kuchnia", "podworko"};

   static {
      int[] colors = new int[]{8544047, 7972696, 8028818, 13619138, 2264627};
   }

   private ResourceManager() {
   }

   /**
    * Lazily created and not synchronized, so the first call should come from one thread.
    */
   public static ResourceManager getInstance() {
      if (instance == null) {
         instance = new ResourceManager();
      }

      return instance;
   }

   private static Resources loadSpriteSet(String var0, boolean[] var1) {
      // Every set is laid out for a 240x320 screen.
      return new Resources(KeyState.getStore(), var0 + ".sai", var0 + ".sgs", 240, 320, 0, var1, false, true);
   }

   private static Resources loadAlternateSpriteSet(String var0, boolean[] var1) {
      // Ignores the mask argument and loads the whole set.
      return new Resources(KeyState.getStore(), var0 + ".sai", var0 + ".sgs", 240, 320, 0, (boolean[])null, KeyState.isCompressed(), true);
   }

   public final void loadLoadingScreen() {
      this.loadingSprites = loadSpriteSet("/loading", (boolean[])null);
   }

   public final void loadFonts() {
      this.fontSprites = loadAlternateSpriteSet("/font", (boolean[])null);
      this.tileSet = new TileSet(KeyState.getStore(), "hq_1.sts");
      // The tile set reads glyphs from the font sprites just loaded, so fontSprites must be set
      // first.
      this.tileSet.load(instance.fontSprites);
   }

   public final void loadFrameSprites() {
      this.frameSprites = loadAlternateSpriteSet("/f", (boolean[])null);
   }

   public final void loadMenu() {
      this.menuSprites = loadSpriteSet("/menu", (boolean[])null);
   }

   public final void unloadMenu() {
      this.menuSprites = null;
   }

   public final void loadEndingScreen() {
      this.finalSprites = loadAlternateSpriteSet("/final", (boolean[])null);
   }

   public final void unloadEndingScreen() {
      this.finalSprites = null;
   }

   public final void unloadGameSprites() {
      this.selectionSprites = null;
      this.unloadLevelSprites();
      this.finalSprites = null;
      this.hudSprites = null;
      this.effectSprites = null;
      this.itemSprites = null;
   }

   public final void loadHud() {
      this.hudSprites = loadSpriteSet("/hud", (boolean[])null);
      // The scheduler ticks between large loads, keeping the app responsive during loading.
      Renderer.getInstance().flush();
      Scheduler.getInstance().tick();
      this.effectSprites = loadSpriteSet("/effects", (boolean[])null);
      Scheduler.getInstance().tick();
      this.itemSprites = loadSpriteSet("/items", (boolean[])null);
      Scheduler.getInstance().tick();
   }

   public final void unloadBullets() {
      this.bulletSprites = null;
   }

   public final void loadBullets() {
      this.bulletSprites = loadSpriteSet("/bullets", (boolean[])null);
   }

   public final void unloadSoldiers() {
      this.soldierSprites[0] = null;
      this.soldierSprites[1] = null;
      this.soldierSprites[2] = null;
   }

   public final void loadSoldiers(boolean[] var1) {
      // Each flag in var1 covers 7 entries for the up and down sets and 14 for the side set.
      boolean[] var2 = new boolean[var1.length * 7];
      boolean[] var3 = new boolean[var1.length * 7 << 1];

      int var4;
      for(var4 = 0; var4 < var2.length; ++var4) {
         var2[var4] = var1[var4 / 7];
      }

      for(var4 = 0; var4 < var3.length; ++var4) {
         // Dividing by 14 maps each pair of side entries back to one flag.
         var3[var4] = var1[var4 / 7 / 2];
      }

      this.soldierSprites[2] = loadSpriteSet("/soldiers_side", var3);
      Scheduler.getInstance().tick();
      this.soldierSprites[1] = loadSpriteSet("/soldiers_down", var2);
      Scheduler.getInstance().tick();
      this.soldierSprites[0] = loadSpriteSet("/soldiers_up", var2);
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

   public final void loadLevel(int var1) {
      this.buildingSprites = loadSpriteSet("/buildings", (boolean[])null);
      Scheduler.getInstance().tick();
      // Level numbers start at 1; the table's first column picks the folder index into
      // levelFolders.
      int var2 = ConfigTable.levelTable[15][var1 - 1][0];
      this.levelSprites = loadSpriteSet(levelFolders[var2], (boolean[])null);
      Scheduler.getInstance().tick();
      // Level 17 reloads effects, HUD and items if an earlier unload dropped them.
      if (var1 == 17 && this.effectSprites == null) {
         this.effectSprites = loadSpriteSet("/effects", (boolean[])null);
      }

      this.floorSprites = loadSpriteSet("/podlogi", (boolean[])null);
      Scheduler.getInstance().tick();
      if (var1 == 17 && this.hudSprites == null) {
         this.hudSprites = loadSpriteSet("/hud", (boolean[])null);
         Renderer.getInstance().flush();
      }

      this.enemySprites[2] = loadSpriteSet("/enemies_side", (boolean[])null);
      Scheduler.getInstance().tick();
      if (var1 == 17 && this.itemSprites == null) {
         this.itemSprites = loadSpriteSet("/items", (boolean[])null);
      }

      this.enemySprites[1] = loadSpriteSet("/enemies_down", (boolean[])null);
      Scheduler.getInstance().tick();
      this.enemySprites[0] = loadSpriteSet("/enemies_up", (boolean[])null);
      Scheduler.getInstance().tick();
   }

   public final Resources getMech() {
      // Loaded only on first use and kept until unloadLevelSprites clears it.
      if (this.mechSprites == null) {
         this.mechSprites = loadSpriteSet("/mech", (boolean[])null);
      }

      return this.mechSprites;
   }

   public final Resources getBarrels() {
      if (this.barrelSprites == null) {
         this.barrelSprites = loadSpriteSet("/barrels", (boolean[])null);
      }

      return this.barrelSprites;
   }

   public final void loadSelection() {
      this.selectionSprites = loadSpriteSet("/wybor", (boolean[])null);
      Scheduler.getInstance().tick();
   }

   public final void unloadSelection() {
      this.selectionSprites = null;
   }
}
