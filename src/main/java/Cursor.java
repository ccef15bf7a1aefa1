import javax.microedition.lcdui.Graphics;

// style 0: a menu line's bar; style 1: the blinking frame of a block on the board; a negative width draws nothing
public final class Cursor extends BaseCanvas {

    public static void draw(Graphics g, int x, int y, int width, int style) {
        if (width < 0) {
            return;
        }
        if (style == 0) {
            g.setColor(0x3050C0);
            g.fillRect(x, y, width, TextRenderer.getLineHeight() + 4);
        } else if (frameCount % 6 < 4) {
            g.setColor(0xFFFFFF);
            // Two nested outlines, 57 and 55 pixels high, make a frame 2 pixels thick.
            g.drawRect(x, y, width - 1, 56);
            g.drawRect(x + 1, y + 1, width - 3, 54);
        }
    }
}
