import javax.microedition.media.Manager;

// a short tone of the screen's own pitch when a screen is entered (mode 0) while music is on,
// or when one is left (mode 2) while sound is on
public final class Sound {

    public static void play(int screenId, int mode) {
        if (mode == 0 ? AudioManager.isMusicOn() : AudioManager.isSoundOn()) {
            try {
                // Note 60 + screenId for 80 ms at volume 40. A failing tone is dropped without
                // notice.
                Manager.playTone(60 + screenId, 80, 40);
            } catch (Exception e) {
            }
        }
    }
}
