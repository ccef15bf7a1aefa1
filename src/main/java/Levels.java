// the stage select map: the screen position of each stage (x row, then y row)
public final class Levels {

    /**
     * Stage i is at (levelCoords[0][i], levelCoords[1][i]), e.g. stage 0 at 50, 230.
     */
    public static final int[][] levelCoords = {
            { 50, 90, 130, 170, 190, 150, 110, 70 },
            { 230, 210, 230, 210, 150, 130, 150, 130 } };
}
