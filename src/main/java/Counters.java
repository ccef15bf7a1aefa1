// the debug cheat's counter (1 3 7 9 then #)
public final class Counters {

    /**
     * Starts at 0. Being static, one count is shared by every caller.
     */
    public static int total;
}
