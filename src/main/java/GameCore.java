// the archive's chunk numbers and sprite definitions, and the game's sprites
public final class GameCore extends BaseCanvas {

    public static final int STRINGS = 4;        // chunks 4, 5, 6: string sets 0, 1, 2
    public static final int IMAGES = 7;
    public static final int SPRITES = 8;

    // sprite definitions (entries of chunk 8; each has its own image, the entry of the same number in chunk 7)
    public static final int ICONS = 0, TILES = 1, MARKERS = 2, SYMBOLS = 3, BADGES = 4, BANNER = 5, UI = 6,
            BACKDROP = 7, PORTRAIT = 8, MENU_ITEMS = 9, PARTICLES = 10, BURST = 11, LOADING = 12, FLASH = 13,
            MARKER = 14, BLOCKS = 15, PICKUP = 18, ALT_PICKUP = 19, PARTICLE = 20, BACKGROUNDS = 21, AWARDS = 23;

    public static Sprite portrait, backdrop, menuItems, sprites, burstSprite, loadingSprite, flashAnim, markerAnim,
            firstBlockAnim, secondBlockAnim, thirdBlockAnim, pickupAnim, altPickupAnim, particleAnim;
    public static int theme;
    public static Particle[] particles = new Particle[16];

    /**
     * Each call makes a new Sprite. Loading one definition twice gives two separate sprites.
     */
    public static Sprite load(int definition) {
        Sprite sprite = new Sprite(definition);
        sprite.init();
        return sprite;
    }

    // the start-up: fonts and the sprites every screen may draw
    public static void load() {
        Assets.fonts = new Font[] {
                new Font(javax.microedition.lcdui.Font.SIZE_MEDIUM, javax.microedition.lcdui.Font.STYLE_PLAIN, 0xFFFFFF, 0xFFE040),
                new Font(javax.microedition.lcdui.Font.SIZE_LARGE, javax.microedition.lcdui.Font.STYLE_BOLD, 0xFFFFFF, 0xFFE040),
                new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0xFFFF80, 0xFF8040) };
        // Font 0 is selected before anything draws text.
        TextRenderer.selectFont(0);
        Assets.icons = load(ICONS);
        Assets.tiles = load(TILES);
        Assets.ui = load(UI);
        sprites = load(PARTICLES);
        burstSprite = load(BURST);
        loadingSprite = load(LOADING);
        flashAnim = load(FLASH);
        markerAnim = load(MARKER);
        // BLOCKS, BLOCKS + 1 and BLOCKS + 2 are definitions 15, 16 and 17.
        firstBlockAnim = load(BLOCKS);
        secondBlockAnim = load(BLOCKS + 1);
        thirdBlockAnim = load(BLOCKS + 2);
        pickupAnim = load(PICKUP);
        altPickupAnim = load(ALT_PICKUP);
        particleAnim = load(PARTICLE);
        // The 16 particles are made here once. Loader.startLevel replaces them with new ones for
        // each stage.
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle();
        }
    }

    // what the stage select and the world intro draw
    public static void loadStageSelect() {
        // Loaded only when missing, so entering the stage select or the intro again reuses them.
        // shutdown drops them.
        if (backdrop == null) {
            backdrop = load(BACKDROP);
        }
        if (menuItems == null) {
            menuItems = load(MENU_ITEMS);
        }
    }

    // slot 1 is the portrait: a one-frame sprite showing image id
    public static void loadImage(int id, int slot) {
        // Each call makes a new portrait sprite, with imageId set before init runs.
        portrait = new Sprite(PORTRAIT);
        portrait.imageId = id;
        portrait.init();
    }

    public static void resetView() {
        Tile.shake = 0;
    }

    public static void unloadLevel() {
        Config.background = null;
        // The background and renderer state go before the collection, so their memory can be freed
        // before the next load.
        Renderer.reset();
        DebugConsole.collectGarbage();
    }

    public static void shutdown() {
        unloadLevel();
        // loadStageSelect loads these two again the next time they are needed.
        backdrop = null;
        menuItems = null;
    }
}
