package jobs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;

import org.junit.AfterClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * The app as a user meets it: the data server stand-in (a process on a free port, serving the
 * files of data.txt written to a temp folder) and application.Midlet started by MicroEmulator's
 * headless host in this JVM, its classes in the emulator's MIDlet class loader. Taps go through
 * the emulator's display to the canvas; the app's state is read by reflection. One app a JVM:
 * each test class that extends this starts it once (surefire forks a JVM per class).
 */
public abstract class App {
    static File dir;
    static int port;
    static Process server;
    /** URLs handed to platformRequest (the headless host reports them as messages). */
    static final List<String> urls = new ArrayList<String>();

    /** Writes the data, starts the server (unless offline) and the MIDlet, and waits for the first screen. */
    static void start(boolean offline) throws Exception {
        dir = Files.createTempDirectory("jobs").toFile();
        String data = text(App.class.getResourceAsStream("data.txt"));
        for (String part : data.split("\n== ")) {
            if (!part.startsWith("#")) {
                int nl = part.indexOf('\n');
                write(part.substring(0, nl), part.substring(nl + 1));
            }
        }
        String[] strings = text(App.class.getResourceAsStream("/messages.txt")).split("\n", -1);
        strings[101] = "Code refused.";
        write("strings_1.txt", String.join("\n", strings));
        strings[5] = "Inicio";
        strings[25] = "Opciones";
        write("strings_2.txt", String.join("\n", strings));
        int[][] sizes = { { 60, 18 }, { 342, 54 }, { 100, 100 }, { 100, 100 }, { 100, 100 }, { 360, 640 }, { 360, 300 } };
        new File(dir, "images").mkdir();
        for (int i = 0; i < sizes.length; i++) {
            ImageIO.write(new BufferedImage(sizes[i][0], sizes[i][1], BufferedImage.TYPE_INT_RGB), "png", new File(dir, "images/" + i + ".png"));
        }
        write("pim/contacts.txt", "Ann;5550101\nBob;5550102\n");
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // copies, safe from a rebuild while the app runs (classes load lazily)
        for (String jar : new String[] { "app.jar", "stubs.jar" }) {
            Files.copy(new File("target", jar).toPath(), new File(dir, jar).toPath());
        }
        if (!offline) {
            startServer();
        }
        write("app.jad", "MIDlet-1: Football, , application.Midlet\nMIDlet-Name: Football\nMIDlet-Vendor: Test\n"
                + "MIDlet-Version: 1.0.0\nData-Server-URL: http://localhost:" + port + "/\n");
        System.setProperty("pim.dir", new File(dir, "pim").getPath());
        System.setProperty("microedition.pim.version", "1.0");
        Message.addListener((level, title, text, e) -> {
            if (text.startsWith("MIDlet requests")) {
                urls.add(text.substring(text.lastIndexOf(' ') + 1));
            }
        });
        Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "360", "640", "--propertiesjad",
                new File(dir, "app.jad").getPath(), "--appclasspath", new File(dir, "app.jar").getPath(), "application.Midlet" });
        idle();
    }

    /** Starts the data server (again) on the port. */
    static void startServer() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", new File(dir, "stubs.jar").getPath(),
                "dataserver.DataServer", dir.getPath(), String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(dir, "server.log"))).start();
        waitFor("the data server", () -> {
            try (Socket s = new Socket("localhost", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /** Boots and runs the first-run setup (country Mexico, a code the server refuses) to the home menu. */
    static void startAtHome() throws Exception {
        start(false);
        right(); // the tip
        pick(150, 140); // Mexico
        left(); // yes
        tap(29, 326); // the key A
        right(); // OK
        right(); // OK to the refusal
        assertScreen("MainScreen");
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null) {
            server.destroy();
        }
        Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }

    /** Back to the root of the home menu after a test that stopped half-way: closes dialogs, goes back. */
    static void toHome() {
        for (int i = 0; i < 8 && !(screen().equals("MainScreen") && field("currentMenu").equals((short) 0)); i++) {
            if (screen().equals("MainScreen")) {
                menu(11);
            } else {
                right();
            }
        }
    }

    // Input

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void press(int x, int y) {
        display().pointerPressed(x, y);
        idle();
    }

    static void release(int x, int y) {
        if (!ended()) { // a press can end the app
            display().pointerReleased(x, y);
        }
        idle();
    }

    /** A press and its release, each handled before the next input, as a user taps. */
    static void tap(int x, int y) {
        press(x, y);
        release(x, y);
    }

    /** Chooses the list row at (x, y): a tap focuses it, a tap on the focused row chooses it. */
    static void pick(int x, int y) {
        focus(x, y);
        tap(x, y);
    }

    /** Focuses the list row at (x, y) with a tap, unless it has the focus already. */
    static void focus(int x, int y) {
        Object list = listAt(x, y);
        if (list != null) {
            int row = (Integer) get(list, "firstVisible") + (y - (Integer) get(list, "top")) / (Integer) get(list, "rowHeight");
            if ((Integer) get(list, "selected") != row || (Integer) get(list, "lastFocused") != row) {
                tap(x, y);
            }
        }
    }

    /** The list (an unnamed.ItemList) that holds (x, y): one of the current screen, its parts or its open tab. */
    static Object listAt(int x, int y) {
        Object s = screenObject();
        List<Object> holders = values(s);
        holders.removeIf(appClass("unnamed.Screen")::isInstance); // not the screens beneath
        holders.add(s);
        if (s.getClass().getSimpleName().equals("MatchScreen")) {
            holders.add(call(s, "currentTab"));
        }
        for (Object holder : holders) {
            for (Object v : values(holder)) {
                if (appClass("unnamed.ItemList").isInstance(v) && (Boolean) call(v, "hitsList", x, y)) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The values of the fields of an object of the app (none for others). */
    static List<Object> values(Object o) {
        List<Object> values = new ArrayList<Object>();
        ClassLoader app = canvas().getClass().getClassLoader();
        for (Class<?> c = o == null ? null : o.getClass(); c != null && c.getClassLoader() == app; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                values.add(get(o, f.getName()));
            }
        }
        return values;
    }

    /** The bar's left button. */
    static void left() {
        tap(60, 610);
    }

    /** The bar's right button. */
    static void right() {
        tap(300, 610);
    }

    /** Opens the bar's popup (left button) and taps its item with command id. */
    static void menu(int id) {
        press(60, 610);
        Object popup = get(overlay(), "popup");
        assertTrue("no popup", popup != null);
        List<?> items = (List<?>) get(popup, "items");
        int y = (Integer) get(popup, "top");
        for (Object item : items) {
            int h = (Integer) call(item, "getHeight");
            if ((Integer) call(item.getClass(), "getItemId", item) == id) {
                release(60, 610);
                tap(20, y + h / 2);
                return;
            }
            y += h;
        }
        fail("no item " + id + " in the popup");
    }

    /** Waits until the app waits for input: a dialog is up, or the screen is ready and unlocked. */
    static void idle() {
        if (ended()) {
            return;
        }
        // input events queue up in the emulator's event thread: wait for those sent so far
        CountDownLatch queued = new CountDownLatch(1);
        display().getDisplay().callSerially(queued::countDown);
        try {
            queued.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        int[] calm = { 0 };
        waitFor("the app to wait for input", () -> {
            calm[0] = waiting() ? calm[0] + 1 : 0;
            return calm[0] >= 3;
        });
    }

    /** True once the MIDlet has ended (the emulator then runs its launcher, or nothing). */
    static boolean ended() {
        return MIDletBridge.getMIDletAccess() == null || display() == null
                || !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("application.Midlet");
    }

    private static boolean waiting() {
        if (ended()) {
            return true;
        }
        Object canvas = display().getCurrent();
        if (canvas == null || !canvas.getClass().getName().equals("unnamed.MainCanvas")) {
            return true;
        }
        Object s = screenObject();
        if (s == null) {
            return false;
        }
        if ((Boolean) get(s, "modal")) {
            return (Boolean) get(s, "waiting");
        }
        return (Boolean) get(s, "ready") && !(Boolean) call(canvas, "isInputLocked");
    }

    static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what + "; state: " + state());
                }
                sleep(30);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // State

    static Object canvas() {
        return display().getCurrent();
    }

    static Object screenObject() {
        return call(canvas(), "getCurrentScreen");
    }

    /** Simple class name of the current screen, or of the displayable when it is not the canvas. */
    static String screen() {
        Object d = canvas();
        if (d == null || !d.getClass().getName().equals("unnamed.MainCanvas")) {
            return d == null ? "none" : d.getClass().getSimpleName();
        }
        Object s = screenObject();
        return s == null ? "none" : s.getClass().getSimpleName();
    }

    static void assertScreen(String name) {
        if (!screen().equals(name)) {
            fail("expected " + name + "; state: " + state());
        }
    }

    static String state() {
        String s = screen();
        String text = dialog();
        return s + (text != null ? " \"" + text + "\"" : "");
    }

    /** The text of the dialog (MessageBoxScreen) or alert on top, or null. */
    static String dialog() {
        Object d = canvas();
        if (d instanceof Alert) {
            return ((Alert) d).getString();
        }
        Object s = d != null && d.getClass().getName().equals("unnamed.MainCanvas") ? screenObject() : null;
        return s != null && s.getClass().getSimpleName().equals("MessageBoxScreen") ? String.valueOf(get(s, "text")) : null;
    }

    static Object overlay() {
        return call(canvas(), "getOverlay");
    }

    /** Field of the current screen. */
    static Object field(String name) {
        return get(screenObject(), name);
    }

    /** The lines shown by the current screen's text panel (field textBox), joined by blanks. */
    static String shown() {
        return shown(field("textBox"));
    }

    /** The lines a RichTextPanel shows, joined by blanks. */
    static String shown(Object panel) {
        StringBuilder text = new StringBuilder();
        for (Object line : (List<?>) get(panel, "widgets")) {
            if (line.getClass().getSimpleName().equals("TextLine")) {
                text.append(get(line, "text")).append(' ');
            }
        }
        return text.toString().trim();
    }

    static Class<?> appClass(String name) {
        try {
            return Class.forName(name, true, canvas().getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static String setting(int n) {
        return (String) call(appClass("unnamed.DataStore"), "readString", (byte) n);
    }

    static byte[] record(int kind, int id) {
        return (byte[]) call(appClass("unnamed.DataStore"), "readRecord", (byte) kind, (short) id);
    }

    static String message(int n) {
        return (String) call(appClass("application.Messages"), "getMessage", n);
    }

    /** Lines the data server printed (one "answer [kind/id, ...]" a request). */
    static List<String> serverLog() {
        return lines("server.log");
    }

    static List<String> lines(String file) {
        try {
            File f = new File(dir, file);
            return f.exists() ? Files.readAllLines(f.toPath()) : new ArrayList<String>();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String lastAnswer() {
        List<String> log = serverLog();
        return log.get(log.size() - 1);
    }

    static void write(String name, String content) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static String text(InputStream in) {
        try (Scanner s = new Scanner(in, "ISO-8859-1")) {
            return s.useDelimiter("\\A").next();
        }
    }

    // Reflection (the app's classes live in the MIDlet class loader)

    /** Calls a method by name and argument count; a Class target calls a static method. */
    static Object call(Object target, String name, Object... args) {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (Exception e) {
                        throw new RuntimeException(name + ": " + e.getCause(), e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }

    static Object get(Object target, String name) {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }
}
