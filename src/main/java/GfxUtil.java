/*
 * Shared static drawing helpers: a save and restore stack for the Graphics clip rectangle, a
 * ranged random number, fixed-point trigonometry from a 5-degree table, RGB blending and a
 * full-screen fill. pushClip and popClip share clipDepth and clipStack, so they must be called in
 * matching pairs.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

// rendering utilities: random, clipping, colors, tables
public final class GfxUtil extends BaseCanvas {

	public static Random random = new Random();
	public static int clipDepth;
	/**
	 * Each saved clip takes four ints (x, y, width, height), so the stack holds eight nested
	 * saves.
	 */
	public static int[] clipStack = new int[32];
	// 1000 * cos of 0..90 degrees in 5-degree steps
	public static final int[] sinTable = { 1000, 996, 984, 965, 939, 906, 866,
			819, 766, 707, 642, 573, 500, 422, 342, 258, 173, 87, 0 };

	public static void pushClip(final Graphics g) {
		if (clipDepth + 4 > clipStack.length) {
			DebugConsole.log("CLIP STACK FULL!!!");
		}
		clipStack[clipDepth++] = g.getClipX();
		clipStack[clipDepth++] = g.getClipY();
		clipStack[clipDepth++] = g.getClipWidth();
		clipStack[clipDepth++] = g.getClipHeight();
	}

	public static void popClip(final Graphics g) {
		if (clipDepth - 4 < 0) {
			DebugConsole.log("CLIP STACK EMPTY!!!");
		}
		// Values come back in reverse push order; with a null Graphics the entry is still popped
		// but no clip is changed.
		final int h = clipStack[--clipDepth];
		final int w = clipStack[--clipDepth];
		final int y = clipStack[--clipDepth];
		final int x = clipStack[--clipDepth];
		if (g != null) {
			g.setClip(x, y, w, h);
		}
	}

	public static int randomRange(final int low, final int high) {
		// Subtracting Integer.MIN_VALUE as a long shifts nextInt into 0..4294967295, which is then
		// scaled to low..high. High is reached only for the top value. Example: low 0, high 10 and
		// nextInt 0 give 2147483648 * 10 / 4294967295 = 5.
		return (int) (low + (random.nextInt() - (long) Integer.MIN_VALUE) * (high - low) / 4294967295L);
	}

	public static String getVersion() {
		return BaseCanvas.midlet.getAppProperty("MIDlet-Version")
				.trim();
	}

	public static void fillBackground(final Graphics g, final int color) {
		g.setColor(color);
		g.fillRect(0, 0, 240, 297);
	}

	/**
	 * Looks up 1000 times the cosine of a at 5-degree resolution, with signs set by quadrant.
	 * Negative angles are wrapped first: -60 becomes 300, and (360 - 300) / 5 = 12 gives 500.
	 */
	public static int sin(final int a) {
		int i = a % 360;
		if (i < 0) {
			i += 360;
		}
		if (i < 90) {
			return sinTable[i / 5];
		}
		if (i < 180) {
			return -sinTable[(180 - i) / 5];
		}
		if (i < 270) {
			return -sinTable[(i - 180) / 5];
		}
		if (i < 360) {
			return sinTable[(360 - i) / 5];
		}
		return 1;
	}

	public static int cos(final int a) {
		// Adding 90 degrees gives -1000 times the sine of a: cos(30) looks up 120 and returns
		// -500.
		return sin(a + 90);
	}

	public static int blendColor(int c0, int c1, final int t) {
		int r0 = 0;
		int g0 = 0;
		int b0 = 0;
		int r1 = 0;
		int g1 = 0;
		int b1 = 0;
		r0 = (c0 & 0xFF0000) >> 16;
		g0 = (c0 & 0xFF00) >> 8;
		b0 = (c0 & 0xFF);
		r1 = (c1 & 0xFF0000) >> 16;
		g1 = (c1 & 0xFF00) >> 8;
		b1 = (c1 & 0xFF);
		// t is a percentage from c0 (t = 0) to c1 (t = 100). Example: black to 0xFF0000 at t 25
		// gives red 255 * 25 / 100 = 63, i.e. 0x3F0000. Bits above the low 24 are dropped.
		int r2 = (r0 * (100 - t) + r1 * t) / 100;
		int g2 = (g0 * (100 - t) + g1 * t) / 100;
		int b2 = (b0 * (100 - t) + b1 * t) / 100;
		if (r2 < 0) {
			r2 = 255;
		}
		if (g2 < 0) {
			g2 = 255;
		}
		if (b2 < 0) {
			b2 = 255;
		}
		if (r2 > 255) {
			r2 = 255;
		}
		if (g2 > 255) {
			g2 = 255;
		}
		if (b2 > 255) {
			b2 = 255;
		}
		return ((r2 << 16) | (g2 << 8)) | b2;
	}
}
