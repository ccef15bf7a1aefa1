// the keys pressed since the last frame, one bit each (edge, not held)
public final class Keys {

    private static int incoming;
    public static int current;

    /**
     * Called from the key event thread. Locking with latch means no press between frames is lost.
     */
    public static synchronized void press(int bits) {
        incoming |= bits;
    }

    public static synchronized void latch() {
        current = incoming;
        incoming = 0;
    }

    // any of these bits was pressed this frame
    public static boolean pressed(int mask) {
        // Reads only the latched bits, so a press counts in exactly one frame.
        return (current & mask) != 0;
    }
}
