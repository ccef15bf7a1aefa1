/**
 * The hint switch, on at start, and a games-played counter.
 */
public final class GameSettings {

    public static boolean hintsEnabled = true;
    public static int gamesPlayed;
}
