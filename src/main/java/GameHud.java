import javax.microedition.lcdui.Graphics;

/**
 * Heads-up display for a 240x320 screen: a sprite-framed upper panel, a full-screen bordered lower
 * panel, and a slide-in status bar drawn when no message is showing.
 */
public final class GameHud {
   private static final int BORDER = 12;
   private Resources hudSprites;
   private int time;
   private GameCanvas canvas;
   private Resources effectSprites;
   private int pulseTime;
   private Panel upperPanel;
   private Panel lowerPanel;
   private boolean active;
   private boolean useUpper;
   private int margin;
   private int waitTicks;

   public GameHud(GameCanvas var1) {
      ResourceManager var10 = ResourceManager.getInstance();
      this.canvas = var1;
      this.hudSprites = var10.hudSprites;
      this.upperPanel = new Panel();
      this.lowerPanel = new Panel();
      this.upperPanel.setup(GameCanvas.getFonts(), false, false);
      this.lowerPanel.setup(GameCanvas.getFonts(), false, false);
      this.effectSprites = var10.effectSprites;
      this.margin = 12;
      // Inner edges of the upper panel come from frame 24's size plus offset, the outer edges from
      // frame 25; both are relative to the centred origin from getOffsetX/getOffsetY.
      int var2 = this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0);
      int var3 = this.hudSprites.getHeight(24, 0) + this.hudSprites.getOriginY(24, 0);
      // Width leaves room for two copies of sprite 26 along the right side.
      int var4 = this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0) - var2 - 2 * this.hudSprites.getWidth(26, 0);
      int var5 = this.hudSprites.getHeight(25, 0) + this.hudSprites.getOriginY(25, 0) - var3;
      this.upperPanel.setX(var2 + this.getOffsetX());
      this.upperPanel.setY(var3 + this.getOffsetY());
      this.upperPanel.setWidth(var4);
      this.upperPanel.setHeight(var5);
      int var6;
      // With no frame sprites in set 23, the lower panel insets fall back to BORDER, e.g. 12 +
      // 12*5/4 = 27 pixels from each edge.
      if (this.effectSprites.frames[23].length > 0) {
         var6 = this.margin + this.effectSprites.getWidth(23, 0) * 5 / 4;
         // Subtracts sprite 19's width too, so text never runs under the scroll arrows drawn at
         // the right edge.
         var4 = 240 - 2 * var6 - this.effectSprites.getWidth(19, 0);
         var3 = this.margin + this.effectSprites.getHeight(22, 0) * 5 / 4;
         var5 = 320 - 2 * (this.effectSprites.getHeight(22, 0) * 5 / 4 + this.margin);
      } else {
         var6 = this.margin + BORDER * 5 / 4;
         var4 = 240 - 2 * var6 - this.effectSprites.getWidth(19, 0);
         var3 = this.margin + BORDER * 5 / 4;
         var5 = 320 - 2 * (BORDER * 5 / 4 + this.margin);
      }

      this.lowerPanel.setX(var6);
      this.lowerPanel.setY(var3);
      this.lowerPanel.setWidth(var4);
      this.lowerPanel.setHeight(var5);
      // The clip set here spans exactly the upper panel's inner rectangle; later drawing relies on
      // Renderer keeping it.
      this.lowerPanel.setAlign(3);
      int var7 = this.getOffsetX();
      var2 = var7 + this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0);
      var4 = var7 + this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0);
      var7 = this.getOffsetY();
      var3 = var7 + this.hudSprites.getHeight(24, 0) + this.hudSprites.getOriginY(24, 0);
      var5 = var7 + this.hudSprites.getHeight(25, 0) + this.hudSprites.getOriginY(25, 0);
      Renderer.setClipRect(var2, var3, var4 - var2, var5 - var3);
   }

   public final int getHeight() {
      // Falls back to the bottom of frame 11 when set 0 has no frames, so callers get a height
      // either way.
      return this.hudSprites.frames[0].length > 0 ? this.hudSprites.getHeight(0, 0) : this.hudSprites.getHeight(11, 0) + this.hudSprites.getOriginY(11, 0) + this.hudSprites.getHeight(11, 0);
   }

   public final void setText(char[] var1, boolean var2) {
      this.lowerPanel.setText(var1);
      // A null array hides the panel; any non-null text switches to the lower panel.
      this.active = var1 != null;
      this.useUpper = false;
   }

   public final void showMessage(int var1, boolean var2, int var3) {
      // A negative id hides the message and leaves both panels' text untouched.
      if (var1 >= 0) {
         if (var2) {
            this.upperPanel.setText(GameCanvas.getFonts().getString(var1));
         } else {
            this.lowerPanel.setText(GameCanvas.getFonts().getString(var1));
         }

         this.active = true;
         this.useUpper = var2;
         // While waitTicks is above zero the message is held back: isReady is false and render
         // draws the status bar instead.
         this.waitTicks = var3;
      } else {
         this.active = false;
      }

   }

   public final boolean isReady() {
      // A pending delay takes priority over active.
      return this.waitTicks > 0 ? false : this.active;
   }

   /**
    * Same clock step as update but without scrolling, for frames where input is ignored.
    */
   public final void advance(int var1) {
      this.time += var1;
      this.pulseTime += var1;
      // Clamped at zero so a large step can't leave a negative wait that would skip future delays.
      this.waitTicks -= var1;
      if (this.waitTicks < 0) {
         this.waitTicks = 0;
      }

   }

   public final void update(int var1, boolean var2, boolean var3) {
      this.time += var1;
      this.pulseTime += var1;
      this.waitTicks -= var1;
      if (this.waitTicks < 0) {
         this.waitTicks = 0;
      }

      if (this.active) {
         // Scroll and bounce speed grow with the player's level, five units per level.
         int var4 = GameCanvas.getInstance().getPlayer().getLevel() * 5;
         if (var2) {
            if (this.useUpper) {
               this.upperPanel.scrollDown(var4, var1);
            } else {
               this.lowerPanel.scrollDown(var4, var1);
            }
         }

         if (var3) {
            if (this.useUpper) {
               this.upperPanel.scrollUp(var4, var1);
            } else {
               this.lowerPanel.scrollUp(var4, var1);
            }
         }
      }

   }

   /**
    * Combined height of the top and bottom border strips of drawFrame.
    */
   public static int getFrameSize() {
      Resources var0 = ResourceManager.getInstance().effectSprites;
      return var0.getHeight(22, 0) + var0.getHeight(21, 0);
   }

   public static void drawFrame(Graphics var0, int var1, int var2) {
      Resources var3 = ResourceManager.getInstance().effectSprites;
      // The frame is centred: a 200-pixel width gives left edge (240-200)/2 = 20 and right edge
      // 220.
      int var4 = (240 - var1) / 2;
      int var5 = var4 + var1;
      int var6 = (320 - var2) / 2;
      int var7 = var6 + var2;
      // Filled in two halves; the height/2 + height%2 term makes an odd height still cover every
      // row.
      FrameDrawer.fillFrame(var0, var4, var6, var1 - 1, var2 / 2 + var2 % 2, 2385956, 0);
      FrameDrawer.fillFrame(var0, var4, var6 + var2 / 2, var1 - 1, var2 / 2 + var2 % 2, 2385956, 0);
      var0.setClip(var4, var6, var1, var2);
      int var9;
      int var10;
      if (var3.frames[22].length > 0) {
         var9 = var3.getWidth(22, 0);

         // Tiles stop before overrunning the right edge; one last tile is then pinned flush to it,
         // overlapping the previous one if needed.
         for(int var8 = var4; var8 + var9 < var5; var8 += var9) {
            var3.draw(var0, 22, 0, var8, var6, 0);
            var3.draw(var0, 21, 0, var8, var7, 0);
         }

         var3.draw(var0, 22, 0, var5 - var9, var6, 0);
         var3.draw(var0, 21, 0, var5 - var9, var7, 0);
         var10 = var3.getHeight(23, 0);

         for(int var11 = var6; var11 + var10 < var7; var11 += var10) {
            var3.draw(var0, 23, 0, var4, var11, 0);
            var3.draw(var0, 24, 0, var5, var11, 0);
         }

         var3.draw(var0, 23, 0, var4, var7 - var10, 0);
         var3.draw(var0, 24, 0, var5, var7 - var10, 0);
         // Corners go on last so they cover the tile ends underneath.
         var3.draw(var0, 25, 0, var4, var6, 0);
         var3.draw(var0, 26, 0, var5, var6, 0);
         var3.draw(var0, 28, 0, var4, var7, 0);
         var3.draw(var0, 27, 0, var5, var7, 0);
         // Sprite 29 sits to the left of the top-right corner, its width plus the corner's width
         // in from the right edge.
         var10 = var3.getWidth(26, 0) + var3.getWidth(29, 0);
         if (var3.frames[29].length > 0) {
            var3.draw(var0, 29, 0, var5 - var10, var6, 0);
         }
      } else {
         // Without frame sprites the border is flat fills: BORDER-thick bands with a BORDER/4
         // highlight and shadow line.
         var0.setColor(4222757);
         var0.fillRect(var4, var6, var1, BORDER);
         var0.fillRect(var4, var7 - BORDER, var1, BORDER);
         var10 = BORDER / 4;
         var0.setColor(6728260);
         var0.fillRect(var4, var7 - BORDER, var1, var10);
         var0.setColor(3691804);
         var0.fillRect(var4, var6 + BORDER - var10, var1, var10);
         var0.setColor(4222757);
         var0.fillRect(var4, var6, BORDER, var2);
         var0.fillRect(var5 - BORDER, var6, BORDER, var2);
         var0.setColor(6728260);
         var0.fillRect(var4, var6, var1, var10);
         var0.setColor(3691804);
         var0.fillRect(var4, var7 - var10, var1, var10);
         var0.setColor(0);
         var0.drawRect(var4, var6, var1, var2);
      }

      // Restores the full-screen clip that the border drawing narrowed.
      var0.setClip(0, 0, 240, 320);
   }

   private int getOffsetX() {
      // Left shift that centres the span between frames 24 and 25 on x = 120, half of 240.
      return 120 - (this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0) + (this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0))) / 2;
   }

   private int getOffsetY() {
      // Same centring vertically around y = 160.
      return 160 - (this.hudSprites.getHeight(24, 0) + this.hudSprites.getOriginY(24, 0) + (this.hudSprites.getHeight(25, 0) + this.hudSprites.getOriginY(25, 0))) / 2;
   }

   private void drawPanelBackground(Graphics var1, int var2) {
      if (this.hudSprites.frames[0].length > 0) {
         int var12 = this.getOffsetX();
         int var13 = this.getOffsetY();
         // The frame index cycles with the tenth-second counter, wrapping by the frame count of
         // set 22.
         this.hudSprites.draw(var1, 22, var2 % this.hudSprites.frames[22].length, var12, var13, 1);
      } else {
         int var3 = this.getOffsetX();
         int var4 = this.getOffsetY();
         int var5 = var3 + this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0);
         int var6 = var4 + this.hudSprites.getHeight(24, 0) + this.hudSprites.getOriginY(24, 0);
         int var7 = var3 + this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0);
         int var8 = var4 + this.hudSprites.getHeight(25, 0) + this.hudSprites.getOriginY(25, 0);
         // The fill reaches 3 pixels past the inner rectangle, then the border starts BORDER
         // further out.
         var5 -= 3;
         var6 -= 3;
         var7 += 3;
         var8 += 3;
         var1.setColor(1127202);
         var1.fillRect(var5, var6, var7 - var5, var8 - var6);
         var5 -= BORDER;
         var6 -= BORDER;
         var7 += BORDER;
         var8 += BORDER;
         int var9 = var7 - var5;
         int var10 = var8 - var6;
         var1.setColor(4222757);
         var1.fillRect(var5, var6, var9, BORDER);
         var1.fillRect(var5, var8 - BORDER, var9, BORDER);
         int var11 = BORDER / 4;
         var1.setColor(6728260);
         var1.fillRect(var5, var8 - BORDER, var9, var11);
         var1.setColor(3691804);
         var1.fillRect(var5, var6 + BORDER - var11, var9, var11);
         var1.setColor(4222757);
         var1.fillRect(var5, var6, BORDER, var10);
         var1.fillRect(var7 - BORDER, var6, BORDER, var10);
         var1.setColor(6728260);
         var1.fillRect(var5, var6, var9, var11);
         var1.setColor(3691804);
         var1.fillRect(var5, var8 - var11, var9, var11);
         // The animated sprite goes over the fills but under the final black outline.
         this.hudSprites.draw(var1, 22, var2 % this.hudSprites.frames[22].length, this.getOffsetX(), this.getOffsetY(), 1);
         var1.setColor(0);
         var1.drawRect(var5, var6, var9, var10);
      }
   }

   public final void render(Graphics var1, int var2) {
      // Animation counter in tenths of a second from the millisecond-style time.
      int var3 = this.time / 100;
      if (this.active && this.waitTicks <= 0) {
         // Triangle wave over a 1000-unit cycle: 0 at 0, peak 500 at 500, back to 0 at 1000.
         int var15 = this.pulseTime % 1000;
         int var13;
         if (var15 > 500) {
            var13 = 1000 - var15;
         } else {
            var13 = var15;
         }

         // Turns the wave into a pixel bob of up to one arrow height, e.g. 250 with height 8 gives
         // 4.
         var13 = var13 * this.hudSprites.getHeight(26, 0) / 500;
         int var4;
         int var5;
         int var6;
         int var10;
         int var11;
         if (this.useUpper) {
            this.drawPanelBackground(var1, var3);
            this.upperPanel.draw(var1, 0, 0);
            if (this.upperPanel.hasTopArrow()) {
               this.hudSprites.draw(var1, 26, 0, this.getOffsetX(), this.getOffsetY() + var13, 1);
            }

            if (this.upperPanel.hasBottomArrow()) {
               this.hudSprites.draw(var1, 27, 0, this.getOffsetX(), this.getOffsetY() - var13, 1);
            }
         } else {
            drawFrame(var1, 240 - 2 * this.margin, 320 - 2 * this.margin);
            this.lowerPanel.draw(var1, 0, 0);
            if (this.lowerPanel.hasTopArrow()) {
               if (this.effectSprites.frames[22].length > 0) {
                  var6 = this.effectSprites.getHeight(22, 0);
                  var5 = 240 - this.effectSprites.getWidth(24, 0) - this.effectSprites.getWidth(19, 0) - this.margin;
               } else {
                  var6 = BORDER;
                  var5 = 240 - BORDER - this.effectSprites.getWidth(19, 0) - this.margin;
               }

               var4 = this.effectSprites.getHeight(19, 0);
               // The up arrow sits under the top border and moves down as the wave rises.
               var4 = this.margin + var6 + var4 / 2 + var13;
               this.effectSprites.draw(var1, 19, 0, var5, var4, 0);
            }

            if (this.lowerPanel.hasBottomArrow()) {
               if (this.effectSprites.frames[21].length > 0) {
                  var10 = this.effectSprites.getHeight(21, 0);
                  var11 = 240 - this.effectSprites.getWidth(24, 0) - this.effectSprites.getWidth(19, 0) - this.margin;
               } else {
                  var10 = BORDER;
                  var11 = 240 - BORDER - this.effectSprites.getWidth(19, 0) - this.margin;
               }

               var4 = this.effectSprites.getHeight(20, 0);
               // The down arrow mirrors it above the bottom border, moving up by the same amount.
               var4 = 320 - this.margin - var10 - var4 / 2 - 1 - var13;
               this.effectSprites.draw(var1, 20, 0, var11, var4, 0);
            }

            GameCanvas.drawHint(var1, 0, -1, -1);
         }
      } else {
         int var14 = 0;
         int var8 = 0;
         int var9 = 0;
         int var12 = 0;
         int var17 = 0;
         int var7 = 0;
         int var16 = 0;
         int var18 = 0;
         // The status bar sinks out of sight as var2 goes 0 to 500; at 500 it sits one full
         // height below its resting place.
         if (this.hudSprites.frames[0].length > 0) {
            var16 = (240 - this.hudSprites.getWidth(0, 0)) / 2;
            var18 = 320 - this.hudSprites.getHeight(0, 0) * (500 - var2) / 500;
            this.hudSprites.draw(var1, 0, 0, var16, var18, 0);
         } else {
            var14 = this.hudSprites.getHeight(11, 0) + this.hudSprites.getOriginY(11, 0) + this.hudSprites.getHeight(11, var3);
            int var19 = var14 * 3 / 4;
            var18 = 320 - var14 * (500 - var2) / 500;
            var8 = var18 + (var14 - var19);
            var1.setColor(3376901);
            var1.fillRect(0, var18, 72, var14);
            var1.fillRect(72, var8, 168, var19);
            // getBarRect repeats this slide calculation so the fill lines up with these bands.
            int[] var20 = getBarRect(var2);
            var17 = var20[0];
            var7 = var20[1];
            var9 = var20[2];
            var12 = var20[3];
            var1.setColor(1850145);
            var1.fillRect(var17, var7, var9, var12);
            var1.setColor(0);
            var1.drawLine(0, var18 - 1, 72, var18 - 1);
            var1.drawLine(72, var18 - 1, 72, var8 - 1);
            var1.drawLine(72, var8 - 1, 240, var8 - 1);
            GameCanvas.drawHint(var1, -1, -1, 3);
         }

         int var21 = this.hudSprites.getOriginX(23, 0);
         this.hudSprites.draw(var1, 1, var3 % this.hudSprites.frames[1].length, var16, var18, 0);
         LoadingProgress var22 = this.canvas.getLoading();
         int var23;
         int var24;
         if (this.hudSprites.frames[2].length > 0) {
            var23 = this.hudSprites.getWidth(2, 0);
            // The clip reveals the bar sprite left to right in proportion to value/limit; a zero
            // limit throws.
            var1.setClip(this.hudSprites.getPivotX(2, 0) - var23 / 2 + var16, 0, var23 * var22.getValue() / var22.getLimit(), 320);
            this.hudSprites.draw(var1, 2, 0, var16, var18, 0);
            var1.setClip(0, 0, 240, 320);
         } else {
            var23 = this.hudSprites.getOriginX(1, 0) + this.hudSprites.getWidth(1, 0) + 1;
            // var14 is still 0 when set 0 has frames, but this branch only runs when set 2 is
            // empty.
            var24 = var18 + (var14 << 1) / 3;
            byte var25 = 48;
            byte var26 = 3;
            int var35 = var25 * var22.getValue() / var22.getLimit();
            var1.setColor(0);
            var1.fillRect(var23, var24 - 1, var25, var26);
            var1.setColor(16711680);
            var1.fillRect(var23, var24 - 1, var35, var26);
         }

         // The step picks sprite set 4 + step; set 11 beyond it, reached below, holds the matching
         // overlay.
         int var36 = 4 + var22.getStep();
         this.hudSprites.draw(var1, var36, 0, var16, var18, 0);
         PlayerStat var37;
         if ((var37 = this.canvas.getLoading().getWeapon()) != null && var37.isActive()) {
            if (this.hudSprites.frames[3].length > 0) {
               // The clip here hides the filled part from the left, so the bar shows the part
               // still missing.
               var1.setClip(this.hudSprites.getWidth(3, 0) + var16, 0, (var23 = this.hudSprites.getWidth(3, 0)) - var23 * var37.getFill() / var37.getMaxFill(), 320);
               this.hudSprites.draw(var1, 3, 0, var16, var18, 0);
               var1.setClip(0, 0, 240, 320);
            } else {
               var23 = var14 / 15;
               var24 = var9 - var23 * 2;
               int var38 = var24 - var24 * var37.getFill() / var37.getMaxFill();
               var1.setColor(7960709);
               var1.fillRect(var17 + var23, var7 + var23, var38, var12 - var23 * 2);
            }
         }

         int var10 = var36 + 11;
         if (this.hudSprites.frames[var10].length > 0) {
            this.hudSprites.draw(var1, var10, 0, var16, var18, 0);
            // An unarmed unit (var37 null) shows its shots left too: none.
            if (var37 == null || !var37.isActive()) {
               var18 += this.hudSprites.getOriginY(23, 0);
               GameCanvas.getFonts().drawText(var1, ("" + var22.getCurrent() + "/" + var22.getCapacity()).toCharArray(), var21, var18, 17);
            }
         }
      }

   }

   // Returns x, y, width and height of the bar area for the given slide-in progress.
   public static int[] getBarRect(int var0) {
      Resources var1;
      int var2 = (var1 = ResourceManager.getInstance().hudSprites).getOriginX(23, 0);
      int var3 = var1.getHeight(11, 0) + var1.getOriginY(11, 0) + var1.getHeight(11, 0);
      int var4 = var3 * 3 / 4;
      int var5 = 320 - var3 * (500 - var0) / 500;
      int var6 = var5 + (var3 - var4);
      int[] var7;
      (var7 = new int[4])[0] = var2 - 24;
      var7[1] = var6 + var3 / 10;
      var7[2] = 48;
      // Inset by a tenth of the lower band at the top and two tenths of its height overall.
      var7[3] = var4 - 2 * var4 / 10;
      return var7;
   }

   public final void drawCaption(Graphics var1) {
      this.drawPanelBackground(var1, this.time / 100);
      if (this.canvas.hudVisible) {
         int var2 = this.getOffsetX();
         int var3 = this.getOffsetY();
         int var4 = var2 + this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0);
         int var5 = var3 + this.hudSprites.getHeight(24, 0) + this.hudSprites.getOriginY(24, 0);
         int var6 = var2 + this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0);
         int var7 = var3 + this.hudSprites.getHeight(25, 0) + this.hudSprites.getOriginY(25, 0);
         // The caption is centred in the rectangle between frames 24 and 25.
         var2 = (var4 + var6) / 2;
         var3 = (var5 + var7) / 2;
         GameCanvas.getFonts().drawText(var1, this.canvas.caption, var2, var3, 3);
         GameCanvas.drawHint(var1, 0, -1, 1);
      }
   }

   public final void drawDivider(Graphics var1, int var2, int var3) {
      // Drawn one pixel shorter than requested.
      --var3;
      int var4 = this.getOffsetX();
      int var5 = var4 + this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0);
      int var6 = var4 + this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0);
      var1.setColor(0);
      // Two halves with swapped colours give the divider a raised look from the centre out.
      FrameDrawer.drawBevel(var1, var5, var2, (var6 - var5) / 2, var3, 6262293, 3430950);
      FrameDrawer.drawBevel(var1, var5 + (var6 - var5) / 2, var2, (var6 - var5) / 2, var3, 3430950, 6262293);
   }

   public final void drawArrows(Graphics var1) {
      int var2 = this.pulseTime % 1000;
      int var3;
      if (var2 > 500) {
         var3 = 1000 - var2;
      } else {
         var3 = var2;
      }

      var2 = var3 * this.hudSprites.getHeight(26, 0) / 500;
      var3 = this.getOffsetX();
      int var4 = this.getOffsetY();
      int var5 = var3 + this.hudSprites.getWidth(24, 0) + this.hudSprites.getOriginX(24, 0);
      int var6 = var3 + this.hudSprites.getWidth(25, 0) + this.hudSprites.getOriginX(25, 0);
      var3 = var4 + this.hudSprites.getHeight(24, 0) + this.hudSprites.getOriginY(24, 0);
      var4 += this.hudSprites.getHeight(25, 0) + this.hudSprites.getOriginY(25, 0);
      // Arrows are centred horizontally between the inner and outer panel edges and move apart as
      // the wave rises.
      var5 += (var6 - var5 - this.effectSprites.getWidth(19, 0)) / 2;
      this.effectSprites.draw(var1, 19, 0, var5, var3 - var2, 0);
      this.effectSprites.draw(var1, 20, 0, var5, var4 + var2, 0);
   }

   public final void fade(int var1, int var2) {
      Panel var10 = this.useUpper ? this.upperPanel : this.lowerPanel;
      // The fade level is stored times 1024 so it can carry a fraction between calls.
      var10.fadeLevel = Renderer.blend(var1, var10.getX(), var10.getY(), var10.getWidth(), var10.fadeLevel >> 10) << 10;
   }
}
