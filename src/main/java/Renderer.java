import javax.microedition.lcdui.Graphics;

// a stage's board object: a tile frame of a style on a cell, shown for `time` frames after every `delay` frames
public final class Renderer {

    private static int frame = -1, column, row, style, delay, time, timer;

    public static void reset() {
        // Frame -1 means no object; the timer restarts for the new stage.
        frame = -1;
        timer = 0;
    }

    public static void addObject(int tileFrame, int objectColumn, int objectRow, int objectStyle, int objectDelay, int objectTime) {
        frame = tileFrame;
        column = objectColumn;
        row = objectRow;
        style = objectStyle;
        delay = objectDelay;
        time = objectTime;
    }

    // the object is showing
    public static boolean isReady() {
        // One cycle is delay + time frames, hidden first. With delay 20 and time 10, the object
        // shows on frames 20 to 29 of every 30.
        return frame >= 0 && timer % (delay + time) >= delay;
    }

    public static void draw(Graphics g) {
        timer++;
        if (isReady()) {
            Assets.tiles.setVariant(style);
            Assets.tiles.draw(g, frame, 18 + column * 19, 34 + row * 19, 0);
        }
    }
}
