/*
 * Holds the session mode and one overlay message. Each render call draws the message in a black
 * box centred on x 120 and counts down 30 calls. Calling showMessage replaces the text and
 * restarts the count.
 */
import javax.microedition.lcdui.Graphics;

// the play session's mode and the short messages drawn over the screen
public final class Session extends BaseCanvas {

    /**
     * Stays -1 until setMode is called.
     */
    public static int mode = -1;
    private static String message;
    private static int messageTimer;

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static void showMessage(String text, boolean flag) {
        message = text;
        messageTimer = 30;
    }

    public static void render(Graphics g) {
        if (messageTimer > 0) {
            messageTimer--;
            TextRenderer.selectFont(0);
            // The box is 8 px wider than the text and 4 px taller than one line.
            int w = TextRenderer.getStringWidth(message) + 8;
            g.setColor(0);
            g.fillRect(120 - w / 2, 150, w, TextRenderer.getLineHeight() + 4);
            TextRenderer.drawString(g, message, 120, 152, 17);
        }
    }
}
