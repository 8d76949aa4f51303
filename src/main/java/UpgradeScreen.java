/*
 * Runs an upgrade screen where the player moves through seven unit rows, spends gold on stat
 * upgrades and assigns pooled items to each unit's gear slots. A numeric mode drives it: 0 plays
 * sprite 29 forward as an intro, 1 moves the cursor, 2 confirms one stat purchase, 3 browses items
 * for a gear slot, 4 confirms leaving, and 5 plays sprite 29 backward before handing control back
 * to the host. update reads keys each tick, paint draws the current mode, and onPointer maps
 * touches onto the same transitions. resetGrid must run before any gear browsing, since it fills
 * the pool, grid and used arrays that nextValue, prevValue and isValueUnique work on. Sprite
 * positions are origins relative to the point (120, 160), and sprites with empty frame lists
 * switch drawing and hit tests to a drawn fallback layout.
 */
import javax.microedition.lcdui.Graphics;

public final class UpgradeScreen
{
	// sub-state
	private             int         mode;

	// interface state
	private             Roster      inventory;
	/**
	 * One row per unit and one column per gear slot, each holding an index into the inventory pool
	 * or -1 for an empty slot; the row width comes from unit 0's slot count.
	 */
	private             int[][]     grid;
	/**
	 * Parallel to the pool: true where a pool entry is assigned to some grid cell, so browsing
	 * skips that entry for every other slot.
	 */
	private             boolean[]   used;
	/**
	 * Selected unit, kept in 0 to 6 by moveUpRow and moveDownRow.
	 */
	private             int         row;
	/**
	 * Columns 0 to 2 are core stats, 3 to 7 weapon stats and 8 onward gear slots, so gear code
	 * indexes grid and gear with column - 8.
	 */
	private             int         column;
	/**
	 * Net count of browse steps since the item list opened: up subtracts one, down adds one, and
	 * cancel replays the opposite steps this many times.
	 */
	private             int         scroll;

	private GameCanvas host;
	/**
	 * Timer for sprite 29 in units of delta; paint shows frame countdown / 100, so it rises in
	 * mode 0 and falls in mode 5.
	 */
	private int countdown;
	
	private Resources itemSprites;
	/**
	 * Accumulated delta driving the item sprite animation at one frame per 200 units.
	 */
	private int frameTick;
	
	/**
	 * Accumulated delta driving the arrow animation and the arrows' pendulum swing.
	 */
	private int     totalTicks;
	
	// previous key states
	private boolean     prevRightSoftKey;
	/**
	 * A press acts only on the tick where the key goes from up to down.
	 */
	private boolean     prevLeft;
	private boolean     prevRight;
	private boolean     prevUp;
	private boolean     prevDown;
	
	/**
	 * Confirmation box shown in mode 4.
	 */
	private Panel panel;
	
	public UpgradeScreen(GameCanvas host, Roster inventory)
	{
		this.host = host;

		Resources res = ResourceManager.getInstance().selectionSprites;
		
		this.inventory = inventory;
		// A non-empty frame list for sprite 0 plays the intro; otherwise mode 1 starts at once
		// with countdown on the last frame of sprite 29. For example, 3 frames give 299, drawn as
		// frame 2, which is also where mode 5 later counts down from.
		if(res.frames[0].length > 0)
		{
			this.mode = 0;
		}
		else
		{
			this.mode = 1;
			countdown = res.frames[29].length * 100 - 1;
		}

		this.grid = new int[7][inventory.getUnit(0).getSlotCount()];
		
		itemSprites = ResourceManager.getInstance().itemSprites;
		
		int height = 160;
		panel = new Panel();
		panel.setup(GameCanvas.getFonts(), false, false);
		panel.setX(36);
		panel.setWidth(168);
		panel.setHeight(height);
		panel.setSpacing(3);
		panel.setText(GameCanvas.getFonts().getString(42));
		// The panel grows to fit its text plus the HUD frame and a 2-pixel margin on each side;
		// 160 is the minimum height.
		int contMin = panel.getContentHeight() + GameHud.getFrameSize() + 2 * 2;
		if(height < contMin)
		{
			height = contMin;
			panel.setHeight(height);
		}
		
		// center vertically
		panel.setY(160 - height / 2);
		panel.layout();
	}

	/**
	 * Each call appends every equipped item of all seven units to the pool and records its index
	 * in grid; empty slots get -1. The cursor returns to row 0, column 0.
	 */
	public final void resetGrid()
	{
		// clear the grid state
		row = 0;
		column = 0;

		// build the item pool and match existing equipment
		for(int i = 0; i < 7; ++i)
		{
			Item item;
			Unit unit = inventory.getUnit(i);

			for(int j = 0; j < inventory.getGearSlots().size(); ++j)
			{
				if((item = unit.getGear().get(j)) != null)
				{
					// The index is read before the add, so it is the position the item lands at; a
					// pool of 4 puts the next item at 4.
					grid[i][j] = inventory.getPool().size();
					inventory.getPool().add(item);
				}
				else
				{
					grid[i][j] = -1;
				}
			}
		}

		// catalog which items are in use
		this.used = new boolean[inventory.getPool().size()];
		// Every item just matched is marked used; entries already in the pool before this call
		// stay free.
		for(int r = 0; r < 7; ++r)
		{
			for(int c = 0; c < inventory.getGearSlots().size(); ++c)
			{
				if(grid[r][c] >= 0)
				{
					used[grid[r][c]] = true;
				}
			}
		}
	}

	/**
	 * Accepts the current cell's candidate for nextValue and prevValue. -1 (empty) always passes,
	 * which is what lets their loops end. A pool entry fails if another cell uses it, or if
	 * another gear slot of this unit already holds an item with the same id. The caller must clear
	 * used for the cell's old value first, or that value counts as taken.
	 */
	private boolean isValueUnique()
	{
		int j;
		Unit unit;

		if(grid[row][column - 8] < 0)
		{
			return true;
		}

		if(used[grid[row][column - 8]])
		{
			return false;
		}

		unit = inventory.getUnit(row);
		Item item = inventory.getPool().get(grid[row][column - 8]);
		for(j = 0; j < unit.getGear().size(); ++j)
		{
			if(j != column - 8)
			{
				Item other = unit.getGear().get(j);
				if(other != null && other.getId() == item.getId())
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Steps the current gear slot to the next acceptable pool index, wrapping from the end of the
	 * pool to -1 and from -1 to 0. It then marks that index used and equips the item on the unit.
	 * Example: with a pool of 3 and index 2 selected, the slot goes to -1 and is left empty.
	 */
	private void nextValue()
	{
		Unit unit;

		unit = inventory.getUnit(row);
		// The old index is freed first so it becomes selectable again, elsewhere or by this slot
		// after a full cycle.
		if(grid[row][column - 8] >= 0)
		{
			used[grid[row][column - 8]] = false;
		}

		do
		{
			++grid[row][column - 8];

			if(grid[row][column - 8] >= inventory.getPool().size())
			{
				grid[row][column - 8] = -1;
			}
		} while(!isValueUnique());

		if(grid[row][column - 8] >= 0)
		{
			used[grid[row][column - 8]] = true;
		}

		Item item = null;
		if(grid[row][column - 8] >= 0)
		{
			item = inventory.getPool().get(grid[row][column - 8]);
		}

		unit.setItem(column - 8, item);
	}

	/**
	 * Mirror of nextValue: -1 wraps to the last pool index and 0 goes to -1, so with a pool of 3
	 * the slot goes from -1 to 2.
	 */
	private void prevValue()
	{
		Unit unit;

		unit = inventory.getUnit(row);
		if(grid[row][column - 8] >= 0)
		{
			used[grid[row][column - 8]] = false;
		}

		do
		{
			--grid[row][column - 8];

			if(grid[row][column - 8] < -1)
			{
				grid[row][column - 8] = inventory.getPool().size() - 1;
			}
		} while(!isValueUnique());

		if(grid[row][column - 8] >= 0)
		{
			used[grid[row][column - 8]] = true;
		}

		Item item = null;
		if(grid[row][column - 8] >= 0)
		{
			item = inventory.getPool().get(grid[row][column - 8]);
		}

		unit.setItem(column - 8, item);
	}

	/**
	 * A stat upgrade is allowed only when the selected column is not locked, the unit's load is
	 * below the maximum, and its cost does not exceed the gold on hand; equal cost and gold is
	 * allowed.
	 */
	private boolean canBuyStat()
	{
		Unit unit;

		unit = inventory.getUnit(row);
		if(unit.isSlotLocked(column) || unit.getLoad() >= Unit.getMaxLoad() || unit.getCost() > inventory.getGold())
		{
			return false;
		}

		return true;
	}

	/**
	 * The list can open if the pool has any entry or the selected unit wears any gear, so a unit
	 * can still unequip when the pool is empty.
	 */
	private boolean hasItems()
	{
		int i;
		Unit unit;

		if(inventory.getPool().size() > 0)
		{
			return true;
		}

		unit = inventory.getUnit(row);
		for(i = 0; i < unit.getGear().size(); ++i)
		{
			if(unit.getGear().get(i) != null)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Advances the timers, samples the keys and runs one step of the current mode. The caller owns
	 * and passes the previous left soft key and select states, while this class keeps the others.
	 */
	public final void update(int delta, boolean prevLeftSoftKey, boolean prevSelect)
	{
		boolean rightSoftKey;
		boolean padLeft;
		boolean padRight;
		boolean padUp;
		boolean padDown;
		boolean leftSoftKey, select;
		Unit    unit;

		// retrieve the active resources
		Resources res = ResourceManager.getInstance().selectionSprites;

		// update the timer
		frameTick += delta;
		totalTicks += delta;

		// get the key state (bit masks of the key state)
		rightSoftKey = KeyState.isKeyDown(128);
		leftSoftKey = KeyState.isKeyDown(64);
		select = KeyState.isKeyDown(16);
		padLeft = KeyState.isKeyDown(4);
		padRight = KeyState.isKeyDown(8);
		padUp = KeyState.isKeyDown(1);
		padDown = KeyState.isKeyDown(2);

		// quick access to selected unit
		unit = inventory.getUnit(row);
		
		// Intro: countdown climbs until its frame index passes the last frame of sprite 29, then
		// clamps to that frame and hands over to cursor mode.
		if(mode == 0)
		{
			countdown += delta;
			if(countdown / 100 >= res.frames[29].length)
			{
				countdown = res.frames[29].length * 100 - 1;
				this.mode = 1;
			}
		}
		// move the cursor in inventory mode
		else if(mode == 1)
		{
			// move up/down
			if(padDown && !prevDown)
			{
				moveDownRow();
			}

			if(padUp && !prevUp)
			{
				moveUpRow();
			}

			// total number of selectable slots
			int slots = 8 + unit.getSlotCount();

			// move left/right
			if(padRight && !prevRight)
			{
				// For a unit with no weapon, stepping right from column 2 lands on 3 and jumps to
				// the first gear slot, 8; past the last gear slot it wraps to 0.
				++column;
				if(unit.getWeapon() == null && column >= 3 && column < 8)
				{
					// skip a weapon slot for people without guns
					column = 8;
				}

				if(column >= slots)
				{
					column = 0;
				}
			}
			if(padLeft && !prevLeft)
			{
				// For a weaponless unit, stepping left from gear slot 8 to 7 jumps back to stat 2;
				// below 0 it wraps to the last gear slot.
				--column;
				if(unit.getWeapon() == null && column >= 3 && column < 8)
				{
					// skip a weapon slot for people without guns
					column = 2;
				}

				if(column < 0)
				{
					column = slots - 1;
				}
			}

			// select key to make a choice
			if(select && !prevSelect)
			{
				enterSelect();
			}

			// left soft key to confirm and move on
			if(leftSoftKey && !prevLeftSoftKey)
			{
				// Leaving goes through a confirmation in mode 4 rather than finishing at once.
				mode = 4;
			}
		}
		// select from the inventory
		else if(mode == 3)
		{
			// move up/down
			if(padUp && !prevUp)
			{
				// select the next item in the list
				--scroll;
				// The remainder bounds scroll by the pool size plus one, the count of values a
				// slot can take (-1 and each index). Java's % keeps the sign, so -4 with a pool of
				// 2 becomes -1.
				scroll %= (inventory.getPool().size() + 1);
				nextValue();
			}

			if(padDown && !prevDown)
			{
				// select the previous item in the list
				++scroll;
				scroll %= (inventory.getPool().size() + 1);
				prevValue();
			}

			// right soft key to cancel
			if(rightSoftKey && !prevRightSoftKey)
			{
				// step back over the items browsed since the list opened
				if(scroll > 0)
				{
					// A positive scroll means prevValue ran that many more times, so calling
					// nextValue as often walks the slot back. Each step still passes through
					// isValueUnique and equips its result.
					for(int i = 0; i < scroll; ++i)
					{
						nextValue();
					}
					scroll = 0;
				}
				else
				{
					for(int i = 0; i < -scroll; ++i)
					{
						prevValue();
					}
					scroll = 0;
				}

				// exit out of selection mode
				mode = 1;
			}

			// select key to keep the browsed item
			if(select && !prevSelect)
			{
				// The browsed item is already equipped, so leaving the mode is all that is needed;
				// scroll is reset when the list next opens.
				mode = 1;
				
				KeyState.trigger(6, false);
			}
		}
		// confirm a purchase
		else if(mode == 2)
		{
			// soft key to confirm
			if(leftSoftKey && !prevLeftSoftKey)
			{
				// The price is read before applyUpgrade, so the gold taken is the cost paint
				// showed for this column.
				host.addGold(-unit.getCost(), false);
				unit.applyUpgrade(column);

				mode = 1;
			}
			else if(rightSoftKey && !prevRightSoftKey)
			{
				mode = 1;
			}
		}
		// confirm all the purchases
		else if(mode == 4)
		{
			// soft key to confirm
			if(leftSoftKey && !prevLeftSoftKey)
			{
				int i, j;

				// pull the items from the inventory
				for(i = 0; i < 7; ++i)
				{
					Item item;
					// Every item now worn by any unit leaves the pool, so only unassigned items
					// remain there.
					Unit cur = inventory.getUnit(i);

					for(j = 0; j < inventory.getGearSlots().size(); ++j)
					{
						if((item = cur.getGear().get(j)) != null)
						{
							inventory.getPool().remove(item);
						}
					}
				}

				// check how to exit
				if(res.frames[29].length > 1)
				{
					// With more than one frame of sprite 29, mode 5 plays it backward from the
					// current countdown before finishing; otherwise the host finishes at once.
					mode = 5;
				}
				else
				{
					host.finishUpgrades();
				}
			}
			else if(rightSoftKey && !prevRightSoftKey)
			{
				mode = 1;
			}
		}
		else if(mode == 5)
		{
			// finishUpgrades runs on each tick once countdown reaches zero or below.
			countdown -= delta;
			if(countdown <= 0)
			{
				host.finishUpgrades();
			}
		}

		// track previous key states for edge detection
		prevRightSoftKey = rightSoftKey;
		prevLeft  = padLeft;
		prevRight = padRight;
		prevUp    = padUp;
		prevDown  = padDown;
	}

	/**
	 * Draws one stat value at the origin of sprite 34 + index, relative to (120, cy). A selected
	 * slot gets a highlight and a locked slot gets a lock sprite. Sprites 61 and 60 give offsets
	 * relative to 34 for the highlight and the lock.
	 */
	private void drawSlot(Graphics g, int index, int value, boolean selected, int cy)
	{
		Resources res = ResourceManager.getInstance().selectionSprites;
		// display the value in the slot
		Unit unit = inventory.getUnit(row);
		int iy = cy + res.getOriginY(34 + index, 0);
		int ix = 120 + res.getOriginX(34 + index, 0);
		
		// width of a three-digit value
    	char[] s = new char[]
    	{
    		'9', '9', '9'
    	};
    	// The width of three digits plus 4 pixels sets both the fallback placement and the
    	// fallback highlight box.
    	int measured = GameCanvas.getFonts().measureText(s) + 4;
    	// Without a highlight sprite, stats 0 to 3 and 4 to 7 are placed in two fixed columns
    	// beside sprite 29 instead of at their own sprite origins.
    	if(res.frames[58].length == 0 && index < 8)
		{
			if(index < 4)
			{
				// left-align the text
				ix = 120 + res.getOriginX(29, 0) + res.getOriginX(29, 0) + measured / 2;
			}
			else
			{
				// right-align the text
				ix = 120 + res.getOriginX(29, 0) + res.getWidth(29, 0) + measured / 2;
			}
		}
		if(selected)
		{
			if(res.frames[58].length > 0)
			{
				res.draw(g, 58, 0, ix + res.getOriginX(61, 0) - res.getOriginX(34, 0), iy + res.getOriginY(61, 0) - res.getOriginY(34, 0), 0);
			}
			else
			{
				// draw but a pop-out box
				g.setColor(0xff0000);
				// The red box is one font line plus 4 pixels tall and starts 3 pixels above the
				// text; the black fill inset by 2 leaves a 2-pixel red border.
				int h = GameCanvas.getFonts().getFont().getHeight() + 4;
				g.fillRect(ix - measured / 2, iy - 3, measured, h);
				g.setColor(0x0);
				g.fillRect(ix - measured / 2 + 2, iy - 1, measured - 4, h - 4);
			}
		}
		
		// draw the stat value
		GameCanvas.getFonts().drawText(g, Integer.toString(value).toCharArray(), ix, iy, Graphics.TOP | Graphics.HCENTER);
		
		// draw the lock
		if(unit.isSlotLocked(index))
		{
			res.draw(g, 59, 0, ix + res.getOriginX(60, 0) - res.getOriginX(34, 0), iy + res.getOriginY(60, 0) - res.getOriginY(34, 0), 0);
		}
	}

	/**
	 * Draws the background and sprite 29 in every mode, then the mode's own content; mode 0 stops
	 * after sprite 29 and mode 5 draws nothing more.
	 */
	public final void paint(Graphics g)
	{
		int i;

		// retrieve the active resources
		Resources res = ResourceManager.getInstance().selectionSprites;

		// draw the background
		res.draw(g, 0, 0, 120, 160, 0);
		
    	// Fallback layout when sprite 0 has no frames: a solid fill over the 240 by 320 screen,
    	// with outlines around the portrait, sprite 29 and both gear slots.
    	if(res.frames[0].length == 0)
    	{
    		g.setColor(0x1c3b21);
    		g.fillRect(0, 0, 240, 320);

    		// frame it
    		int x = 120 + res.getOriginX(22, 0) - 2, y = 160 + res.getOriginY(22, 0) - 2;
    		int w = 240 - 2 * x - 1, h = 3 + res.getHeight(22, 0);
    		g.setColor(0x0);
    		g.drawRect(x, y, w, h);

    		g.drawRect(x, 160 + res.getOriginY(29, 0) - 5, w, 11 + res.getHeight(29, 0));

    		res.draw(g, 29, countdown / 100, 120, 160, 0);

    		for(i = 0; i < 2; ++i)
			{
				// Each gear slot spans from the origin of sprite 63 + i to that of 65 + i. The
				// outline is centred between them and made 1 pixel smaller to absorb drawRect's
				// extra pixel.
				int w2 = res.getOriginX(65 + i, 0) - res.getOriginX(63 + i, 0);
				int h2 = res.getOriginY(65 + i, 0) - res.getOriginY(63 + i, 0);
				g.drawRect(120 + (res.getOriginX(65 + i, 0) + res.getOriginX(63 + i, 0)) / 2 - w2 / 2, 160 + (res.getOriginY(65 + i, 0) + res.getOriginY(63 + i, 0)) / 2 - h2 / 2, w2 - 1, h2 - 1);
			}
    		
    		if(mode == 0)
    		{
    			return;
    		}
    	}
    	else
    	{
    		if(mode == 0)
    		{
    			res.draw(g, 29, countdown / 100, 120, 160, 0);
    			return;
    		}

    		// draw the top-level sprite
    		res.draw(g, 29, countdown / 100, 120, 160, 0);
    	}

		// render according to state
		if(mode == 1 || mode == 3)
		{
			int cx, cy, w, h, y, ofs;
			Unit unit = inventory.getUnit(row);

			// draw the selected portrait
			res.draw(g, 22 + row, 0, 120, 160, 0);

			// draw the name
			GameCanvas.getFonts().drawText(g, 57, 120, 160 + res.getOriginY(30, 0), Graphics.HCENTER);
			
			cx = 120 + res.getOriginX(32, 0);
			y = 160 + res.getOriginY(32, 0);
			
			// compute the pendulum location
			int loc = totalTicks % 1000;
			// This gives a triangle wave over 1000 ticks: loc rises from 0 to 500 and falls back,
			// so totalTicks of 1250 and of 1750 both give 250. ofs therefore swings the arrows
			// between 0 and the full width of sprite 47.
			if(loc > 500) loc = 1000 - loc;
			ofs = (res.getWidth(47, 0) * loc) / (500);
			if(res.frames[0].length == 0)
			{
				// In the fallback layout the name is placed from the header span and the portrait
				// width, and the arrows sit just outside the measured text.
				int sptW = res.getWidth(22 + row, 0);
				int hdrSpace = 240 - 2 * (120 + res.getOriginX(22, 0));
				cx = 120 + res.getOriginX(22, 0);
				cx += (hdrSpace - sptW) / 2 + sptW;
				
				GameCanvas.getFonts().drawText(g, 28 + row, cx, y, Graphics.HCENTER);
				
				// draw the arrows
				w = GameCanvas.getFonts().measureText(28 + row);
				res.draw(g, 47, totalTicks / 100, cx - w / 2 - ofs - res.getOriginX(47, 0) - res.getWidth(47, 0), 160, 0);
				res.draw(g, 46, totalTicks / 100, cx + w / 2 + ofs - res.getOriginX(46, 0) + 1, 160, 0);
			}
			else
			{
				GameCanvas.getFonts().drawText(g, 28 + row, cx, y, 0);
				// draw the arrows
				res.draw(g, 47, totalTicks / 100, 120 - ofs, 160, 0);
				res.draw(g, 46, totalTicks / 100, 120 + ofs, 160, 0);
			}
			
	    	if(res.frames[0].length == 0)
			{
				// Cash and cost go right of the portrait with a 2-pixel gap in the fallback
				// layout, or at sprite 33's origin otherwise.
				cx = 120 + res.getOriginX(22 + row, 0) + res.getWidth(22 + row, 0) + 2;
			}
			else
			{
				cx = 120 + res.getOriginX(33, 0);
			}
	    	cy = res.getOriginY(33, 0) + 160;
	    	
    		// draw the cash
			GameCanvas.getFonts().drawText(g, (new String(GameCanvas.getFonts().getString(58)) + " " + inventory.getGold()).toCharArray(), cx, cy, 0);
			
			// draw the cost (below the cash)
			cy += GameCanvas.getFonts().getFont().getHeight();
			// The cost line is hidden once the unit reaches its maximum load, the same limit
			// canBuyStat checks.
			if(unit.getLoad() < Unit.getMaxLoad())
			{
				GameCanvas.getFonts().drawText(g, (new String(GameCanvas.getFonts().getString(59)) + " " + unit.getCost()).toCharArray(), cx, cy, 0);
			}
			
			// draw the core stats on the slots
			cy = 160;
			// Stats are scaled for a short display: health and range by 10, and speed, power and
			// accuracy by 100.
			drawSlot(g, 0, inventory.getUnit(row).getHealth() / 10, column == 0, cy);
			drawSlot(g, 1, inventory.getUnit(row).getArmor(), column == 1, cy);
			drawSlot(g, 2, inventory.getUnit(row).getSpeed() / 100, column == 2, cy);

			// draw the projectile stats on the slots
			if(inventory.getUnit(row).getWeapon() != null)
			{
				// Fire rate is shown as 10000 divided by it, so a fire rate of 500 reads 20.
				drawSlot(g, 3, 10000 / inventory.getUnit(row).getWeapon().getFireRate(), column == 3, cy);
				drawSlot(g, 4, inventory.getUnit(row).getWeapon().getRange() / 10,   column == 4, cy);
				drawSlot(g, 5, inventory.getUnit(row).getWeapon().getPower() / 100,  column == 5, cy);
				drawSlot(g, 6, inventory.getUnit(row).getWeapon().getAccuracy() / 100, column == 6, cy);
				drawSlot(g, 7, inventory.getUnit(row).getWeapon().getCapacity(), column == 7, cy);
			}

			// display the allocated items
			for(i = 0; i < unit.getSlotCount(); ++i)
			{
				Item item = unit.getItem(i);

				// Slot i's box starts at the origin of sprite 63 + i; w and h come from the
				// distance between sprites 63 and 65 and are shared by every slot.
				cx = 120 + res.getOriginX(63 + i, 0);
				cy = 160 + res.getOriginY(63 + i, 0);
				w  = res.getOriginX(65, 0) - res.getOriginX(63, 0);
				h  = res.getOriginY(65, 0) - res.getOriginY(63, 0);
				
				if(column == i + 8)
				{
			    	if(res.frames[62].length > 0)
					{
						// it's selected
						res.draw(g, 62, 0, cx, cy, 0);
					}
					else
					{
						int x2 = (res.getOriginX(65 + i, 0) + res.getWidth(65 + i, 0) + res.getOriginX(63 + i, 0) + res.getWidth(63 + i, 0)) / 2 + 120;
						int y2 = (res.getOriginY(65 + i, 0) + res.getOriginY(63 + i, 0)) / 2 + 160;

						// draw but a pop-out box
						g.setColor(0xff0000);
						g.fillRect(x2 - w / 2, y2 - h / 2, w, h);
						g.setColor(0x0);
						g.fillRect(x2 - w / 2 + 2, y2 - h / 2 + 2, w - 4, h - 4);
					}
				}
				
				// display the item graphic if it's known
				if(item == null)
				{
					// Item sprite 20 stands for an empty slot, and a worn item uses sprite 10 plus
					// its id, advancing one frame per 200 units of frameTick.
					itemSprites.draw(g, 20, frameTick / 200, cx + w / 2, cy + h / 2, 0);
				}
				else
				{
					itemSprites.draw(g, 10 + item.getId(), frameTick / 200, cx + w / 2, cy + h / 2, 0);
				}
			}
			
			
			
			// While browsing, the arrow pairs 73/74, 75/76 and onward belong to the gear slot
			// being browsed.
			if(mode == 3)
			{
				// draw the scroll arrows
				res.draw(g, 73 + ((column - 8) << 1), totalTicks / 100, 120 - ofs, 160, 0);
				res.draw(g, 74 + ((column - 8) << 1), totalTicks / 100, 120 + ofs, 160, 0);

				GameCanvas.drawHint(g, -1, 7, 1);
			}
			else if(column < 8 && canBuyStat())
			{
				// The second hint appears only when select would do something: a buyable stat, or
				// a gear slot with items to browse.
				GameCanvas.drawHint(g, 0, 7, -1);
			}
			else if(column >= 8 && hasItems())
			{
				GameCanvas.drawHint(g, 0, 7, -1);
			}
			else
			{
				GameCanvas.drawHint(g, 0, -1, -1);
			}
		}
		else if(mode == 2)
		{
			// Shows string 115 over a frame sized by the panel's height.
			GameHud.drawFrame(g, 216, panel.getHeight());

			int cy = 160;

			GameCanvas.getFonts().drawText(g, GameCanvas.getFonts().getString(115), 120, cy, Graphics.HCENTER | Graphics.VCENTER);

			GameCanvas.drawHint(g, 0, -1, 1);
		}
		else if(mode == 4)
		{
			GameHud.drawFrame(g, 216, panel.getHeight());

			// draw the frame
			panel.draw(g, 0, 0);

			GameCanvas.drawHint(g, 0, -1, 1);
		}
	}

	/**
	 * Works only in modes 1 and 3 and tests regions in order: the bottom-centre select button, the
	 * list arrows while browsing, the row arrows, then the stat and gear slots. The first three
	 * need action 0, while a stat slot hit reselects on any action.
	 */
	public final void onPointer(int x, int y, int action)
	{
		Resources res;
		int i;
		
		if(mode == 1 || mode == 3)
		{
			res = ResourceManager.getInstance().selectionSprites;
			int w0 = res.getWidth(47, 0), h0 = res.getHeight(47, 0);
			int w1 = res.getWidth(46, 0), h1 = res.getHeight(46, 0);
	
			// look for the select key
			if(action == 0 && Math.abs(120 - x) < ResourceManager.getInstance().frameSprites.getWidth(7, 0) / 2 &&
										  	          y > 320 - ResourceManager.getInstance().frameSprites.getHeight(7, 0) - 10)
			{
				// A tap within half the width of frame sprite 7 from the centre, and no higher
				// than its height plus 10 pixels above the bottom, acts like the select key.
				if(mode == 1)
				{
					enterSelect();
				}
				else if(mode == 3)
				{
					mode = 1;
					KeyState.trigger(6, false);
				}
				
				return;
			}
			
			// handle the list selection...
			if(mode == 3 && action == 0)
			{
				int x0 = 120 + res.getOriginX(73 + ((column - 8) << 1), 0),   y0 = 160 + res.getOriginY(73 + ((column - 8) << 1), 0) + h0 / 2;
				int x1 = 120 + res.getOriginX(74 + ((column - 8) << 1), 0),   y1 = 160 + res.getOriginY(74 + ((column - 8) << 1), 0) + h1 / 2;
				
				// For the first gear slot, the up-arrow box is open to the left and the down-arrow
				// box extends two widths right. Other slots use a two-width box around the up
				// arrow and an open-right box for the down arrow.
				if((column - 8) == 0)
				{
					if(x < x0 + w0 && Math.abs(y - y0) < h0 * 3 / 2)
					{
						// next item
						--scroll;
						scroll %= (inventory.getPool().size() + 1);
						nextValue();
					}
					else if(x > x1 && x < x1 + 2 * w1 && Math.abs(y - y1) < 2 * h1)
					{
						// previous item
						++scroll;
						scroll %= (inventory.getPool().size() + 1);
						prevValue();
					}
				}
				else
				{
					if(x < x0 + w0 && x > x0 - w0 && Math.abs(y - y0) < h0 * 3 / 2)
					{
						// next item
						--scroll;
						scroll %= (inventory.getPool().size() + 1);
						nextValue();
					}
					else if(x > x1 && Math.abs(y - y1) < 2 * h1)
					{
						// previous item
						++scroll;
						scroll %= (inventory.getPool().size() + 1);
						prevValue();
					}
				}
			}
			
			// check the up/down arrows
			int x0 = 120 + res.getOriginX(47, 0) + w0 / 2, y0 = 160 + res.getOriginY(47, 0) + h0 / 2;
			int x1 = 120 + res.getOriginX(46, 0) + w1 / 2, y1 = 160 + res.getOriginY(46, 0) + h1 / 2;
			if(action == 0)
			{
				// Row arrows accept taps up to three widths and two heights from their centre. A
				// hit leaves browsing without walking back, so the browsed item stays equipped.
				if(Math.abs(x - x0) < w0 * 3 && Math.abs(y - y0) < 2 * h0)
				{
					// move up
					moveUpRow();
					
					// clear any outstanding transaction/selection
					mode = 1;
					
					return;
				}
				if(Math.abs(x - x1) < w1 * 3 && Math.abs(y - y1) < 2 * h1)
				{
					// move down
					moveDownRow();
					
					// clear any outstanding transaction/selection
					mode = 1;
					
					return;
				}
			}
			
			// Stat slot hit boxes follow drawSlot: with the highlight sprite they are centred on
			// it; otherwise the box is one font line plus 4 tall and 4/3 of that wide.
			if(res.frames[58].length > 0)
			{
				w0 = res.getWidth(58, 0);
				h0 = res.getHeight(58, 0);
				
				// compute the offsets by hand
				x0 = res.getOriginX(61, 0) - res.getOriginX(34, 0);
				y0 = res.getOriginY(61, 0) - res.getOriginY(34, 0);
			}
			else
			{
				h0 = GameCanvas.getFonts().getFont().getHeight() + 4;
				w0 = h0 * 4 / 3;
			}
			
			// iterate across the selection slots
			for(i = 0; i < 8; ++i)
			{
				// stop at the number of weapon slots if the unit has no weapon
				if(inventory.getUnit(row).getWeapon() == null && i >= 3)
				{
					// A weaponless unit only has the three core stat slots to tap.
					break;
				}					

		    	if(res.frames[58].length > 0)
				{
					// compute the offsets by hand
					x0 = 120 + res.getOriginX(34 + i, 0) + (w0 / 2) + res.getOriginX(61, 0) - res.getOriginX(34, 0);
					y0 = 160 + res.getOriginY(34 + i, 0) + (h0 / 2) + res.getOriginY(61, 0) - res.getOriginY(34, 0);
				}
				else
				{
					// corresponds to the stat slots...
					x0 = 120 + res.getOriginX(34 + i, 0);
					y0 = 160 + res.getOriginY(34 + i, 0) - 3 + (h0) / 2;
				}
				// The box reaches 1.5 widths to each side horizontally but only half a height
				// vertically.
				if(Math.abs(x - x0) < (w0 * 3) / 2 && Math.abs(y - y0) < h0 / 2)
				{
					// re-select the column
					column = i;
					mode = 1;
					break;
				}
			}
			
			// iterate thru the gear slots
			w0 = res.getOriginX(65, 0) - res.getOriginX(63, 0);
			h0 = res.getOriginY(65, 0) - res.getOriginY(63, 0);
			
			int x2, y2;
			for(i = 0; i < 2; ++i)
			{
				// check the coordinates
				x2 = 120 + res.getOriginX(63 + i, 0) + w0 / 2;
				y2 = 160 + res.getOriginY(63 + i, 0) + h0 / 2;
				
				if(Math.abs(x2 - x) < w0 / 2 && Math.abs(y2 - y) < h0 / 2)
				{
					// re-select the column
					column = 8 + i;
					// Any action on a gear slot selects it, but only action 0 opens the list.
					// Opening resets scroll, so a later cancel walks back from here.
					if(action == 0 && hasItems())
					{
						// open the menu
						mode = 3;
						scroll = 0;
					}

					break;
				}
			}
		}
	}
	
	/**
	 * Moves to the previous row, wrapping from 0 to 6 and skipping rows the host reports as not
	 * selectable, so at least one row must be selectable for the loop to end. If the new unit has
	 * no weapon, a weapon stat column is pulled back to 2.
	 */
	private void moveUpRow()
	{
		do
		{
			--row;
			if(row < 0)
			{
				row = 6;
			}
		}
		while(!host.isSelectable(row));

		// adjust for units without weaponry
		Unit unit = inventory.getUnit(row);
		if(unit.getWeapon() == null && column >= 3 && column < 8)
		{
			// skip a weapon slot for people without guns
			column = 2;
		}
	}
	
	/**
	 * Same as moveUpRow but moving down, wrapping from 6 to 0.
	 */
	private void moveDownRow()
	{
		do
		{
			++row;
			if(row >= 7)
			{
				row = 0;
			}
		}
		while(!host.isSelectable(row));
		
		Unit unit = inventory.getUnit(row);
		if(unit.getWeapon() == null && column >= 3 && column < 8)
		{
			// skip a weapon slot for people without guns
			column = 2;
		}
	}
	
	/**
	 * On a stat column, select asks for purchase confirmation only when canBuyStat passes. On a
	 * gear column it opens the item list only when hasItems passes, starting scroll at 0.
	 */
	private void enterSelect()
	{
		if(column < 8)
		{
			if(canBuyStat())
			{
				mode = 2;
			}
		}
		else if(hasItems())
		{
			mode = 3;
			scroll = 0;
		}
	}
}
