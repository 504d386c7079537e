import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper, the tests' base class: MicroEmulator's large J2SE device without a window, the real
 * Midlet started on it once for each test class, and its loop thread let run out so that a test
 * steps and paints the canvas as the loop does.
 */
public class Phone {

    static Midlet midlet;
    static StreamReader game;
    static Image screen;

    @BeforeClass
    public static void start() throws Exception {
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public java.io.InputStream getResourceAsStream(String name) {
                return Phone.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        DeviceFactory.setDevice(DeviceImpl.create(context, Phone.class.getClassLoader(), "org/microemu/device/large/device.xml", J2SEDevice.class));
        MIDletBridge.setMicroEmulator(new Common(context));
        midlet = new Midlet();
        midlet.startApp();
        game = shown();
        StreamReader.exitRequested = true;
        Thread.sleep(300);
        StreamReader.exitRequested = false;
        screen = Image.createImage(240, 320);
    }

    /** The canvas the display shows; the display sets it through its own event thread. */
    static StreamReader shown() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (Display.getDisplay(midlet).getCurrent() != null) {
                break;
            }
            Thread.sleep(20);
        }
        return (StreamReader) Display.getDisplay(midlet).getCurrent();
    }

    /** Puts the player at x, y of a stage with full health, as an exit into that stage does. */
    static void begin(int stage, int x, int y) {
        StreamReader.spawnX = x;
        StreamReader.spawnY = y;
        StreamReader.loadStage(stage, true);
        if (stage == 0 && x > 840) {
            // put beyond it, the player has got through stage 0's wave area (record 9)
            StreamReader.flags[9] |= 0x420;
        }
        StreamReader.setState(7);
        Actor.health = Actor.maxHealth;
        // the player's first tick sets it idle, and only idle answers a key press
        run(1);
    }

    /** Runs ticks, each followed by a paint, as the loop does. */
    static void run(int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.tick();
            game.paint(screen.getGraphics());
        }
    }

    static int key(int gameAction) {
        return game.getKeyCode(gameAction);
    }

    static void tap(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    /** Holds a key for some ticks: a press starts a walk on the tick after, the hold keeps it going. */
    static void walk(int gameAction, int ticks) {
        game.keyPressed(key(gameAction));
        run(ticks);
        game.keyReleased(key(gameAction));
        run(1);
    }

    /** The active actor of a record, or null. */
    static Actor record(int index) {
        for (int i = StreamReader.firstIndex; i >= 0; i = StreamReader.nextIndex[i]) {
            if (StreamReader.actors[i].index == index) {
                return StreamReader.actors[i];
            }
        }
        return null;
    }

    /** How many active actors of a type there are. */
    static int count(int type) {
        int n = 0;
        for (int i = StreamReader.firstIndex; i >= 0; i = StreamReader.nextIndex[i]) {
            if (StreamReader.actors[i].type == type) {
                n++;
            }
        }
        return n;
    }

    static int x(Actor a) {
        return a.posX >> 8;
    }

    static int y(Actor a) {
        return a.posY >> 8;
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int FIRE = Canvas.FIRE;
}
