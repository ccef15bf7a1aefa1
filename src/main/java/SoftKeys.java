import javax.microedition.lcdui.Graphics;

// the soft keys' icons (ui frames) and labels (string ids) in the bottom corners; -1 is none
public final class SoftKeys extends BaseCanvas {

    public static void drawButtons(Graphics g, int leftIcon, int rightIcon, int leftLabel, int rightLabel) {
        if (leftIcon >= 0) {
            // Icons sit at x 14 and 226. Labels are anchored to the bottom corners at y 314, 6 px
            // in from each edge.
            Assets.ui.draw(g, leftIcon, 14, 304, 0);
        }
        if (rightIcon >= 0) {
            Assets.ui.draw(g, rightIcon, 226, 304, 0);
        }
        // Font and style are set here, so labels never keep what the caller last selected.
        TextRenderer.selectFont(0);
        TextRenderer.setFontStyle(0);
        if (leftLabel >= 0) {
            TextRenderer.drawStringById(g, leftLabel, 6, 314, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (rightLabel >= 0) {
            TextRenderer.drawStringById(g, rightLabel, 234, 314, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }
}
