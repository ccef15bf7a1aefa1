/*
 * Shows paged help for one of two worlds: a title, an optional picture built from game icons and
 * tiles, and a wrapped body that scrolls when it does not fit. setWorld picks the world and clears
 * the position, and reset sets the page count from that world. update reads the page and scroll
 * keys, redraws the whole screen on every call and leaves on the back key. render draws the frame
 * and the picture, then hands the body to drawPageText, which rewraps the page string and caps
 * scrollOffset.
 */
import javax.microedition.lcdui.Graphics;

public final class LevelMenu extends BaseCanvas {

	/**
	 * Indexed by pageIndex plus 16 for world 1. -1 means no picture; any other value selects a
	 * layout case in render.
	 */
	public static final int[] itemIcons = { -1, 0, 11, 12, 10, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, 13, 1, 4, 3, 2, 5, 9, 8, 7, 6 };
	/**
	 * pageIndex wraps within 0..pageCount-1; scrollOffset is the first body line shown.
	 */
	private static int world, pageIndex, pageCount, scrollOffset;
	private static String[] pageLines;

	public static void reset() {
		Engine.reset();
		pageIndex = 0;
		scrollOffset = 0;
		// World 0 has 16 pages and any other world has 9; this reads world, so setWorld must come
		// first.
		pageCount = (world == 0) ? 16 : 9;
		Loader.load();
	}

	public static void setWorld(final int world) {
		LevelMenu.world = world;
		pageIndex = 0;
		scrollOffset = 0;
		pageLines = null;
	}

	public static void enter() {
		Loader.unload();
	}

	public static void update() {
		// Each mask joins two keys, so either key turns the page.
		if (Keys.pressed(0x810)) {
			++pageIndex;
			scrollOffset = 0;
			if (pageIndex == pageCount) {
				pageIndex = 0;
			}
			pageLines = null;
		}
		if (Keys.pressed(0x208)) {
			--pageIndex;
			scrollOffset = 0;
			if (pageIndex == -1) {
				pageIndex = pageCount - 1;
			}
			pageLines = null;
		}
		if (Keys.pressed(0x2004)) {
			++scrollOffset;
		}
		// Only the lower bound is enforced here; drawPageText caps the upper bound when it next
		// renders.
		if (Keys.pressed(0x82)) {
			--scrollOffset;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
		}
		render(screen);
		// After the pop, the new top of MenuStack.history decides which screen to return to.
		if (Keys.pressed(0x80000)) {
			MenuStack.pop();
			if (MenuStack.history[MenuStack.top] == 10) {
				Navigator.switchTo(3, false);
			} else if (MenuStack.history[MenuStack.top] == 17) {
				Navigator.switchTo(16, false);
			} else {
				Engine.back();
			}
		}
	}

	private static void render(final Graphics g) {
		HudRenderer.drawBackdrop(g);
		HudRenderer.drawPanel(g);
		HudRenderer.drawHeader(g, (world == 0) ? 134 : 135);
		final int pageId = (world == 0) ? 0 : 16;
		TextRenderer.selectFont(0);
		TextRenderer.setFontStyle(1);
		// The id puts set 1 in its high 16 bits (see getString), so the title is string pageId +
		// pageIndex: world 1, page 2 is string 18. Anchor 17 is TOP|HCENTER.
		TextRenderer.drawStringById(g, 0x10000 + pageId + pageIndex,
				120, 95, 17);
		int textY = 115;
		int textWidth = 232;
		final int size = Assets.icons.getSize(0);
		final int spacing = size + (size >> 1);
		// iconsHeight is 2.5 icon sizes: with size 16, spacing is 24 and iconsHeight 40, so
		// layouts 11 and 12 start the text at y 155.
		final int iconsHeight = size + spacing;
		final int id = itemIcons[pageIndex + pageId];
		if (id != -1) {
			final int md = size >> 1;
			switch (id) {
			case 13: {
				int itemSize = Assets.icons.getSize(0);
				final int itemSpace = itemSize >> 1;
				int iconX = 120 - (itemSize * 5 + itemSpace * 4) / 2;
				// The centering allows room for five icons. The first one drawn is tile 0, then
				// tiles 6 upward.
				for (int i = 5; i < Tile.slotCount + 4; ++i) {
					Assets.tiles.draw(g, (i == 5) ? 0 : i, iconX, 115, 0);
					iconX += itemSize + itemSpace;
				}
				break;
			}
			case 11: {
				int iconX = 120 - size * 6 / 2;
				Assets.icons.setVariant(0);
				Assets.icons.draw(g, 11, iconX, 115, 0);
				iconX += size * 3;
				Assets.icons.setVariant(1);
				Assets.icons.draw(g, 13, iconX, 115, 0);
				break;
			}
			case 0: {
				// Centers slotCount icons with half-size gaps: size 16 and four slots span 64 + 24
				// = 88, so the first icon sits at x 76.
				int iconX = 120 - (size * Tile.slotCount + md * (Tile.slotCount - 1)) / 2;
				for (int i = 0; i < Tile.slotCount; ++i) {
					final int slot = Tile.slotIds[i];
					Assets.icons.setVariant(slot);
					Assets.icons.draw(g, 0, iconX, 115, 0);
					iconX += size + md;
				}
				break;
			}
			case 1: {
				int iconX = 120 - (size * Tile.slotCount + md * (Tile.slotCount - 1)) / 2;
				for (int i = 0; i < Tile.slotCount; ++i) {
					Assets.tiles.draw(g, i, iconX, 115, 0);
					iconX += size + md;
				}
				break;
			}
			case 2:
			case 4:
			case 6:
			case 7: {
				int frame = 5;
				if (id == 4) {
					frame = 4;
				} else if (id == 7) {
					frame = 7;
				} else if (id == 6) {
					frame = 6;
				}
				Assets.tiles.draw(g, Tile.tileIds[frame], 120 - md, 115, 0);
				break;
			}
			case 3: {
				final int iconX = 120 - (size * 2 + md) / 2;
				Assets.tiles.draw(g, Tile.tileIds[2], iconX, 115, 0);
				Assets.tiles.draw(g, Tile.tileIds[3], iconX + (size + md), 115, 0);
				break;
			}
			case 5: {
				Assets.markers.draw(g, 3, 120 - md, 115, 0);
				break;
			}
			case 8: {
				Assets.symbols.draw(g, 3, 120 - md, 115, 0);
				break;
			}
			case 9: {
				Assets.badges.draw(g, 3, 120 - md, 115, 0);
				break;
			}
			case 10: {
				Assets.banner.draw(g, 0, 4, 115, 0);
				break;
			}
			case 12: {
				int iconX = 120 - 6 * size / 2;
				Assets.icons.setVariant(0);
				Assets.icons.draw(g, 0, iconX, 115, 0);
				iconX += size;
				Assets.icons.draw(g, 0, iconX, 115, 0);
				Assets.icons.draw(g, 0, iconX, 115 + size, 0);
				iconX += size;
				Assets.icons.draw(g, 11, iconX, 115, 0);
				iconX += size + size;
				Assets.icons.draw(g, 0, iconX, 115 + size, 0);
				iconX += size;
				Assets.icons.draw(g, 0, iconX, 115, 0);
				Assets.icons.draw(g, 0, iconX, 115 + size, 0);
				break;
			}
			}
			// Any picture moves the body text down to y 147 unless a branch below overrides it.
			textY = 147;
		}
		int anchor = 17;
		int textX = 120;
		// The first page of world 0 is left-aligned at x 4 (anchor 20, TOP|LEFT). Layout 10 starts
		// text at x 40 beside the banner and narrows it by 36 pixels.
		if (pageIndex + pageId == 0) {
			anchor = 20;
			textX = 4;
		} else if (itemIcons[pageIndex + pageId] == 11) {
			textY = 115 + iconsHeight;
		} else if (itemIcons[pageIndex + pageId] == 12) {
			textY = 115 + iconsHeight;
		} else if (itemIcons[pageIndex + pageId] == 10) {
			textX = 40;
			textY = 115;
			anchor = 20;
			textWidth -= 36;
		}
		// A height of 277 - textY keeps the body above the counter and arrows at y 287.
		drawPageText(g, pageId, textWidth, textY, anchor, textX, 277 - textY);
		TextRenderer.selectFont(0);
		TextRenderer.drawString(g, new StringBuffer().append(pageIndex + 1)
				.append("/").append(pageCount)
				.toString(), 120, 287, 3);
		Assets.ui.draw(g, 4, 80, 287, 0);
		Assets.ui.draw(g, 5, 160, 287, 0);
		Cursor.draw(g, -1, -1, -1, 4);
	}

	private static void drawPageText(final Graphics g, final int pageId,
			final int maxWidth, int y, final int anchor, final int xoffset,
			final int maxHeight) {
		TextRenderer.setFontStyle(0);
		// Body strings follow the titles from index 26 in set 1, so world 1, page 2 uses index 44.
		// The text is wrapped again on every render.
		pageLines = TextRenderer.wrapText(
				TextRenderer.getString(0x1001A + pageId + pageIndex), maxWidth);
		// lines is how many text rows fit. On overflow, two rows are kept for the arrows, so lines
		// - 2 are shown and maxScroll is the offset that shows the last line. Example: height 130,
		// line height 12 and spacing 1 give 10 rows; 15 wrapped lines then give an 8-row window
		// and maxScroll 7.
		final int lines = maxHeight
				/ (TextRenderer.getLineHeight() + TextRenderer.getLineSpacing());
		final int maxScroll = pageLines.length - (lines - 2);
		scrollOffset = Math.min(scrollOffset, maxScroll);
		if (pageLines.length > lines) {
			y += TextRenderer.getLineHeight() >> 1;
			if (scrollOffset > 0
					&& scrollOffset <= maxScroll) {
				// The up arrow appears only once the text has been scrolled.
				Assets.ui.draw(g, 10, 120, y, 0);
			}
			// + binds before >>, so this moves down half of one full line pitch.
			y += TextRenderer.getLineSpacing() + TextRenderer.getLineHeight() >> 1;
			for (int i = 0; i < lines - 2
					&& scrollOffset + i < pageLines.length; ++i) {
				TextRenderer.drawString(g,
						pageLines[scrollOffset + i], xoffset,
						y, anchor);
				y += TextRenderer.getLineHeight()
						+ TextRenderer.getLineSpacing();
			}
			y += TextRenderer.getLineSpacing() + TextRenderer.getLineHeight() >> 1;
			if (scrollOffset >= 0
					&& scrollOffset < maxScroll) {
				// The down arrow appears while lines remain below the window.
				Assets.ui.draw(g, 11, 120, y, 0);
			}
		} else {
			TextRenderer.drawLinesAligned(g, pageLines, xoffset, y,
					anchor);
		}
	}
}
