/*
 * Runs the game on its own thread. Each frame latches the keys, updates the screen on top of the
 * menu stack and draws it into the off-screen image, then repaints the canvas from that image. Key
 * presses arrive on the UI thread and are only recorded as bits for the next latch. Clearing
 * running ends the loop after its current frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// the full-screen canvas: a 240 x 320 off-screen buffer drawn by a frame loop of about 15 frames a second
public class BaseCanvas extends Canvas implements Runnable {

    public static MIDlet midlet;
    public static Image screenImage;
    public static Graphics screen;
    public static int frameCount;
    public static boolean running;

    public void start() {
        screenImage = Image.createImage(240, 320);
        screen = screenImage.getGraphics();
        running = true;
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            long begin = System.currentTimeMillis();
            // The class lock wraps each frame's update and drawing; a thrown exception or error is
            // logged and the loop goes on with the next frame.
            synchronized (BaseCanvas.class) {
                try {
                    Keys.latch();
                    // while the debug console shows, the game waits
                    if (!DebugConsole.render()) {
                        Engine.update();
                        screen.setClip(0, 0, 240, 320);
                        Transition.draw(screen);
                        Session.render(screen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugConsole.logException(e);
                } catch (Error e) {
                    e.printStackTrace();
                    DebugConsole.logError(e);
                }
                // frameCount advances even after a failed frame, and the blinking in Cursor and
                // HudRenderer counts on it.
                frameCount++;
            }
            repaint();
            serviceRepaints();
            try {
                // Aims at 66 ms a frame: a frame that took 20 ms sleeps 46, and one that overran
                // still sleeps 5.
                Thread.sleep(Math.max(5, 66 - (System.currentTimeMillis() - begin)));
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        // paint can run before start has made the image.
        if (screenImage != null) {
            g.drawImage(screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    // phone keys to the Keys bits: digits, *, #, soft keys, then the game actions
    public void keyPressed(int keyCode) {
        int bit = 0;
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            // Digits take consecutive bits from 0x20, so KEY_NUM0 gives 0x20 and KEY_NUM9 gives
            // 0x4000.
            bit = 0x20 << (keyCode - KEY_NUM0);
        } else if (keyCode == KEY_STAR) {
            bit = 0x8000;
        } else if (keyCode == KEY_POUND) {
            bit = 0x10000;
        } else if (keyCode == -6) {
            bit = 0x40000;
        } else if (keyCode == -7) {
            bit = 0x80000;
        } else {
            // getGameAction throws IllegalArgumentException for a code that is no key; such a
            // code, like any unmapped one, presses bit 0, which sets nothing.
            try {
                switch (getGameAction(keyCode)) {
                    case UP: bit = 0x2; break;
                    case DOWN: bit = 0x4; break;
                    case LEFT: bit = 0x8; break;
                    case RIGHT: bit = 0x10; break;
                    case FIRE: bit = 0x20000; break;
                }
            } catch (IllegalArgumentException e) {
            }
        }
        Keys.press(bit);
    }
}
