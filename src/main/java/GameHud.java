/*
 * Draws the in-game HUD on a 240x320 screen: either a scrollable message panel or a status bar
 * that slides up from the bottom. The clocks moved on by advance or update drive three things: the
 * sprite frame index (time / 100), the bobbing scroll arrows (pulseTime) and the delay before a
 * shown message appears (waitTicks). showMessage and setText fill a panel and set active. render
 * then draws that panel with its frame and arrows once the delay has passed, and otherwise draws
 * the status bar with the leader's health, step and weapon state. Several sprite sets have a
 * flat-colour fallback that is drawn with fillRect when the set has no frames.
 */
import javax.microedition.lcdui.Graphics;

public final class GameHud {
   /**
    * Thickness in pixels of the flat-colour frame bands drawn when an edge sprite set is empty; a
    * quarter of it (3) is the width of the light and dark bevel lines.
    */
   private static final int BORDER = 12;
   private Resources hudSprites;
   /**
    * Divided by 100, this gives the frame index for the animated sets 1, 11 and 22.
    */
   private int time;
   private GameCanvas canvas;
   private Resources effectSprites;
   /**
    * Only its value modulo 1000 is read, as one period of the arrow bob.
    */
   private int pulseTime;
   private Panel upperPanel;
   private Panel lowerPanel;
   /**
    * While true, render draws a panel instead of the status bar, and update scrolls that panel.
    */
   private boolean active;
   /**
    * Picks the panel that render, update and fade work on: upperPanel when true, lowerPanel when
    * false.
    */
   private boolean useUpper;
   private int margin;
   /**
    * Time left before a shown message appears; it keeps isReady false and render on the status bar
    * until it reaches 0.
    */
   private int waitTicks;

   /**
    * Lays out both panels once from sprite sizes, so hudSprites and effectSprites must already be
    * loaded. The upper panel fills the inner box between the far edges of hud sets 24 and 25. The
    * lower panel fills the screen inside the margin and frame, less room for arrow set 19. The
    * renderer clip is then set to the upper inner box.
    */
   public GameHud(GameCanvas canvas) {
      ResourceManager resources = ResourceManager.getInstance();
      this.canvas = canvas;
      this.hudSprites = resources.hudSprites;
      this.upperPanel = new Panel();
      this.lowerPanel = new Panel();
      this.upperPanel.setup(GameCanvas.getFonts(), false, false);
      this.lowerPanel.setup(GameCanvas.getFonts(), false, false);
      this.effectSprites = resources.effectSprites;
      this.margin = 12;
      int left = this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0);
      int top = this.hudSprites.getHeight(24, 0) + this.hudSprites.getOriginY(24, 0);
      // The inner box width less room for two set 26 sprites: edges at 20 and 220 with a 10-wide
      // set 26 give 180.
      int width = this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0) - left - 2 * this.hudSprites.getWidth(26, 0);
      int height = this.hudSprites.getHeight(25, 0) + this.hudSprites.getOriginY(25, 0) - top;
      this.upperPanel.setX(left + this.getOffsetX());
      this.upperPanel.setY(top + this.getOffsetY());
      this.upperPanel.setWidth(width);
      this.upperPanel.setHeight(height);
      // Without edge set 23, the frame thickness comes from BORDER scaled by 5/4, so left and top
      // are 12 + 15 = 27 and height is 320 - 2 * 27 = 266.
      if (this.effectSprites.frames[23].length > 0) {
         left = this.margin + this.effectSprites.getWidth(23, 0) * 5 / 4;
         width = 240 - 2 * left - this.effectSprites.getWidth(19, 0);
         top = this.margin + this.effectSprites.getHeight(22, 0) * 5 / 4;
         height = 320 - 2 * (this.effectSprites.getHeight(22, 0) * 5 / 4 + this.margin);
      } else {
         left = this.margin + BORDER * 5 / 4;
         width = 240 - 2 * left - this.effectSprites.getWidth(19, 0);
         top = this.margin + BORDER * 5 / 4;
         height = 320 - 2 * (BORDER * 5 / 4 + this.margin);
      }

      this.lowerPanel.setX(left);
      this.lowerPanel.setY(top);
      this.lowerPanel.setWidth(width);
      this.lowerPanel.setHeight(height);
      this.lowerPanel.setAlign(3);
      int offset = this.getOffsetX();
      left = offset + this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0);
      int right = offset + this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0);
      offset = this.getOffsetY();
      top = offset + this.hudSprites.getHeight(24, 0) + this.hudSprites.getOriginY(24, 0);
      int bottom = offset + this.hudSprites.getHeight(25, 0) + this.hudSprites.getOriginY(25, 0);
      Renderer.setClipRect(left, top, right - left, bottom - top);
   }

   /**
    * Uses frame 0 of set 0 when that set has frames, otherwise the same sum of set 11 sizes that
    * getBarRect uses.
    */
   public final int getHeight() {
      return this.hudSprites.frames[0].length > 0 ? this.hudSprites.getHeight(0, 0) : this.hudSprites.getHeight(11, 0) + this.hudSprites.getOriginY(11, 0) + this.hudSprites.getHeight(11, 0);
   }

   /**
    * Always fills the lower panel and clears useUpper; null text hides the HUD. Unlike
    * showMessage, it leaves waitTicks as it is.
    */
   public final void setText(char[] text, boolean upper) {
      this.lowerPanel.setText(text);
      this.active = text != null;
      this.useUpper = false;
   }

   /**
    * A negative id only hides the HUD and leaves the panel text and the delay untouched.
    */
   public final void showMessage(int id, boolean upper, int delay) {
      if (id >= 0) {
         if (upper) {
            this.upperPanel.setText(GameCanvas.getFonts().getString(id));
         } else {
            this.lowerPanel.setText(GameCanvas.getFonts().getString(id));
         }

         this.active = true;
         this.useUpper = upper;
         this.waitTicks = delay;
      } else {
         this.active = false;
      }

   }

   public final boolean isReady() {
      return this.waitTicks > 0 ? false : this.active;
   }

   /**
    * waitTicks is held at 0, so a large step never leaves it negative.
    */
   public final void advance(int step) {
      this.time += step;
      this.pulseTime += step;
      this.waitTicks -= step;
      if (this.waitTicks < 0) {
         this.waitTicks = 0;
      }

   }

   /**
    * Scroll speed is 5 per player level, so level 3 gives 15. With both keys held, it scrolls down
    * and then up in one call.
    */
   public final void update(int step, boolean down, boolean up) {
      this.time += step;
      this.pulseTime += step;
      this.waitTicks -= step;
      if (this.waitTicks < 0) {
         this.waitTicks = 0;
      }

      if (this.active) {
         int speed = GameCanvas.getInstance().getPlayer().getLevel() * 5;
         if (down) {
            if (this.useUpper) {
               this.upperPanel.scrollDown(speed, step);
            } else {
               this.lowerPanel.scrollDown(speed, step);
            }
         }

         if (up) {
            if (this.useUpper) {
               this.upperPanel.scrollUp(speed, step);
            } else {
               this.lowerPanel.scrollUp(speed, step);
            }
         }
      }

   }

   /**
    * The thickness of the top and bottom edges that drawFrame draws with effect sets 22 and 21.
    */
   public static int getFrameSize() {
      Resources sprites = ResourceManager.getInstance().effectSprites;
      return sprites.getHeight(22, 0) + sprites.getHeight(21, 0);
   }

   /**
    * Centres the frame on the screen, then always resets the clip to the full screen, whatever the
    * caller had set.
    */
   public static void drawFrame(Graphics g, int width, int height) {
      Resources sprites = ResourceManager.getInstance().effectSprites;
      int left = (240 - width) / 2;
      int right = left + width;
      int top = (320 - height) / 2;
      int bottom = top + height;
      // Each half rounds up so odd heights stay covered: height 297 gives two fills of 149 rows
      // that start 148 rows apart.
      FrameDrawer.fillFrame(g, left, top, width - 1, height / 2 + height % 2, 2385956, 0);
      FrameDrawer.fillFrame(g, left, top + height / 2, width - 1, height / 2 + height % 2, 2385956, 0);
      g.setClip(left, top, width, height);
      if (sprites.frames[22].length > 0) {
         int tileWidth = sprites.getWidth(22, 0);

         // Tiles stop before one would cross the right edge; a last tile at right - tileWidth
         // closes the gap, overlapping when the width is not a multiple of the tile width.
         for(int x = left; x + tileWidth < right; x += tileWidth) {
            sprites.draw(g, 22, 0, x, top, 0);
            sprites.draw(g, 21, 0, x, bottom, 0);
         }

         sprites.draw(g, 22, 0, right - tileWidth, top, 0);
         sprites.draw(g, 21, 0, right - tileWidth, bottom, 0);
         // Sides tile the same way with sets 23 and 24; the corner sets go last so they cover the
         // tile ends.
         int tileHeight = sprites.getHeight(23, 0);

         for(int y = top; y + tileHeight < bottom; y += tileHeight) {
            sprites.draw(g, 23, 0, left, y, 0);
            sprites.draw(g, 24, 0, right, y, 0);
         }

         sprites.draw(g, 23, 0, left, bottom - tileHeight, 0);
         sprites.draw(g, 24, 0, right, bottom - tileHeight, 0);
         sprites.draw(g, 25, 0, left, top, 0);
         sprites.draw(g, 26, 0, right, top, 0);
         sprites.draw(g, 28, 0, left, bottom, 0);
         sprites.draw(g, 27, 0, right, bottom, 0);
         if (sprites.frames[29].length > 0) {
            sprites.draw(g, 29, 0, right - sprites.getWidth(26, 0) - sprites.getWidth(29, 0), top, 0);
         }
      } else {
         g.setColor(4222757);
         g.fillRect(left, top, width, BORDER);
         g.fillRect(left, bottom - BORDER, width, BORDER);
         // The 3-pixel light line runs along the outer top and the inner edge of the bottom band,
         // and the dark line along the inner edge of the top band and the outer bottom. The outer
         // lines are drawn after the side bands so they run the full width.
         int line = BORDER / 4;
         g.setColor(6728260);
         g.fillRect(left, bottom - BORDER, width, line);
         g.setColor(3691804);
         g.fillRect(left, top + BORDER - line, width, line);
         g.setColor(4222757);
         g.fillRect(left, top, BORDER, height);
         g.fillRect(right - BORDER, top, BORDER, height);
         g.setColor(6728260);
         g.fillRect(left, top, width, line);
         g.setColor(3691804);
         g.fillRect(left, bottom - line, width, line);
         g.setColor(0);
         g.drawRect(left, top, width, height);
      }

      g.setClip(0, 0, 240, 320);
   }

   /**
    * Puts the middle of the right edges of sets 24 and 25 at screen centre x = 120: edges at 20
    * and 200 have middle 110, so the offset is 10.
    */
   private int getOffsetX() {
      return 120 - (this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0) + (this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0))) / 2;
   }

   private int getOffsetY() {
      return 160 - (this.hudSprites.getHeight(24, 0) + this.hudSprites.getOriginY(24, 0) + (this.hudSprites.getHeight(25, 0) + this.hudSprites.getOriginY(25, 0))) / 2;
   }

   /**
    * With hud set 0 present, only the animated set 22 is drawn. Otherwise it draws a dark fill 3
    * pixels wider than the inner box, a BORDER-thick bevel around that, then set 22 and a black
    * outline.
    */
   private void drawPanelBackground(Graphics g, int tick) {
      if (this.hudSprites.frames[0].length > 0) {
         this.hudSprites.draw(g, 22, tick % this.hudSprites.frames[22].length, this.getOffsetX(), this.getOffsetY(), 1);
      } else {
         int x = this.getOffsetX();
         int y = this.getOffsetY();
         int left = x + this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0);
         int top = y + this.hudSprites.getHeight(24, 0) + this.hudSprites.getOriginY(24, 0);
         int right = x + this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0);
         int bottom = y + this.hudSprites.getHeight(25, 0) + this.hudSprites.getOriginY(25, 0);
         left -= 3;
         top -= 3;
         right += 3;
         bottom += 3;
         g.setColor(1127202);
         g.fillRect(left, top, right - left, bottom - top);
         left -= BORDER;
         top -= BORDER;
         right += BORDER;
         bottom += BORDER;
         int width = right - left;
         int height = bottom - top;
         g.setColor(4222757);
         g.fillRect(left, top, width, BORDER);
         g.fillRect(left, bottom - BORDER, width, BORDER);
         int line = BORDER / 4;
         g.setColor(6728260);
         g.fillRect(left, bottom - BORDER, width, line);
         g.setColor(3691804);
         g.fillRect(left, top + BORDER - line, width, line);
         g.setColor(4222757);
         g.fillRect(left, top, BORDER, height);
         g.fillRect(right - BORDER, top, BORDER, height);
         g.setColor(6728260);
         g.fillRect(left, top, width, line);
         g.setColor(3691804);
         g.fillRect(left, bottom - line, width, line);
         this.hudSprites.draw(g, 22, tick % this.hudSprites.frames[22].length, this.getOffsetX(), this.getOffsetY(), 1);
         g.setColor(0);
         g.drawRect(left, top, width, height);
      }
   }

   public final void render(Graphics g, int slide) {
      // One frame step per 100 time units.
      int tick = this.time / 100;
      if (this.active && this.waitTicks <= 0) {
         // A triangle wave from 0 up to 500 and back, scaled to 0 up to the height of set 26:
         // phase 750 gives 250, half that height.
         int phase = this.pulseTime % 1000;
         int bob;
         if (phase > 500) {
            bob = 1000 - phase;
         } else {
            bob = phase;
         }

         bob = bob * this.hudSprites.getHeight(26, 0) / 500;
         int border;
         int arrowX;
         if (this.useUpper) {
            this.drawPanelBackground(g, tick);
            this.upperPanel.draw(g, 0, 0);
            if (this.upperPanel.hasTopArrow()) {
               this.hudSprites.draw(g, 26, 0, this.getOffsetX(), this.getOffsetY() + bob, 1);
            }

            if (this.upperPanel.hasBottomArrow()) {
               this.hudSprites.draw(g, 27, 0, this.getOffsetX(), this.getOffsetY() - bob, 1);
            }
         } else {
            // The lower panel's frame is inset by margin on each side of the screen.
            drawFrame(g, 240 - 2 * this.margin, 320 - 2 * this.margin);
            this.lowerPanel.draw(g, 0, 0);
            if (this.lowerPanel.hasTopArrow()) {
               // The arrow x keeps clear of the right frame edge, which is set 24 wide when the
               // tested edge set has frames and BORDER wide otherwise.
               if (this.effectSprites.frames[22].length > 0) {
                  border = this.effectSprites.getHeight(22, 0);
                  arrowX = 240 - this.effectSprites.getWidth(24, 0) - this.effectSprites.getWidth(19, 0) - this.margin;
               } else {
                  border = BORDER;
                  arrowX = 240 - BORDER - this.effectSprites.getWidth(19, 0) - this.margin;
               }

               // The up arrow starts half its height below the inner top edge and moves down by
               // bob; the down arrow mirrors this, moving up.
               this.effectSprites.draw(g, 19, 0, arrowX, this.margin + border + this.effectSprites.getHeight(19, 0) / 2 + bob, 0);
            }

            if (this.lowerPanel.hasBottomArrow()) {
               if (this.effectSprites.frames[21].length > 0) {
                  border = this.effectSprites.getHeight(21, 0);
                  arrowX = 240 - this.effectSprites.getWidth(24, 0) - this.effectSprites.getWidth(19, 0) - this.margin;
               } else {
                  border = BORDER;
                  arrowX = 240 - BORDER - this.effectSprites.getWidth(19, 0) - this.margin;
               }

               this.effectSprites.draw(g, 20, 0, arrowX, 320 - this.margin - border - this.effectSprites.getHeight(20, 0) / 2 - 1 - bob, 0);
            }

            GameCanvas.drawHint(g, 0, -1, -1);
         }
      } else {
         // Only the flat-colour branch sets height and the reload box; they stay 0 when set 0 has
         // frames.
         int height = 0;
         int lowerTop = 0;
         int reloadWidth = 0;
         int reloadHeight = 0;
         int reloadX = 0;
         int reloadY = 0;
         int x = 0;
         int y = 0;
         // The status bar sinks out of sight as slide goes 0 to 500; at 500 it sits one full
         // height below its resting place.
         if (this.hudSprites.frames[0].length > 0) {
            x = (240 - this.hudSprites.getWidth(0, 0)) / 2;
            y = 320 - this.hudSprites.getHeight(0, 0) * (500 - slide) / 500;
            this.hudSprites.draw(g, 0, 0, x, y, 0);
         } else {
            height = this.hudSprites.getHeight(11, 0) + this.hudSprites.getOriginY(11, 0) + this.hudSprites.getHeight(11, tick);
            // A two-step bar: the left 72 pixels take the full height, and the remaining 168 take
            // only the lower three quarters.
            int lowerHeight = height * 3 / 4;
            y = 320 - height * (500 - slide) / 500;
            lowerTop = y + (height - lowerHeight);
            g.setColor(3376901);
            g.fillRect(0, y, 72, height);
            g.fillRect(72, lowerTop, 168, lowerHeight);
            int[] reload = getBarRect(slide);
            reloadX = reload[0];
            reloadY = reload[1];
            reloadWidth = reload[2];
            reloadHeight = reload[3];
            g.setColor(1850145);
            g.fillRect(reloadX, reloadY, reloadWidth, reloadHeight);
            g.setColor(0);
            // Black lines trace the stepped top outline one pixel above the bar.
            g.drawLine(0, y - 1, 72, y - 1);
            g.drawLine(72, y - 1, 72, lowerTop - 1);
            g.drawLine(72, lowerTop - 1, 240, lowerTop - 1);
            GameCanvas.drawHint(g, -1, -1, 3);
         }

         int textX = this.hudSprites.getOriginX(23, 0);
         this.hudSprites.draw(g, 1, tick % this.hudSprites.frames[1].length, x, y, 0);
         LoadingProgress leader = this.canvas.getLeader();
         if (this.hudSprites.frames[2].length > 0) {
            int healthWidth = this.hudSprites.getWidth(2, 0);
            // The clip shows the health sprite from its left in proportion to value / limit: width
            // 40 at 30 of 60 shows 20 pixels.
            g.setClip(this.hudSprites.getPivotX(2, 0) - healthWidth / 2 + x, 0, healthWidth * leader.getValue() / leader.getLimit(), 320);
            this.hudSprites.draw(g, 2, 0, x, y, 0);
            g.setClip(0, 0, 240, 320);
         } else {
            int healthX = this.hudSprites.getOriginX(1, 0) + this.hudSprites.getWidth(1, 0) + 1;
            // height is still 0 when set 0 has frames, but this branch only runs when set 2 is
            // empty.
            int healthY = y + (height << 1) / 3;
            int healthWidth = 48;
            int healthHeight = 3;
            // The red fill is out of 48 pixels, so value 30 of limit 60 fills 24.
            int filled = healthWidth * leader.getValue() / leader.getLimit();
            g.setColor(0);
            g.fillRect(healthX, healthY - 1, healthWidth, healthHeight);
            g.setColor(16711680);
            g.fillRect(healthX, healthY - 1, filled, healthHeight);
         }

         // The step picks set 4 + step, and the set 11 further on is that step's overlay.
         int stepSet = 4 + leader.getStep();
         this.hudSprites.draw(g, stepSet, 0, x, y, 0);
         PlayerStat weapon = this.canvas.getLeader().getWeapon();
         if (weapon != null && weapon.isActive()) {
            if (this.hudSprites.frames[3].length > 0) {
               int barWidth = this.hudSprites.getWidth(3, 0);
               // The clip width shrinks as the weapon fills: a full fill gives width 0 and hides
               // set 3.
               g.setClip(barWidth + x, 0, barWidth - barWidth * weapon.getFill() / weapon.getMaxFill(), 320);
               this.hudSprites.draw(g, 3, 0, x, y, 0);
               g.setClip(0, 0, 240, 320);
            } else {
               // Grey covers the unfilled part of the reload box, inset by height / 15: width 48
               // and height 30 give inset 2 and inner width 44, so at a quarter fill 33 pixels
               // stay grey.
               int inset = height / 15;
               int innerWidth = reloadWidth - inset * 2;
               int missing = innerWidth - innerWidth * weapon.getFill() / weapon.getMaxFill();
               g.setColor(7960709);
               g.fillRect(reloadX + inset, reloadY + inset, missing, reloadHeight - inset * 2);
            }
         }

         int overlaySet = stepSet + 11;
         if (this.hudSprites.frames[overlaySet].length > 0) {
            this.hudSprites.draw(g, overlaySet, 0, x, y, 0);
            // An unarmed unit (weapon null) shows its shots left too: none.
            if (weapon == null || !weapon.isActive()) {
               // y moves by set 23's origin here, so later code must not treat it as the bar top.
               y += this.hudSprites.getOriginY(23, 0);
               GameCanvas.getFonts().drawText(g, ("" + leader.getCurrent() + "/" + leader.getCapacity()).toCharArray(), textX, y, Graphics.TOP | Graphics.HCENTER);
            }
         }
      }

   }

   // Returns x, y, width and height of the bar area for the given slide-in progress.
   public static int[] getBarRect(int slide) {
      // Uses the same height and slide formula as the flat status bar: height 40 at slide 0 gives
      // y 280 and lower top 290, so the box is at y 294, 48 wide and 24 high.
      Resources sprites = ResourceManager.getInstance().hudSprites;
      int centerX = sprites.getOriginX(23, 0);
      int height = sprites.getHeight(11, 0) + sprites.getOriginY(11, 0) + sprites.getHeight(11, 0);
      int lowerHeight = height * 3 / 4;
      int y = 320 - height * (500 - slide) / 500;
      int lowerTop = y + (height - lowerHeight);
      int[] rect = new int[4];
      rect[0] = centerX - 24;
      rect[1] = lowerTop + height / 10;
      rect[2] = 48;
      rect[3] = lowerHeight - 2 * lowerHeight / 10;
      return rect;
   }

   /**
    * Draws the caption and hint only when the canvas's hudVisible is set, centred in the inner box
    * of sets 24 and 25.
    */
   public final void drawCaption(Graphics g) {
      this.drawPanelBackground(g, this.time / 100);
      if (this.canvas.hudVisible) {
         int x = this.getOffsetX();
         int y = this.getOffsetY();
         int left = x + this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0);
         int top = y + this.hudSprites.getHeight(24, 0) + this.hudSprites.getOriginY(24, 0);
         int right = x + this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0);
         int bottom = y + this.hudSprites.getHeight(25, 0) + this.hudSprites.getOriginY(25, 0);
         GameCanvas.getFonts().drawText(g, this.canvas.caption, (left + right) / 2, (top + bottom) / 2, Graphics.HCENTER | Graphics.VCENTER);
         GameCanvas.drawHint(g, 0, -1, 1);
      }
   }

   /**
    * Two bevels split the inner width in halves with light and dark swapped, so they mirror each
    * other; the height passed on is one less than given.
    */
   public final void drawDivider(Graphics g, int y, int height) {
      --height;
      int x = this.getOffsetX();
      int left = x + this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0);
      int right = x + this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0);
      g.setColor(0);
      FrameDrawer.drawBevel(g, left, y, (right - left) / 2, height, 6262293, 3430950);
      FrameDrawer.drawBevel(g, left + (right - left) / 2, y, (right - left) / 2, height, 3430950, 6262293);
   }

   /**
    * Arrows 19 and 20 sit just above and below the inner box and move outward by the same bob as
    * render, up to the height of set 26 at phase 500.
    */
   public final void drawArrows(Graphics g) {
      int phase = this.pulseTime % 1000;
      int wave;
      if (phase > 500) {
         wave = 1000 - phase;
      } else {
         wave = phase;
      }

      int bob = wave * this.hudSprites.getHeight(26, 0) / 500;
      int x = this.getOffsetX();
      int y = this.getOffsetY();
      int left = x + this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0);
      int right = x + this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0);
      int top = y + this.hudSprites.getHeight(24, 0) + this.hudSprites.getOriginY(24, 0);
      int bottom = y + this.hudSprites.getHeight(25, 0) + this.hudSprites.getOriginY(25, 0);
      // Moves left so that a set-19-wide arrow is centred between the edges.
      left += (right - left - this.effectSprites.getWidth(19, 0)) / 2;
      this.effectSprites.draw(g, 19, 0, left, top - bob, 0);
      this.effectSprites.draw(g, 20, 0, left, bottom + bob, 0);
   }

   /**
    * fadeLevel is kept scaled by 1024: blend gets the level with its 10 low bits dropped, and its
    * result is shifted back up.
    */
   public final void fade(int step, int unused) {
      Panel panel = this.useUpper ? this.upperPanel : this.lowerPanel;
      panel.fadeLevel = Renderer.blend(step, panel.getX(), panel.getY(), panel.getWidth(), panel.fadeLevel >> 10) << 10;
   }
}
