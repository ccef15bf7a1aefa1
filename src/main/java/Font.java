import javax.microedition.lcdui.Graphics;

// a game font over an lcdui system font; style 0 draws in the normal colour, style 1 in the highlight colour
public final class Font {

    /**
     * The width from the last measure call. It is static, so shared by all fonts.
     */
    public static int lastWidth;
    public int lineSpacing;
    private final javax.microedition.lcdui.Font font;
    private final int[] colors;
    private int color;

    public Font(int size, int style, int normal, int highlight) {
        font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size);
        colors = new int[] { normal, highlight };
        color = normal;
    }

    public void setStyle(int style) {
        // style must be 0 or 1. Any other value throws from the array.
        color = colors[style];
    }

    public int getHeight() {
        return font.getHeight();
    }

    public void measure(byte[] text) {
        // The bytes are decoded with the platform's default character encoding.
        lastWidth = font.stringWidth(new String(text));
    }

    // places the text itself for the anchor, then draws it from its top left corner
    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        int width = font.stringWidth(text);
        // HCENTER is checked before RIGHT, and VCENTER before BOTTOM and BASELINE. Example: text
        // 60 wide at x 120 with HCENTER starts at x 90.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= font.getHeight() / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= font.getHeight();
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= font.getBaselinePosition();
        }
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
