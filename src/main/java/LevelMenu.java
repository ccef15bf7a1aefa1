import javax.microedition.lcdui.Graphics;

public final class LevelMenu extends BaseCanvas {

	public static final int[] itemIcons = { -1, 0, 11, 12, 10, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, 13, 1, 4, 3, 2, 5, 9, 8, 7, 6 };
	private static int pageCount, pageIndex, pageCount2, scrollOffset;
	private static String[] pageLines;

	public static void reset() {
		Engine.reset();
		LevelMenu.pageIndex = 0;
		LevelMenu.scrollOffset = 0;
		LevelMenu.pageCount2 = (LevelMenu.pageCount == 0) ? 16 : 9;
		Loader.load();
	}

	public static void setWorld(final int world) {
		LevelMenu.pageCount = world;
		LevelMenu.pageIndex = 0;
		LevelMenu.scrollOffset = 0;
		LevelMenu.pageLines = null;
	}

	public static void enter() {
		Loader.unload();
	}

	public static void update() {
		if (Keys.pressed(2064)) {
			++LevelMenu.pageIndex;
			LevelMenu.scrollOffset = 0;
			if (LevelMenu.pageIndex == LevelMenu.pageCount2) {
				LevelMenu.pageIndex = 0;
			}
			LevelMenu.pageLines = null;
		}
		if (Keys.pressed(520)) {
			--LevelMenu.pageIndex;
			LevelMenu.scrollOffset = 0;
			if (LevelMenu.pageIndex == -1) {
				LevelMenu.pageIndex = LevelMenu.pageCount2 - 1;
			}
			LevelMenu.pageLines = null;
		}
		if (Keys.pressed(8196)) {
			++LevelMenu.scrollOffset;
		}
		if (Keys.pressed(130)) {
			--LevelMenu.scrollOffset;
			if (LevelMenu.scrollOffset < 0) {
				LevelMenu.scrollOffset = 0;
			}
		}
		render(screen);
		if (Keys.pressed(524288)) {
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
		HudRenderer.drawHeader(g, (LevelMenu.pageCount == 0) ? 134 : 135);
		final int pageId = (LevelMenu.pageCount == 0) ? 0 : 16;
		TextRenderer.selectFont(0);
		TextRenderer.setFontStyle(1);
		TextRenderer.drawStringById(g, 65536 + pageId + LevelMenu.pageIndex,
				120, 95, 17);
		int y2 = 115;
		int x = 232;
		final int size = Assets.icons.getSize(0);
		final int spacing = size + (size >> 1);
		final int y3 = size + spacing;
		final int id = LevelMenu.itemIcons[LevelMenu.pageIndex + pageId];
		if (id != -1) {
			final int md = size >> 1;
			switch (id) {
			case 13: {
				int y4 = 0;
				int itemSize = Assets.icons.getSize(0);
				final int itemSpace = itemSize >> 1;
				int x2 = 120 - (itemSize * 5 + itemSpace * 4) / 2;
				for (int i = 5; i < Tile.slotCount + 4; ++i) {
					Assets.tiles.draw(g, (i == 5) ? y4 : i, x2, 115, 0);
					x2 += itemSize + itemSpace;
				}
				break;
			}
			case 11: {
				int x2 = 120 - size * 6 / 2;
				Assets.icons.setVariant(0);
				Assets.icons.draw(g, 11, x2, 115, 0);
				x2 += size * 3;
				Assets.icons.setVariant(1);
				Assets.icons.draw(g, 13, x2, 115, 0);
				break;
			}
			case 0: {
				int x2 = 120 - (size * Tile.slotCount + md * (Tile.slotCount - 1)) / 2;
				for (int i = 0; i < Tile.slotCount; ++i) {
					final int slot = Tile.slotIds[i];
					Assets.icons.setVariant(slot);
					Assets.icons.draw(g, 0, x2, 115, 0);
					x2 += size + md;
				}
				break;
			}
			case 1: {
				int x2 = 120 - (size * Tile.slotCount + md * (Tile.slotCount - 1)) / 2;
				for (int i = 0; i < Tile.slotCount; ++i) {
					Assets.tiles.draw(g, i, x2, 115, 0);
					x2 += size + md;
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
				final int x2 = 120 - (size * 2 + md) / 2;
				Assets.tiles.draw(g, Tile.tileIds[2], x2, 115, 0);
				Assets.tiles.draw(g, Tile.tileIds[3], x2 + (size + md), 115, 0);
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
				Assets.icons.setVariant(0);
				int x2 = 120 - 6 * size / 2;
				Assets.icons.setVariant(0);
				Assets.icons.draw(g, 0, x2, 115, 0);
				x2 += size;
				Assets.icons.draw(g, 0, x2, 115, 0);
				Assets.icons.draw(g, 0, x2, 115 + size, 0);
				x2 += size;
				Assets.icons.draw(g, 11, x2, 115, 0);
				x2 += size + size;
				Assets.icons.draw(g, 0, x2, 115 + size, 0);
				x2 += size;
				Assets.icons.draw(g, 0, x2, 115, 0);
				Assets.icons.draw(g, 0, x2, 115 + size, 0);
				break;
			}
			}
			y2 = 147;
		}
		int anchor = 17;
		int x3 = 120;
		if (LevelMenu.pageIndex + pageId == 0) {
			anchor = 20;
			x3 = 4;
		} else if (LevelMenu.itemIcons[LevelMenu.pageIndex + pageId] == 11) {
			y2 = 115 + y3;
		} else if (LevelMenu.itemIcons[LevelMenu.pageIndex + pageId] == 12) {
			y2 = 115 + y3;
		} else if (LevelMenu.itemIcons[LevelMenu.pageIndex + pageId] == 10) {
			x3 = 40;
			y2 = 115;
			anchor = 20;
			x -= 36;
		}
		drawPageText(g, pageId, x, y2, anchor, x3, 277 - y2);
		TextRenderer.selectFont(0);
		TextRenderer.drawString(g, new StringBuffer().append(LevelMenu.pageIndex + 1)
				.append("/").append(LevelMenu.pageCount2)
				.toString(), 120, 287, 3);
		Assets.ui.draw(g, 4, 80, 287, 0);
		Assets.ui.draw(g, 5, 160, 287, 0);
		Cursor.draw(g, -1, -1, -1, 4);
	}

	private static void drawPageText(final Graphics g, final int pageId,
			final int x, int y, final int anchor, final int xoffset,
			final int maxHeight) {
		TextRenderer.setFontStyle(0);
		LevelMenu.pageLines = TextRenderer.wrapText(
				TextRenderer.getString(65562 + pageId + LevelMenu.pageIndex), x);
		final int lines = maxHeight
				/ (TextRenderer.getLineHeight() + TextRenderer.getLineSpacing());
		final int res = LevelMenu.pageLines.length - (lines - 2);
		LevelMenu.scrollOffset = Math.min(LevelMenu.scrollOffset, res);
		if (LevelMenu.pageLines.length > lines) {
			y += TextRenderer.getLineHeight() >> 1;
			if (LevelMenu.scrollOffset > 0
					&& LevelMenu.scrollOffset <= res) {
				Assets.ui.draw(g, 10, 120, y, 0);
			}
			y += TextRenderer.getLineSpacing() + TextRenderer.getLineHeight() >> 1;
			for (int i = 0; i < lines - 2
					&& LevelMenu.scrollOffset + i < LevelMenu.pageLines.length; ++i) {
				TextRenderer.drawString(g,
						LevelMenu.pageLines[LevelMenu.scrollOffset + i], xoffset,
						y, anchor);
				y += TextRenderer.getLineHeight()
						+ TextRenderer.getLineSpacing();
			}
			y += TextRenderer.getLineSpacing() + TextRenderer.getLineHeight() >> 1;
			if (LevelMenu.scrollOffset >= 0
					&& LevelMenu.scrollOffset < res) {
				Assets.ui.draw(g, 11, 120, y, 0);
			}
		} else {
			TextRenderer.drawLinesAligned(g, LevelMenu.pageLines, xoffset, y,
					anchor);
		}
	}
}
