import javax.microedition.lcdui.Graphics;

// a fade (black lines thinning out) or a slide (a black panel leaving to the left) over the screen
public final class Transition {

    private static int timer, length;
    private static boolean slide;

    public static void beginFade(int frames) {
        slide = false;
        timer = length = frames;
    }

    public static void beginSlide(int frames) {
        slide = true;
        timer = length = frames;
    }

    public static boolean isActive() {
        return timer > 0;
    }

    public static void draw(Graphics g) {
        if (timer <= 0) {
            return;
        }
        g.setColor(0);
        if (slide) {
            // The panel narrows with the timer: with 8 frames, timer 4 gives 120 px.
            g.fillRect(0, 0, 240 * timer / length, 320);
        } else {
            // Line spacing grows by one each frame. The first frame is solid black; the last of 8
            // draws every 8th row.
            for (int y = 0; y < 320; y += 1 + length - timer) {
                g.fillRect(0, y, 240, 1);
            }
        }
        // Counting down after drawing shows each of the length frames once.
        timer--;
    }
}
