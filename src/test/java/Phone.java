/*
 * Starts the game in MicroEmulator's Headless runner and waits for a new MIDlet. It then reaches
 * the game's static fields and methods by reflection through that MIDlet's class loader. Every
 * field read, field write and method call holds a lock on the BaseCanvas class object. Key presses
 * go through the canvas's keyPressed, and frames waits on BaseCanvas.frameCount so that each step
 * takes effect before the test checks state.
 */
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// starts the game in MicroEmulator's Headless runner and reaches its classes through the MIDlet's class loader
final class Phone {

    /**
     * Negative codes are the emulator's game and soft keys; STAR and POUND are the char codes of
     * '*' and '#'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7, STAR = 42, POUND = 35;
    final MIDlet midlet;
    final ClassLoader loader;
    private final Object canvas;
    private final Object lock;

    private Phone(MIDlet midlet) throws Exception {
        this.midlet = midlet;
        loader = midlet.getClass().getClassLoader();
        // The BaseCanvas Class object loaded by the game's loader serves as the shared lock.
        lock = type("BaseCanvas");
        canvas = Display.getDisplay(midlet).getCurrent();
    }

    // the game with the JAD and memory RMS; extra arguments go before the MIDlet's name
    static Phone start(String... extra) throws Exception {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        List<String> args = new ArrayList<String>();
        args.add("--appclasspath");
        args.add(new File("target/classes").getAbsolutePath());
        args.add("--propertiesjad");
        args.add(new File("blockstar.jad").getAbsolutePath());
        for (String a : extra) {
            args.add(a);
        }
        args.add("BlockStar");
        Headless.main(args.toArray(new String[0]));
        // Polls up to 200 times at 20 ms, about 4 s, for the current MIDlet to differ from the one
        // seen before the launch.
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == before; i++) {
            Thread.sleep(20);
        }
        Phone phone = new Phone(MIDletBridge.getCurrentMIDlet());
        // Waits two frames so the first screen has run before the caller checks it.
        phone.frames(2);
        return phone;
    }

    // the game with a file record store in a new home (MicroEmulator keeps the home it read first)
    static Phone startInNewHome() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("blockstar").toString());
        // Clearing the private static home field makes MicroEmulator read the new user.home again.
        Field home = org.microemu.app.Config.class.getDeclaredField("meHome");
        home.setAccessible(true);
        home.set(null, null);
        return start("--rms", "file");
    }

    void stop() throws Exception {
        set("BaseCanvas", "running", false);
        // Gives the game loop 150 ms to see the cleared running flag.
        Thread.sleep(150);
    }

    Class<?> type(String name) throws Exception {
        return Class.forName(name, true, loader);
    }

    Object get(String cls, String name) throws Exception {
        synchronized (lock) {
            Field f = type(cls).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        }
    }

    int num(String cls, String name) throws Exception {
        return ((Number) get(cls, name)).intValue();
    }

    void set(String cls, String name, Object value) throws Exception {
        synchronized (lock) {
            Field f = type(cls).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        }
    }

    // a static method, found by name and argument count
    Object call(String cls, String name, Object... args) throws Exception {
        synchronized (lock) {
            for (Method m : type(cls).getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
        }
        // Thrown only when no method matched, after the lock is released.
        throw new NoSuchMethodException(cls + "." + name);
    }

    String string(int id) throws Exception {
        return (String) call("TextRenderer", "getString", id);
    }

    int screen() throws Exception {
        return (Integer) call("MenuStack", "current");
    }

    void frames(int n) throws Exception {
        // Waits until frameCount has moved on n frames, trying at most 20n + 200 times at 10 ms;
        // for n 2 that is 240 tries. It returns silently on timeout.
        int end = num("BaseCanvas", "frameCount") + n;
        for (int i = 0; i < 20 * n + 200 && num("BaseCanvas", "frameCount") < end; i++) {
            Thread.sleep(10);
        }
    }

    // each key is pressed in a frame of its own
    void press(int... keys) throws Exception {
        for (int key : keys) {
            // getMethod finds the public keyPressed, whether it is declared on BaseCanvas or
            // inherited.
            Method m = type("BaseCanvas").getMethod("keyPressed", int.class);
            m.invoke(canvas, key);
            frames(2);
        }
    }

    // waits up to ~20 s for the screen
    void waitFor(int screenId) throws Exception {
        for (int i = 0; i < 300 && screen() != screenId; i++) {
            frames(1);
        }
    }
}
