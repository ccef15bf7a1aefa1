// loads the stage Config.currentWorld, Config.stage from the archive
public final class Stages {

    /**
     * Set by enter to the star tile of the loaded grid; enter reads its position, so the grid must
     * contain one.
     */
    private static Tile star;

    // the stage's star tile
    public static Tile current() {
        return star;
    }

    /**
     * The renderer reset, background and tiles come first, and the level must be loaded before the
     * star search reads Grid.tiles.
     */
    public static void enter(boolean resume) {
        int world = Config.currentWorld;
        Grid.currentStyle = world;
        GameCore.theme = world;
        Renderer.reset();
        Config.background = Resources.loadSharedBackground(world);
        LevelScriptLoader.loadTiles(world);
        LevelScriptLoader.applyParams(world, Config.stage);
        LevelScriptLoader.loadLevel(world, Config.stage);
        // If several tiles are stars, the last one found is kept.
        for (int i = 0; i < Grid.tiles.length; i++) {
            if (Grid.tiles[i].kind == Tile.STAR) {
                star = Grid.tiles[i];
            }
        }
        Grid.triggerX = star.getX();
        Grid.triggerY = star.getY();
        Grid.initialized = true;
        Tile.state = 0;
        // Only a resumed game takes the drop count from savedLines, which Quit in Navigator fills.
        if (resume) {
            Config.drops = Config.savedLines;
        }
    }
}
