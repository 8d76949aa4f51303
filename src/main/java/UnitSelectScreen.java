import javax.microedition.lcdui.Graphics;

/**
 * Squad selection screen.
 * Allows selecting units for each squad slot and displaying their stats.
 */
public final class UnitSelectScreen {
	// Constants
	private static final int STATE_ANIM = 0;
	private static final int STATE_SELECT = 1;
	private static final int STATE_CONFIRM = 2;
	private static final int STATE_EXIT = 3;

	// References
	private GameCanvas ui;
	private Roster roster;
	private Panel panel;
	private Panel confirmPanel;

	// State
	private int state;
	private int scroll;
	private int time;
	private int selected;

	// Squad slots (7 max)
	private int[] slots = new int[7];

	// Input tracking
	private boolean prevRightSoftKey;
	private boolean prevUp;
	private boolean prevDown;
	private boolean prevBackKey;
	private boolean prevNextKey;

	// Panel scrolling
	private boolean scrolling;
	private int animDir = -1;
	private static int animTimer;

	/**
	 * Creates the unit selection screen.
	 */
	public UnitSelectScreen(GameCanvas ui, Roster roster) {
		this.ui = ui;
		Resources r = ResourceManager.getInstance().selectionSprites;
		this.roster = roster;

		// Start with the entry animation only if the sprite set is present
		if (r.frames[0].length > 0) {
			state = STATE_ANIM;
		} else {
			// Without the entry animation, scroll starts on the last frame of group 1. Frames
			// advance every 100 ms, so for 5 frames scroll is 499 and 499 / 100 = 4.
			scroll = r.frames[1].length * 100 - 1;
			state = STATE_SELECT;
		}

		// Create info panel
		panel = new Panel();
		panel.setup(GameCanvas.getFonts(), false, false);
		int x1 = r.getOriginX(5, 0) + 120;
		int y1 = r.getOriginY(5, 0) + 160;
		int x2 = r.getOriginX(6, 0) + 120;
		int y2 = r.getOriginY(6, 0) + 160;
		panel.setX(x1);
		panel.setY(y1);
		panel.setWidth(x2 - x1);
		panel.setHeight(y2 - y1);
		if (r.frames[0].length == 0) {
			panel.setLineCount(3);
		}

		// Create confirm dialog
		int height = 160;
		confirmPanel = new Panel();
		confirmPanel.setup(GameCanvas.getFonts(), false, false);
		confirmPanel.setX(36);
		confirmPanel.setY(80);
		confirmPanel.setWidth(168);
		confirmPanel.setHeight(160);
		confirmPanel.setLineCount(3);
		confirmPanel.setText(GameCanvas.getFonts().getString(43));
		// The dialog grows only when its text plus frame and padding exceeds 160 pixels, and is
		// then re-centred on y = 160, the middle of the 320-pixel screen.
		int h = confirmPanel.getContentHeight() + GameHud.getFrameSize() + 4;
		if (height < h) {
			height = h;
			confirmPanel.setHeight(height);
		}
		confirmPanel.setY(160 - height / 2);
		confirmPanel.layout();
	}

	//============================================
	// Slot Management
	//============================================

	/**
	 * Initializes squad slots from roster or defaults.
	 */
	public final void resetSlots(boolean readFromRoster) {
		if (readFromRoster) {
			// Read from roster
			int index = 0;
			for (int i = 0; i < 7; i++) {
				if (roster.isTaken(i)) {
					slots[index] = i;
					index++;
				}
			}
			int s = 0;
			// Fills the remaining slots with the lowest unlocked units not already taken, skipping
			// ids as it goes so no unit is repeated. If fewer free unlocked units exist than
			// slots, s runs past 6 and the loop depends entirely on what isTaken and isUnlocked
			// return for those ids.
			while (index < ui.getSlotCount()) {
				while (roster.isTaken(s) || !ui.isUnlocked(s)) {
					s++;
				}
				slots[index] = s;
				s++;
				index++;
			}
		} else {
			// Start with unit 0
			selected = 0;
			int u = 0;
			for (int i = 0; i < ui.getSlotCount(); i++) {
				while (!ui.isUnlocked(u)) {
					u++;
				}
				slots[i] = u;
				u++;
			}
		}
		// String ids 116 to 122 hold the descriptions for units 0 to 6, so the unit id is added to
		// that base.
		panel.setText(GameCanvas.getFonts().getString(116 + slots[selected]));
		refreshPanel();
	}

	/**
	 * Counts how many slots use a specific unit.
	 */
	private int countUsage(int unitId) {
		int count = 0;
		for (int i = 0; i < ui.getSlotCount(); i++) {
			if (slots[i] == unitId) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Selects next unit for current slot.
	 */
	private void nextUnit() {
		// Cycles upward with wraparound past 6 back to 0, skipping locked units and any unit
		// already used by another slot. The count is checked for > 1 because the current slot
		// itself holds the candidate. If no other unit qualifies, the loop comes back to the
		// slot's original unit.
		do {
			slots[selected]++;
			if (slots[selected] >= 7) {
				slots[selected] = 0;
			}
		} while (!ui.isUnlocked(slots[selected])
			|| countUsage(slots[selected]) > 1);
	}

	/**
	 * Selects previous unit for current slot.
	 */
	private void prevUnit() {
		// Mirror of nextUnit, wrapping from 0 down to 6, with the same skip rules.
		do {
			slots[selected]--;
			if (slots[selected] < 0) {
				slots[selected] = 6;
			}
		} while (!ui.isUnlocked(slots[selected])
			|| countUsage(slots[selected]) > 1);
	}

	//============================================
	// Update
	//============================================

	/**
	 * Updates input and state.
	 */
	public final void update(int dt, boolean prevLeftSoftKey, boolean prevSelect) {
		Resources r = ResourceManager.getInstance().selectionSprites;
		time += dt;
		boolean leftSoftKey = KeyState.isKeyDown(64);
		boolean rightSoftKey = KeyState.isKeyDown(128);
		boolean up = KeyState.isKeyDown(1);
		boolean down = KeyState.isKeyDown(2);
		boolean back = KeyState.isKeyDown(4);
		boolean next = KeyState.isKeyDown(8);
		boolean select = KeyState.isKeyDown(16);

		if (state == STATE_ANIM) {
			// Intro animation
			scroll += dt;
			// Once the frame index passes the last frame, scroll is clamped to the final frame.
			// STATE_EXIT later counts scroll back down to 0, which plays the same frames in
			// reverse.
			if (scroll / 100 >= r.frames[1].length) {
				scroll = r.frames[1].length * 100 - 1;
				state = STATE_SELECT;
			}
		} else if (state == STATE_SELECT) {
			// Unit selection
			if (next && !prevNextKey) {
				nextUnit();
				panel.setText(GameCanvas.getFonts().getString
					(116 + slots[selected]));
				refreshPanel();
			}
			if (back && !prevBackKey) {
				prevUnit();
				panel.setText(GameCanvas.getFonts().getString
					(116 + slots[selected]));
				refreshPanel();
			}
			if (down && !prevDown) {
				selected++;
				if (selected >= ui.getSlotCount()) {
					selected = 0;
				}
				panel.setText(GameCanvas.getFonts().getString
					(116 + slots[selected]));
				refreshPanel();
			}
			if (up && !prevUp) {
				selected--;
				if (selected < 0) {
					selected = ui.getSlotCount() - 1;
				}
				panel.setText(GameCanvas.getFonts().getString
					(116 + slots[selected]));
				refreshPanel();
			}
			// Left soft key and select edges are detected against the previous state passed in by
			// the caller. This method only tracks the right soft key, up, down, back and next itself.
			if (leftSoftKey && !prevLeftSoftKey || select && !prevSelect) {
				// Confirm selection
				for (int i = 0; i < 7; i++) {
					roster.setEnabled(i, countUsage(i) > 0);
				}
				roster.setCursor(slots[0], false);
				state = STATE_CONFIRM;
			}

			// Update panel scroll animation
			// While the description overflows, the panel scrolls at speed 10. It waits 3000 ms at
			// each end before reversing direction. animTimer is static, so it is shared by every
			// instance of this screen.
			if (scrolling) {
				if (animDir == 1) {
					if (!panel.hasTopArrow()) {
						animTimer += dt;
						if (animTimer >= 3000) {
							animTimer = 0;
							animDir = -1;
						}
					} else {
						panel.scrollUp(10, dt);
					}
				} else if (!panel.hasBottomArrow()) {
					animTimer += dt;
					if (animTimer >= 3000) {
						animTimer = 0;
						animDir = 1;
					}
				} else {
					panel.scrollDown(10, dt);
				}
			}
		} else if (state == STATE_CONFIRM) {
			// Confirm dialog
			if (leftSoftKey && !prevLeftSoftKey) {
				// The exit animation plays only when group 1 has more than one frame. Otherwise
				// the screen finishes immediately.
				if (r.frames[1].length > 1) {
					state = STATE_EXIT;
				} else {
					ui.onFinish();
				}
			} else if (rightSoftKey && !prevRightSoftKey) {
				state = STATE_SELECT;
			}
		} else if (state == STATE_EXIT) {
			// Exit animation
			scroll -= dt;
			if (scroll <= 0) {
				ui.onFinish();
			}
		}

		// Track input state
		prevRightSoftKey = rightSoftKey;
		prevUp = up;
		prevDown = down;
		prevBackKey = back;
		prevNextKey = next;
	}

	/**
	 * Refreshes panel scrolling state.
	 */
	private void refreshPanel() {
		scrolling = panel.getContentHeight() > panel.getHeight();
		// Any text change restarts the panel from the top, moving downward.
		panel.scrollOffset = 0;
		animDir = -1;
	}

	//============================================
	// Rendering
	//============================================

	/**
	 * Draws a formatted number from sprite data.
	 */
	private static void drawNumber(Graphics g,
			int spriteId, int value, int alignment) {
		Resources r = ResourceManager.getInstance().selectionSprites;
		int x = r.getOriginX(spriteId, 0, 0)
			+ r.getPivotX(spriteId, 0) + 120;
		int y = r.getOriginY(spriteId, 0, 0)
			+ r.getPivotY(spriteId, 0) + 160;
		GameCanvas.getFonts().drawText
			(g, Integer.toString(value).toCharArray(), x, y, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Renders the squad selection screen.
	 */
	public final void render(Graphics g) {
		Resources r = ResourceManager.getInstance().selectionSprites;

		// Background
		r.draw(g, 0, 0, 120, 160, 0);
		// When sprite group 0 is empty, a solid colour fill replaces the background. The block
		// below then draws outline frames around the header, info panel and slot rows.
		if (r.frames[0].length == 0) {
			g.setColor(0x1C3B21);
			g.fillRect(0, 0, 240, 320);
		}

		r.draw(g, 1, scroll / 100, 120, 160, 0);

		// Draw frame rectangles for fallback mode
		if (r.frames[0].length == 0) {
			int x = r.getOriginX(15, 0, 0)
				+ r.getPivotX(15, 0) + 120 - 4;
			int y = r.getOriginY(15, 0, 0)
				+ r.getPivotY(15, 0) + 160 - 4;
			int w = 240 - x * 2;
			int h = r.getHeight(15, 0) + 7;
			g.setColor(0x000000);
			g.drawRect(x, y, w, h);
			g.drawRect(x, panel.getY() - 4, w, panel.getHeight() + 7);
			g.drawRect(x, r.getOriginY(2, 0, 0)
				+ r.getPivotY(2, 0) + 160 - 3 - 1,
				w, GameCanvas.getFonts().getFont().getHeight() + 5);
			g.drawRect(x, r.getOriginY(3, 0, 0)
				+ r.getPivotY(3, 0) + 160 - 3 - 1,
				w, GameCanvas.getFonts().getFont().getHeight() + 5);
		}

		// Draw slot headers
		if (state == STATE_SELECT) {
			int i;
			if (r.frames[0].length == 0) {
				i = slots[selected];
				int y = r.getOriginY(2, 0, 0)
					+ r.getPivotY(2, 0) + 160;
				GameCanvas.getFonts().drawText(g,
					(new StringBuffer()).append(
					new String(GameCanvas.getFonts().getString(41)))
					.append(" ").append(selected + 1)
					.toString().toCharArray(),
					120, y, Graphics.HCENTER);
				y = r.getOriginY(3, 0, 0)
					+ r.getPivotY(3, 0) + 160;
				GameCanvas.getFonts().drawText
					(g, i + 28, 120, y, Graphics.HCENTER);
			}
			if (r.frames[0].length > 0) {
				int x = r.getOriginX(2, 0, 0)
					+ r.getPivotX(2, 0) + 120;
				int y = r.getOriginY(2, 0, 0)
					+ r.getPivotY(2, 0) + 160;
				GameCanvas.getFonts().drawText(g,
					(new StringBuffer()).append(
					new String(GameCanvas.getFonts().getString(41)))
					.append(" ").append(selected + 1)
					.toString().toCharArray(),
					x, y, 0);
			}
			i = slots[selected];
			if (r.frames[0].length > 0) {
				int x = r.getOriginX(3, 0, 0)
					+ r.getPivotX(3, 0) + 120;
				int y = r.getOriginY(3, 0, 0)
					+ r.getPivotY(3, 0) + 160;
				GameCanvas.getFonts().drawText(g, i + 28, x, y, 0);
			}
			r.draw(g, i + 15, 0, 120, 160, 0);

			// Draw stats
			drawNumber(g, 7,
					roster.getUnit(i).getDefense() / 10, 0);
			drawNumber(g, 8,
					roster.getUnit(i).getMobility(), 0);
			drawNumber(g, 9,
					roster.getUnit(i).getPrice() / 100, 0);
			if (roster.getUnit(i).getWeapon() != null) {
				// The displayed value is 10000 / fireRate, so a fire rate of 500 shows 20. A fire
				// rate of 0 would throw ArithmeticException.
				drawNumber(g, 10,
						10000 / roster.getUnit(i).getWeapon().getFireRate(), 0);
				drawNumber(g, 11,
						roster.getUnit(i).getWeapon().getPower() / 10, 0);
				drawNumber(g, 12,
						roster.getUnit(i).getWeapon().getSpeed() / 100, 0);
				drawNumber(g, 13,
						roster.getUnit(i).getWeapon().getRange() / 100, 0);
				drawNumber(g, 14,
						roster.getUnit(i).getWeapon().getAccuracy(), 0);
			}

			// Draw info panel
			panel.draw(g, 0, 0);

			// Draw unit selection arrows
			int offset;
			// A triangle wave with a 1000 ms period: loopTime rises from 0 to 500 and falls back,
			// so the arrows move out by up to one sprite width and return.
			int loopTime = time % 1000;
			if (loopTime > 500) {
				loopTime = 1000 - loopTime;
			}
			offset = loopTime * r.getWidth(43, 0) / 500;
			if (r.frames[0].length == 0) {
				// In fallback mode the left and right arrows are placed just outside the width of
				// the unit's icon text, with 2 pixels of padding on each side.
				int x = GameCanvas.getFonts().measureText(i + 28) + 4;
				r.draw(g, 43, time / 100,
					120 - x / 2 - offset
					- r.getOriginX(43, 0)
					- r.getWidth(43, 0), 160, 0);
				r.draw(g, 42, time / 100,
					120 + x / 2 + offset
					- r.getOriginX(42, 0), 160, 0);
			} else {
				r.draw(g, 43, time / 100, 120 - offset, 160, 0);
				r.draw(g, 42, time / 100, offset + 120, 160, 0);
			}

			// Draw slot navigation arrows
			offset = (loopTime - 250)
				* r.getWidth(43, 0) / 500;
			r.draw(g, 44, time / 100, 120, 160 - offset, 0);
			r.draw(g, 45, time / 100, 120, offset + 160, 0);

			// Soft keys
			GameCanvas.drawHint(g, 0, -1, -1);
		} else if (state == STATE_CONFIRM) {
			// Confirm dialog
			GameHud.drawFrame(g, 216, 160);
			confirmPanel.draw(g, 0, 0);
			GameCanvas.drawHint(g, 0, -1, 1);
		}
	}

	//============================================
	// Pointer Events
	//============================================

	/**
	 * Handles pointer input.
	 */
	public final void onPointer(int x, int y, int type) {
		// Pointer input acts only on press events (type 0) while selecting.
		if (state == STATE_SELECT && type == 0) {
			Resources r = ResourceManager.getInstance().selectionSprites;
			int w = r.getWidth(43, 0);
			int h = r.getHeight(43, 0);
			int x1 = 120 + r.getOriginX(43, 0) + w * 3;
			int y1 = 160 + r.getOriginY(43, 0);
			w = r.getWidth(42, 0);
			int x2 = 120 + r.getOriginX(42, 0) - (w << 1);
			w = r.getWidth(44, 0);
			int h2 = r.getHeight(44, 0);
			int x3 = 120 + r.getOriginX(44, 0) - (w << 1);
			int y3 = 160 + r.getOriginY(44, 0);
			w = r.getWidth(45, 0);
			int x4 = 120 + r.getOriginX(45, 0) + w * 3;

			// The tap band around the horizontal arrows extends from a quarter of the arrow height
			// above the arrow to twice its height below. Within that band, taps left of x1 pick
			// the previous unit and taps right of x2 pick the next one. Taps between them are
			// ignored.
			if (y > y1 - h / 4 && y < y1 + (h << 1)) {
				if (x < x1) {
					prevUnit();
				} else if (x > x2) {
					nextUnit();
				} else {
					return;
				}
				panel.setText(GameCanvas.getFonts().getString
					(116 + slots[selected]));
				refreshPanel();
			} else if (y > y3 - (h2 << 1) && y < y3 + h2 * 3) {
				if (x > x3) {
					selected--;
					if (selected < 0) {
						selected = ui.getSlotCount() - 1;
					}
				} else if (x < x4) {
					selected++;
					if (selected >= ui.getSlotCount()) {
						selected = 0;
					}
				} else {
					return;
				}
				panel.setText(GameCanvas.getFonts().getString
					(116 + slots[selected]));
				refreshPanel();
			}
		}
	}
}
