/*
 * Keeps up to ten string sets loaded from archive entries and draws text with the font that
 * selectFont put in Assets.currentFont. A string id packs the set into its upper 16 bits and the
 * index into its lower 16, so getString(0x1001A) reads set 1, index 26. Measuring and layout use
 * that font's widths: wrapText and countLines split text to a pixel width, and the drawLines
 * methods stack the resulting lines.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// string storage, font selection and text layout
public final class TextRenderer extends BaseCanvas {
	
	public static void loadStrings(final int entry, final int set) {
		DataArchive.readEntry(entry);
		final byte[] buf = new byte[5000];
		int pos = 0;
		final Vector v = new Vector();
		// Bytes before each '^' form one ISO-8859-1 string; bytes after the last '^' are not
		// stored. One string holds at most 5000 bytes, and a string whose decoding throws is
		// skipped, which shifts later indices down.
		for (int i = 0; i < DataArchive.bufferLength; ++i) {
			final int b = 0xFF & DataArchive.buffer[i];
			if (b == '^') {
				try {
					final String str = new String(buf, 0, pos, "ISO8859_1");
					v.addElement(str);
				} catch (Exception ex) {
				}
				pos = 0;
			} else {
				buf[pos++] = (byte) b;
			}
		}
		// Replaces any set already in this slot.
		strings[set] = new String[v.size()];
		v.copyInto(strings[set]);
	}

	public static void unloadStrings(final int set) {
		strings[set] = null;
		DebugConsole.collectGarbage();
	}

	public static String getString(final int i) {
		return strings[i >> 16][i & 0xFFFF];
	}

	public static void selectFont(final int id) {
		// Resets line spacing to 1 and style to plain, so callers must choose a style after
		// selecting the font.
		Assets.currentFont = Assets.fonts[id];
		Assets.currentFont.lineSpacing = 1;
		setFontStyle(0);
	}

	public static void setFontStyle(final int style) {
		Assets.currentFont.setStyle(style);
	}

	public static void drawStringById(final Graphics g, final int id,
			final int x, final int y, final int anchor) {
		drawString(g, getString(id), x, y, anchor);
	}

	public static void drawString(final Graphics g, final String str,
			final int x, final int y, final int anchor) {
		// Null and empty strings draw nothing.
		if (str == null || str.equals("")) {
			return;
		}
		if (Assets.currentFont != null) {
			Assets.currentFont.drawString(g, str, x, y, anchor);
		}
	}

	public static void drawLines(final Graphics g, final String[] lines,
			final int x, final int y, final int anchor, final int min,
			final int max) {
		int lineY = y;
		// Draws at most max lines starting at index min, stepping down by line height plus
		// spacing.
		for (int i = min; i < min + max && i < lines.length; ++i) {
			drawString(g, lines[i], x, lineY, anchor);
			lineY += getLineHeight() + getLineSpacing();
		}
	}

	public static void drawLines(final Graphics g, final String[] lines,
			final int x, final int y, final int anchor) {
		drawLines(g, lines, x, y, anchor, 0, lines.length);
	}

	public static int getLineHeight() {
		return Assets.currentFont.getHeight();
	}

	public static int getLineSpacing() {
		return Assets.currentFont.lineSpacing;
	}

	public static int getStringWidth(final String str) {
		if (str == null || str.equals("")) {
			return 0;
		}
		// measure leaves its result in the static Font.lastWidth, which is read straight after.
		Assets.currentFont.measure(str.getBytes());
		return Font.lastWidth;
	}

	public static int getMaxWidth(final String[] list) {
		int result = 0;
		for (int i = 0; i < list.length; ++i) {
			result = Math.max(result, getStringWidth(list[i]));
		}
		return result;
	}

	// build a 1:1 byte lookup table
	private static byte[] createIdentityMap() {
		final byte[] map = new byte[256];
		for (int i = 0; i < map.length; ++i) {
			map[i] = (byte) i;
		}
		return map;
	}

	// break text into lines no wider than maxWidth pixels
	public static String[] wrapText(final String str, final int maxWidth) {
		// pos marks the start of the current line and wordStart the start of the latest word. At a
		// space, an overflowing line is cut before its last word, or kept whole if it is one
		// over-wide word. Example: if "ab cd" fits but "ab cd efg" does not, the end of the string
		// emits "ab cd" and then "efg".
		final Vector lines = new Vector();
		int pos = 0;
		int wordStart = 0;

		// split at a space once the line gets too wide, and always at a newline;
		// the end of the string counts as a newline
		for (int i = 0; i <= str.length(); ++i) {
			char ch = '\n';
			if (i < str.length()) {
				ch = str.charAt(i);
			}
			if (ch == ' ') {
				if (getStringWidth(str.substring(pos, i)) > maxWidth) {
					if (wordStart <= pos) {
						lines.addElement(str.substring(pos, i));
						pos = i + 1;
					} else {
						lines.addElement(str.substring(pos, wordStart - 1));
						pos = wordStart;
					}
				}
				wordStart = i + 1;
			} else if (ch == '\n') {
				if (getStringWidth(str.substring(pos, i)) <= maxWidth
						|| wordStart <= pos) {
					lines.addElement(str.substring(pos, i));
					pos = i + 1;
				} else {
					lines.addElement(str.substring(pos, wordStart - 1));
					lines.addElement(str.substring(wordStart, i));
					pos = i + 1;
				}
				wordStart = i + 1;
			}
		}

		final String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}

	// count the number of lines a string needs at a given width
	public static int countLines(final String str, final int maxWidth) {
		// Follows wrapText step by step, so it returns wrapText(str, maxWidth).length without
		// building the strings.
		int pos = 0;
		int lines = 0;
		int wordStart = 0;
		for (int i = 0; i <= str.length(); ++i) {
			char ch = '\n';
			if (i < str.length()) {
				ch = str.charAt(i);
			}
			if (ch == ' ') {
				if (getStringWidth(str.substring(pos, i)) > maxWidth) {
					++lines;
					pos = wordStart <= pos ? i + 1 : wordStart;
				}
				wordStart = i + 1;
			} else if (ch == '\n') {
				if (getStringWidth(str.substring(pos, i)) <= maxWidth
						|| wordStart <= pos) {
					++lines;
				} else {
					lines += 2;
				}
				pos = i + 1;
				wordStart = i + 1;
			}
		}
		return lines;
	}

	public static void drawStringById(final Graphics g, final int id,
			final int x, final int y, final int maxWidth, final int anchor) {
		drawWrapped(g, getString(id), x, y, maxWidth, anchor);
	}

	public static void drawWrapped(final Graphics g, final String str,
			final int x, final int y, final int maxWidth, final int anchor) {
		final String[] lines = wrapText(str, maxWidth);
		drawLinesAligned(g, lines, x, y, anchor);
	}

	public static void drawLinesAligned(final Graphics g, final String[] lines,
			final int x, final int y, final int anchor) {
		for (int i = 0; i < lines.length; ++i) {
			int top = y;
			// Lines step by line height only, with no spacing. With VCENTER the block is centered
			// on y: three lines of height 10 start at y - 15 + 5 = y - 10. With BOTTOM the last
			// line sits at y. Each line still gets the full anchor.
			if ((anchor & Graphics.VCENTER) != 0) {
				top -= lines.length * getLineHeight() >> 1;
				top += getLineHeight() >> 1;
			} else if ((anchor & Graphics.BOTTOM) != 0) {
				top -= (lines.length - 1) * getLineHeight();
			}
			final int drawY = top + i * getLineHeight();
			drawString(g, lines[i], x, drawY, anchor);
		}
	}

	public static String replaceFirst(final String str, final String search,
			final String replace) {
		String res = str;
		// Only the first match is replaced; if search is absent, str is returned as it is.
		int index = str.indexOf(search);
		if (index != -1) {
			res = new StringBuffer().append(str.substring(0, index))
					.append(replace)
					.append(str.substring(index + search.length(), str.length()))
					.toString();
		}
		return res;
	}

	public static String[][] strings;
	
	public static int fontId;

	/**
	 * Maps each of the 256 byte values to itself.
	 */
	public static byte[] identityMap;

	static {
		// Ten slots, so set numbers in string ids run from 0 to 9.
		strings = new String[10][];
		fontId = -1;
		identityMap = createIdentityMap();
	}
}
