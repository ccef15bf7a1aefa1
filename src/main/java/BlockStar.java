/*
 * Sets up the game on startApp: the canvas is shown full screen, then the archive, three string
 * sets, save slots 0 to 6, sprites, entities and effect data load before screen 10 is pushed and
 * the frame loop starts.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// the start: creates the canvas, runs the start-up once and opens the main menu
public final class BlockStar extends MIDlet {

    private BaseCanvas canvas;

    protected void startApp() {
        // A later startApp, as after a pause, keeps the running game.
        if (canvas != null) {
            return;
        }
        BaseCanvas.midlet = this;
        canvas = new BaseCanvas();
        canvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(canvas);

        DataArchive.load();
        for (int set = 0; set < 3; set++) {
            TextRenderer.loadStrings((GameCore.STRINGS + set) << 16, set);
        }
        for (int slot = 0; slot <= 6; slot++) {
            SaveStore.loadSlot(slot);
        }
        GameCore.load();
        EntityList.allocate();
        BurstEffect.loadData();
        MainMenu.init();
        MenuStack.push(10);
        canvas.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        BaseCanvas.running = false;
    }
}
