// the board after a block has landed: the star covered wins, the drop limit reached restarts the stage
public final class Board {

    public static void refresh() {
        // Nothing is checked once a win has begun (Tile.state not 0).
        if (Tile.state != 0) {
            return;
        }
        if (Stages.current().isComplete()) {
            Config.addWin(1);
        } else if (Config.limit >= 0 && Config.drops >= Config.limit) {
            GameFlow.restartLevel();
        }
    }
}
