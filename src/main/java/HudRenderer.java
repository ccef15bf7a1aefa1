import javax.microedition.lcdui.Graphics;

// the screens' frames, panels, headers, prompts and hints, drawn with plain Graphics calls
public final class HudRenderer extends BaseCanvas {

    /**
     * The loading bar's percent. Loader adds 25 a frame and moves on at 100.
     */
    public static int progress;

    public static void clearScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
    }

    // a frame around the screen
    public static void drawBackdrop(Graphics g) {
        g.setColor(0x2040A0);
        g.drawRect(0, 0, 239, 319);
        g.drawRect(1, 1, 237, 317);
    }

    // the text panel of the help pages
    public static void drawPanel(Graphics g) {
        g.setColor(0x101838);
        g.fillRect(4, 4, 232, 312);
    }

    // the soft key bar at the bottom, height pixels high
    public static void drawPanel(Graphics g, int height) {
        g.setColor(0x182860);
        // The bar sits inside the frame's 2-pixel border: height 20 fills rows 298 to 317.
        g.fillRect(2, 318 - height, 236, height);
    }

    // a box from y down to as far from the bottom
    public static void drawPanelFrame(Graphics g, int y, boolean highlight) {
        g.setColor(highlight ? 0xFFE040 : 0x6080E0);
        // The box is as far from the bottom as from the top: y 40 covers rows 40 to 280.
        g.drawRect(20, y, 199, 320 - 2 * y);
    }

    public static void drawHeader(Graphics g, int stringId) {
        g.setColor(0x2040A0);
        g.fillRect(4, 56, 232, 28);
        TextRenderer.selectFont(1);
        TextRenderer.setFontStyle(0);
        TextRenderer.drawStringById(g, stringId, 120, 70, Graphics.HCENTER | Graphics.VCENTER);
    }

    // "press 5" at the bottom of the 240 x 297 screen area; blinking unless steady
    public static void drawPrompt(boolean steady) {
        // Blinks on for 8 frames and off for 8, about a second per cycle at 15 frames a second.
        if (steady || frameCount / 8 % 2 == 0) {
            TextRenderer.selectFont(0);
            TextRenderer.setFontStyle(1);
            TextRenderer.drawStringById(screen, 40, 120, 294, Graphics.HCENTER | Graphics.BOTTOM);
            // The style goes back to 0 so later text is not drawn in the highlight colour.
            TextRenderer.setFontStyle(0);
        }
    }

    // the stage select's hint, when hints are on
    public static void showHint(boolean choice) {
        if (GameSettings.hintsEnabled) {
            TextRenderer.selectFont(0);
            TextRenderer.drawStringById(screen, choice ? 41 : 42, 120, 272, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
