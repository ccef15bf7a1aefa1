import javax.microedition.lcdui.Graphics;

// a framed bar filled to value / max: from the bottom when taller than wide, else from the left
public final class BarRenderer {

    public static void drawBar(Graphics g, int x, int y, int width, int height, int fill, int frame, int value, int max) {
        g.setColor(frame);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(fill);
        if (height > width) {
            // A negative value draws an empty bar, and max must not be 0. Example: height 120,
            // value 50 of 100 fills 118 * 50 / 100 = 59 pixels.
            int filled = (height - 2) * Math.max(0, value) / max;
            g.fillRect(x + 1, y + height - 1 - filled, width - 2, filled);
        } else {
            g.fillRect(x + 1, y + 1, (width - 2) * Math.max(0, value) / max, height - 2);
        }
    }
}
