/*
 * Runs one loop thread that calls step and then repaints, about every 40 ms plus the time the work
 * takes. A screen change is asked for by setting next, and the following step calls open, which
 * loads sprite sets and builds the screen while mode reads LOADING. In battle, key bits from
 * KeyState move the leader, steer and fire the weapon, move missiles and effects on, and settle a
 * win or a loss. endBattle unloads the battle sets and asks for SELECTION again. World positions
 * map to the 240x320 screen with the camera at pixel (120, 160).
 */
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game: runs the loop and its flow, loading -> squad selection -> upgrades -> battle -> (won:
 * gold and the next level) -> squad selection. In battle it is the weapon's world: world units,
 * 1024 to 40 pixels, with the camera at the centre of the screen.
 */
public final class GameCanvas extends Canvas implements Runnable {
   private static final int LOADING = 0;
   private static final int SELECTION = 1;
   private static final int UPGRADES = 2;
   private static final int BATTLE = 3;
   /**
    * In STATE_PLAY the leader walks and the camera follows him; in STATE_AIM the arrows steer the
    * weapon instead. Others switch between them through setState.
    */
   static final int STATE_PLAY = 1;
   static final int STATE_AIM = 5;
   private static GameCanvas instance;
   public char[] caption;
   public boolean hudVisible;
   /**
    * When next differs from mode, the next step opens next; starting at LOADING with next at
    * SELECTION makes the first step open the squad selection.
    */
   private int mode = LOADING;
   private int next = SELECTION;
   private Thread thread;
   private Roster player;
   private UnitSelectScreen selection;
   private UpgradeScreen upgrades;
   private GameHud hud;
   private Unit leader;
   private PlayerStat weapon;
   private final Camera camera = new Camera();
   private int state;
   private final Vector<Target> targets = new Vector<Target>();
   private final Vector<Missile> missiles = new Vector<Missile>();
   /**
    * Each effect is int[9]: sprite, size, colour, x, y, colour2, w, h, then its age in ms, which
    * updateBattle raises.
    */
   private final Vector<int[]> effects = new Vector<int[]>();
   private int time;
   /**
    * Milliseconds left, counted down each battle step and passed to hud.render; it starts at 500
    * in startBattle.
    */
   private int barHidden;
   /**
    * The keys as they stood at the end of the last step; a bit in keys but not here is a fresh
    * press.
    */
   private int prevKeys;
   /**
    * Bits of keys let go since the last step; step clears them from KeyState.keys only after that
    * step has read them.
    */
   private int released;
   private boolean won;
   private boolean lost;

   public GameCanvas() {
      this.setFullScreenMode(true);
      instance = this;
   }

   /**
    * Set by the constructor, so it is null until the canvas is built; LoadingProgress.arm reads
    * it.
    */
   public static GameCanvas getInstance() {
      return instance;
   }

   final void start() {
      this.thread = new Thread(this);
      this.thread.start();
   }

   final void stop() {
      // run loops only while thread is the running thread, so clearing it ends the loop after its
      // current pass.
      this.thread = null;
      if (this.weapon != null) {
         this.weapon.onPause();
      }
   }

   public final void run() {
      long last = System.currentTimeMillis();

      while(this.thread == Thread.currentThread()) {
         long now = System.currentTimeMillis();
         // The gap is capped at 200 ms, so after a long stall the game moves on at most 200 ms in
         // one step.
         this.step((int)Math.min(now - last, 200L));
         last = now;
         this.repaint();
         this.serviceRepaints();

         try {
            Thread.sleep(40L);
         } catch (InterruptedException e) {
            return;
         }
      }
   }

   /** One pass of the loop: opens the screen asked for, else moves the current one on by time ms. */
   final void step(int time) {
      // Opening a screen takes a whole step; that step moves nothing on.
      if (this.next != this.mode) {
         this.open(this.next);
      } else if (this.mode == SELECTION) {
         // Both menu screens get the keys as held at the last step: bit 64 is the left soft key,
         // 16 is select.
         this.selection.update(time, (this.prevKeys & 64) != 0, (this.prevKeys & 16) != 0);
      } else if (this.mode == UPGRADES) {
         this.upgrades.update(time, (this.prevKeys & 64) != 0, (this.prevKeys & 16) != 0);
      } else {
         this.updateBattle(time);
      }

      // prevKeys is taken before released bits are cleared, so a key pressed and let go between
      // two steps is seen held for one step.
      this.prevKeys = KeyState.keys;
      KeyState.keys &= ~this.released;
      this.released = 0;
   }

   private void open(int screen) {
      this.mode = LOADING;
      ResourceManager sets = ResourceManager.getInstance();
      if (screen == SELECTION) {
         // Only the first time: the loading screen, fonts, frame sprites, HUD and the Roster are
         // set up once and kept for the rest of the game.
         if (this.player == null) {
            sets.loadLoadingScreen();
            Renderer.getInstance().flush();
            sets.loadFonts();
            Scheduler.getInstance().tick();
            sets.loadFrameSprites();
            // Both screens draw their dialogs in the effects set's frame and show items.
            sets.loadHud();
            this.player = new Roster();
         }

         sets.loadSelection();
         this.selection = new UnitSelectScreen(this, this.player);
         // The leader is in the squad once a squad has been chosen.
         this.selection.resetSlots(this.player.isTaken(this.player.getLeader().getStep()));
      } else if (screen == UPGRADES) {
         this.upgrades = new UpgradeScreen(this, this.player);
         this.upgrades.resetGrid();
      } else {
         sets.unloadSelection();
         // One flag for each of the 7 unit types, telling loadSoldiers which soldier sprites the
         // battle needs.
         boolean[] squad = new boolean[7];
         for(int i = 0; i < 7; ++i) {
            squad[i] = this.player.isTaken(i);
         }

         sets.loadBullets();
         sets.loadSoldiers(squad);
         sets.loadLevel(this.player.level);
         this.startBattle();
      }

      // Set last, so until loading is done mode stays LOADING and paint draws the loading screen.
      this.mode = screen;
   }

   private void startBattle() {
      this.leader = this.player.getLeader();
      this.leader.arm();
      this.leader.x = 0;
      this.leader.y = 0;
      this.weapon = this.leader.getWeapon();
      // levelTable[15] has a row for each level, with level counting from 1. From index 2, each
      // group of four numbers builds a Target; a row of length 10 gives two targets, and a tail of
      // fewer than four is ignored. Index 1 is the slot count read by getSlotCount.
      int[] level = ConfigTable.levelTable[15][this.player.level - 1];
      this.targets.removeAllElements();
      for(int i = 2; i + 3 < level.length; i += 4) {
         this.targets.addElement(new Target(level[i], level[i + 1], level[i + 2], level[i + 3]));
      }

      this.missiles.removeAllElements();
      this.effects.removeAllElements();
      this.hud = new GameHud(this);
      // The HUD shows font string 60 with the target count, and the caption shows string 44 with
      // the level number.
      this.hud.setText((new String(getFonts().getString(60)) + " " + this.targets.size()).toCharArray(), false);
      this.caption = (new String(getFonts().getString(44)) + " " + this.player.level).toCharArray();
      this.hudVisible = true;
      this.won = false;
      this.lost = false;
      this.barHidden = 500;
      this.state = STATE_PLAY;
      this.camera.setPosition(0, 0);
      if (this.weapon != null) {
         this.weapon.refreshCache();
         this.weapon.onStart();
      }
   }

   private void updateBattle(int step) {
      this.time += step;
      // Only bits down now and not at the last step count as pressed, so holding select fires
      // once.
      int pressed = KeyState.keys & ~this.prevKeys;
      if (this.hud.isReady()) {
         // A message stops the battle; the arrows scroll it, select or the left soft key closes it.
         this.hud.update(step, KeyState.isKeyDown(2), KeyState.isKeyDown(1));
         // Select (16) or the left soft key (64) closes the message; once the battle is won or
         // lost, that close ends it.
         if ((pressed & (16 | 64)) != 0) {
            this.hud.showMessage(-1, false, 0);
            if (this.won || this.lost) {
               this.endBattle();
            }
         }

         // Nothing else moves while a message is shown.
         return;
      }

      this.hud.advance(step);
      this.barHidden = Math.max(this.barHidden - step, 0);
      if (this.state == STATE_PLAY) {
         // When several arrows are held, the first wins in the order right, down, left, up; the
         // codes 0-3 match the leader's facing.
         int way = KeyState.isKeyDown(8) ? 0 : KeyState.isKeyDown(2) ? 1 : KeyState.isKeyDown(4) ? 2 : KeyState.isKeyDown(1) ? 3 : -1;
         if (way >= 0) {
            this.leader.walk(way, step);
         } else {
            this.leader.setReady(true);
         }
      }

      if (this.weapon != null) {
         if (this.state == STATE_AIM) {
            this.weapon.steer(step, KeyState.isKeyDown(4), KeyState.isKeyDown(8), KeyState.isKeyDown(1), KeyState.isKeyDown(2));
            // The right soft key (128) resets the aim.
            if ((pressed & 128) != 0) {
               this.weapon.reset();
            }
         }

         // Select fires in either state and hides the caption.
         if ((pressed & 16) != 0) {
            this.hudVisible = false;
            this.weapon.fire();
         }

         this.weapon.update(step, this.leader.getX(), this.leader.getY());
      }

      // Walks backwards so that removeElementAt does not skip the element after a removed one.
      for(int i = this.missiles.size() - 1; i >= 0; --i) {
         if (this.missiles.elementAt(i).update(step)) {
            this.missiles.removeElementAt(i);
         }
      }

      for(int i = this.effects.size() - 1; i >= 0; --i) {
         int[] effect = this.effects.elementAt(i);
         effect[8] += step;
         // An effect lives for its sprite's frame count times 100 ms but at least 400 ms: 6 frames
         // live 600 ms, 2 frames live 400 ms.
         if (effect[8] >= effectLife(effect)) {
            this.effects.removeElementAt(i);
         }
      }

      for(int i = this.targets.size() - 1; i >= 0; --i) {
         if (this.targets.elementAt(i).isDestroyed()) {
            this.targets.removeElementAt(i);
         }
      }

      // A win is checked first, so clearing the last target wins even with no shots left. A loss
      // needs both no shots and no missile still in the air, since a missile in flight can still
      // hit.
      if (!this.won && !this.lost) {
         if (this.targets.isEmpty()) {
            this.won = true;
            this.hud.showMessage(61, true, 1000);
         } else if (this.leader.getCurrent() == 0 && this.missiles.isEmpty()) {
            this.lost = true;
            this.hud.showMessage(62, true, 1000);
         }
      }

      if (this.state == STATE_PLAY) {
         // The leader stands in the middle of the field above the status bar.
         this.camera.setPosition(this.leader.getX(), this.leader.getY() + (this.hud.getHeight() << 10) / 80);
      }
   }

   /** Won: the reward and the next level; either way the squad selection comes next. */
   private void endBattle() {
      if (this.weapon != null) {
         this.weapon.onStop();
      }

      // mode drops to LOADING while sets are unloaded, so the battle is not drawn from unloaded
      // sets.
      this.mode = LOADING;
      ResourceManager sets = ResourceManager.getInstance();
      sets.unloadBullets();
      sets.unloadSoldiers();
      sets.unloadLevelSprites();
      if (this.won) {
         this.addGold(ConfigTable.values[1][0][4], true);
         // Levels wrap: with 3 level rows, level 3 goes to 3 % 3 + 1 = 1, and level 1 to 2.
         this.player.level = this.player.level % ConfigTable.levelTable[15].length + 1;
      }

      this.next = SELECTION;
   }

   /** The target whose body a shell landing at (x, y) hits, or null. */
   final Target findTarget(int x, int y) {
      for(int i = 0; i < this.targets.size(); ++i) {
         Target target = this.targets.elementAt(i);
         // The distance must be below the radius; where targets overlap, the first in the list is
         // hit.
         if (Geometry.distance(target.x - x, target.y - y) < target.radius) {
            return target;
         }
      }

      return null;
   }

   public static TileSet getFonts() {
      return ResourceManager.getInstance().tileSet;
   }

   /** The soldier who fights: the squad's leader. */
   public final LoadingProgress getLeader() {
      return this.leader;
   }

   public final Roster getPlayer() {
      return this.player;
   }

   /** Squad slots on this level, never more than the units unlocked. */
   public final int getSlotCount() {
      int unlocked = 0;
      for(int i = 0; i < 7; ++i) {
         if (this.isUnlocked(i)) {
            ++unlocked;
         }
      }

      // The level row's index 1 sets the slots, capped by units unlocked: 4 slots with 3 unlocked
      // gives 3.
      return Math.min(ConfigTable.levelTable[15][this.player.level - 1][1], unlocked);
   }

   public final boolean isUnlocked(int unit) {
      // Indices of 7 or more are never unlocked, and the test stops before getUnit is called for
      // them.
      return unit < 7 && this.player.getUnit(unit).getUnlockLevel() <= this.player.level;
   }

   /** Upgrade rows: the squad's units. */
   public final boolean isSelectable(int row) {
      return this.player.isTaken(row);
   }

   public final void addGold(int amount, boolean announce) {
      this.player.gold += amount;
      if (announce) {
         KeyState.trigger(4, false);
      }
   }

   public final void onFinish() {
      this.next = UPGRADES;
   }

   public final void finishUpgrades() {
      this.next = BATTLE;
   }

   public final Camera getCamera() {
      return this.camera;
   }

   public final void setState(int state) {
      this.state = state;
   }

   public final void addMissile(Missile missile) {
      this.missiles.addElement(missile);
   }

   /**
    * An explosion at (x, y): a flash of the colour, size pixels across, then a w x h cloud of
    * colour2, under the effect sprite's frames.
    */
   public final void spawnEffect(int kind, int sprite, int size, int colour, int x, int y, int colour2, int w, int h) {
      this.effects.addElement(new int[]{sprite, size, colour, x, y, colour2, w, h, 0});
   }

   private static int effectLife(int[] effect) {
      // Frames last 100 ms each, so the sprite's frame count times 100 is the time to play them,
      // with 400 ms as the floor.
      return Math.max(ResourceManager.getInstance().effectSprites.frames[effect[0]].length * 100, 400);
   }

   private int toScreenX(int x) {
      // 1024 world units are 40 pixels, and adding 512 rounds before the shift. With the camera at
      // 0, x = 2048 gives (81920 + 512) >> 10 = 80, drawn at 200.
      return 120 + ((x - this.camera.getX()) * 40 + 512 >> 10);
   }

   private int toScreenY(int y) {
      return 160 + ((y - this.camera.getY()) * 40 + 512 >> 10);
   }

   protected final void paint(Graphics g) {
      if (this.mode == SELECTION) {
         this.selection.render(g);
      } else if (this.mode == UPGRADES) {
         this.upgrades.paint(g);
      } else if (this.mode == BATTLE) {
         this.paintBattle(g);
      } else {
         g.setColor(0);
         g.fillRect(0, 0, 240, 320);
         Resources loading = ResourceManager.getInstance().loadingSprites;
         int ticks = Scheduler.getInstance().ticks;
         if (loading != null) {
            loading.draw(g, 0, ticks, 120, 160, 0);
         }

         g.setColor(0x3C8C3C);
         // The bar steps with the scheduler's ticks, 20 to 200 pixels wide, then starts again.
         g.fillRect(20, 290, (ticks % 10 + 1) * 20, 6);
      }
   }

   private void paintBattle(Graphics g) {
      ResourceManager sets = ResourceManager.getInstance();
      g.setColor(0x2C4A2C);
      g.fillRect(0, 0, 240, 320);
      // The level's picture is drawn with its origin at world (0, 0).
      sets.levelSprites.draw(g, 0, 0, this.toScreenX(0), this.toScreenY(0), 0);

      for(int i = 0; i < this.targets.size(); ++i) {
         Target target = this.targets.elementAt(i);
         int x = this.toScreenX(target.x);
         int y = this.toScreenY(target.y);
         sets.enemySprites[1].draw(g, 0, this.time / 100, x, y, 0);
         if (this.weapon != null && this.weapon.isInRange(target.x, target.y)) {
            // The ring's radius in pixels: a target of radius 1024 gets a 40 px ring.
            int r = target.radius * 40 >> 10;
            g.setColor(0xFF2020);
            g.drawArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
         }
      }

      this.leader.draw(g, this.toScreenX(this.leader.getX()), this.toScreenY(this.leader.getY()), this.time);

      for(int i = 0; i < this.effects.size(); ++i) {
         int[] effect = this.effects.elementAt(i);
         int x = this.toScreenX(effect[3]);
         int y = this.toScreenY(effect[4]);
         int life = effectLife(effect);
         // In the first half of its life the flash shrinks from size to about size / 2; with life
         // 400 at age 100, r = size * 300 / 400. After that the w x h cloud of colour2 is drawn.
         if (effect[8] < life / 2) {
            int r = effect[1] * (life - effect[8]) / life;
            g.setColor(effect[2]);
            g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
         } else {
            g.setColor(effect[5]);
            g.fillArc(x - effect[6] / 2, y - effect[7] / 2, effect[6], effect[7], 0, 360);
         }

         sets.effectSprites.draw(g, effect[0], effect[8] / 100, x, y, 0);
      }

      if (this.weapon != null) {
         // Missiles are drawn after the field and soldier, and the HUD goes last, over everything.
         for(int i = 0; i < this.missiles.size(); ++i) {
            this.weapon.renderTrail(g, this.camera, this.missiles.elementAt(i));
            this.weapon.renderImpact(g, this.camera, this.missiles.elementAt(i));
         }

         this.weapon.render(g, this.camera, this.leader.getX(), this.leader.getY(), 0);
         this.weapon.renderOverlay(g, this.camera);
      }

      this.hud.render(g, this.barHidden);
      // The caption shows only while no message is up.
      if (this.hudVisible && !this.hud.isReady()) {
         this.hud.drawCaption(g);
      }
   }

   /**
    * The soft key icons of the frame set, -1 for none: the left soft key's bottom left, the
    * middle's bottom centre, the right soft key's bottom right.
    */
   public static void drawHint(Graphics g, int left, int middle, int right) {
      Resources icons = ResourceManager.getInstance().frameSprites;
      if (left >= 0) {
         // Each icon is shifted by its sprite's origin, so its box sits 2 px from the left edge
         // and ends at y 318; the middle one is centred on x 120 by its pivot, and the right one
         // ends at x 238.
         icons.draw(g, left, 0, 2 - icons.getOriginX(left, 0), 318 - icons.getOriginY(left, 0) - icons.getHeight(left, 0), 0);
      }

      if (middle >= 0) {
         icons.draw(g, middle, 0, 120 - icons.getPivotX(middle, 0), 318 - icons.getOriginY(middle, 0) - icons.getHeight(middle, 0), 0);
      }

      if (right >= 0) {
         icons.draw(g, right, 0, 238 - icons.getOriginX(right, 0) - icons.getWidth(right, 0), 318 - icons.getOriginY(right, 0) - icons.getHeight(right, 0), 0);
      }
   }

   private int keyBit(int code) {
      // The raw codes -6 and -7 map to the soft key bits before the game action is looked up.
      if (code == -6) {
         return 64;
      } else if (code == -7) {
         return 128;
      }

      switch(this.getGameAction(code)) {
      case UP:
         return 1;
      case DOWN:
         return 2;
      case LEFT:
         return 4;
      case RIGHT:
         return 8;
      case FIRE:
         return 16;
      default:
         // Any other key sets no bit and changes nothing.
         return 0;
      }
   }

   protected final void keyPressed(int code) {
      int bit = this.keyBit(code);
      KeyState.keys |= bit;
      // A press cancels a release still waiting, so a key let go and pressed again within one step
      // stays held.
      this.released &= ~bit;
   }

   /** A key let go is cleared after the next step, so a short press is still seen once. */
   protected final void keyReleased(int code) {
      this.released |= this.keyBit(code);
   }

   protected final void pointerPressed(int x, int y) {
      this.onPointer(x, y, 0);
   }

   protected final void pointerDragged(int x, int y) {
      this.onPointer(x, y, 1);
   }

   /**
    * Pointer events reach only the two menu screens: action 0 is a press, 1 a drag; in battle and
    * while loading they are ignored.
    */
   private void onPointer(int x, int y, int action) {
      if (this.mode == SELECTION) {
         this.selection.onPointer(x, y, action);
      } else if (this.mode == UPGRADES) {
         this.upgrades.onPointer(x, y, action);
      }
   }
}
