/**
 * Two static switches for music and sound, both on at start; the setters only store the value.
 */
public final class AudioManager {

    private static boolean musicOn = true;
    private static boolean soundOn = true;

    public static boolean isMusicOn() {
        return musicOn;
    }

    public static boolean isSoundOn() {
        return soundOn;
    }

    public static void setMusicOn(boolean on) {
        musicOn = on;
    }

    public static void setSoundOn(boolean on) {
        soundOn = on;
    }
}
