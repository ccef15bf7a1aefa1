/**
 * Holds the index of the current puzzle in one shared static field.
 */
public final class PuzzleMode {

    public static int currentPuzzle;
}
