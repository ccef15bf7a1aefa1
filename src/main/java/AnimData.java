import javax.microedition.lcdui.Graphics;

// an animation player kept in a byte[]: animation, step, timer, done
public final class AnimData {

    /**
     * A new player is all zeros: animation 0, step 0, not done.
     */
    public static byte[] newData() {
        return new byte[4];
    }

    // starts the animation from its first step
    public static void setAnimation(byte[] data, int animation) {
        data[0] = (byte) animation;
        data[1] = 0;
        data[2] = 0;
        data[3] = 0;
    }

    public static int getAnimation(byte[] data) {
        return data[0];
    }

    public static boolean isDone(byte[] data) {
        return data[3] != 0;
    }

    // one frame on: after the last step's duration a one-shot animation is done,
    // a looping one is done too and starts again
    public static void tick(Sprite sprite, byte[] data, boolean loop) {
        int step = data[1];
        // The timer counts frames on the current step. A duration of 1 or less moves on at every
        // tick.
        if (++data[2] < sprite.getDuration(data[0], step)) {
            return;
        }
        data[2] = 0;
        if (step + 1 < sprite.getFrameCount(data[0])) {
            data[1]++;
        } else {
            // Done stays set for a looping animation too; only setAnimation clears it.
            data[3] = 1;
            if (loop) {
                data[1] = 0;
            }
        }
    }

    public static void draw(Graphics g, Sprite sprite, byte[] data, int x, int y, int flags) {
        sprite.drawFrame(g, data[0], data[1], x, y, flags);
    }
}
