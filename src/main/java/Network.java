// hands a link to the phone (platformRequest) in its own thread; busy until it is handed over
public final class Network implements Runnable {

    private static String url;

    public static boolean isBusy() {
        return url != null;
    }

    public static void open(String link) {
        // Set before the thread starts, so isBusy is true at once.
        url = link;
        new Thread(new Network()).start();
    }

    public void run() {
        try {
            BaseCanvas.midlet.platformRequest(url);
        } catch (Exception e) {
            DebugConsole.logException(e);
        }
        // Cleared even when the request throws.
        url = null;
    }
}
