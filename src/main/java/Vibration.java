// when on, the phone vibrates while the screen shakes (GameFlow)
public final class Vibration {

    /**
     * On by default; Navigator's item 10 flips it and saves slot 0.
     */
    public static boolean enabled = true;
}
