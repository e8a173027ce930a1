package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/** Jobs 7, 15-18 and 28: the live list, its alerts, what it sends, the landscape guard. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiveTest extends App {
    @BeforeClass
    public static void setUp() throws Exception {
        startAtHome();
    }

    static String rows() {
        return (String) call(field("menu"), "getText");
    }

    static Object alarm() {
        return get(appClass("unnamed.MainCanvas"), "alarmTask");
    }

    /** Types digits on the number pad of the alert settings (panel at y 140, keys 55x57). */
    static void typeMinutes(String digits) {
        for (char c : digits.toCharArray()) {
            int k = c == '0' ? 9 : c - '1';
            tap(41 + k % 5 * 55, 252 + k / 5 * 57);
        }
    }

    /** Sets the two boxes of the alert settings: sound (left) and vibration (right). */
    static void alerts(boolean sound, boolean vibration) {
        if (!field("leftChecked").equals(sound)) {
            tap(94, 399);
        }
        if (!field("rightChecked").equals(vibration)) {
            tap(264, 399);
        }
    }

    @Test
    public void j07LiveScores() {
        pick(200, 206); // Live scores
        assertScreen("ImageDialog"); // the tip before the first live list
        right();
        assertEquals("1", setting(11));
        assertTrue(lastAnswer(), lastAnswer().matches(".*6/0, 4/0, 5/0.*8/3.*"));
        // the live list lies under the alert settings asked on first use
        assertScreen("NumberEntryScreen");
        Object live = get(screenObject(), "parent");
        assertEquals(true, get(live, "readOnly"));
        String rows = (String) call(get(live, "menu"), "getText");
        assertTrue(rows, rows.contains("Mexico 1 Uruguay 0") && rows.contains("France - Ghana -"));
        assertTrue(!rows.contains("Mexico 1 Ghana 0"));
        typeMinutes("5");
        right();
        assertScreen("FixtureScreen");
    }

    /** Back to the live list after a test that stopped half-way. */
    static void toLive() {
        for (int i = 0; i < 8 && !(screen().equals("FixtureScreen") && field("readOnly").equals(true)); i++) {
            if (screen().equals("MainScreen")) {
                pick(200, 206);
            } else if (screen().equals("NumberEntryScreen")) {
                typeMinutes("5");
                right();
            } else {
                right();
            }
        }
    }

    @Test
    public void j15AlertSettings() {
        toLive();
        menu(33);
        tap(317, 280); // delete the 5
        typeMinutes("1");
        right(); // OK
        assertEquals(message(114).replace("MIN", "2").replace("MAX", "300"), dialog());
        right();
        assertScreen("NumberEntryScreen");
        tap(317, 280);
        typeMinutes("5");
        alerts(true, true);
        right();
        assertScreen("FixtureScreen");
        assertEquals("005110", setting(12));
        assertNotNull(alarm());
        assertEquals(true, field("playSound"));
        // Disable turns the alerts off
        menu(33);
        tap(317, 280);
        left(); // Disable
        assertEquals("000111", setting(12)); // sound and vibration kept for the next time
        assertNull(alarm());
        menu(33);
        typeMinutes("5");
        alerts(true, true);
        right();
        assertEquals("005110", setting(12));
    }

    @Test
    public void j16LiveRefreshAndGoalAlert() throws Exception {
        toLive();
        write("matches.txt", String.join("\n", lines("matches.txt")).replace("| 1 | 3 | 1 | 0 | 1", "| 1 | 3 | 2 | 0 | 1"));
        int requests = serverLog().size();
        String lights = tick();
        assertEquals(requests + 1, serverLog().size());
        assertTrue(rows(), rows().contains("Mexico 2 Uruguay 0"));
        Object[] entries = (Object[]) field("entries");
        assertEquals(1, ((Number) call(entries[0], "getScoreChange")).intValue()); // home goal: drawn red
        assertTrue(lights, lights.contains("setLights(0, 100)"));
    }

    /** Runs the alert timer's tick (the live download) and returns what the app printed meanwhile. */
    static String tick() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            call(alarm(), "run");
            idle();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void j17ScoresBySms() throws Exception {
        toLive();
        menu(34);
        assertScreen("ContactPickerScreen");
        pick(180, 67); // Ann
        left(); // Send
        assertEquals(message(173), dialog());
        right();
        List<String> sent = lines("pim/outbox.txt");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("5550101;" + message(166)) && sent.get(0).contains("Mexico 2 Uruguay 0"));
        assertEquals("5550101;", new String(record(50, 1)));
        if (screen().equals("ContactPickerScreen")) {
            right(); // back
        }
        assertScreen("FixtureScreen");
    }

    @Test
    public void j18AddToCalendar() throws Exception {
        toLive();
        pick(180, 195); // France - Ghana, in 4 minutes
        assertScreen("MatchScreen");
        menu(24);
        waitFor("the calendar entry", () -> lines("pim/events.txt").size() == 1);
        String[] event = lines("pim/events.txt").get(0).split(";");
        assertEquals("600", event[2]);
        assertEquals("Football France vs. Ghana", event[3]);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(2 * 3600000L, f.parse(event[1]).getTime() - f.parse(event[0]).getTime());
        assertTrue(f.parse(event[0]).getTime() > System.currentTimeMillis());
        right();
    }

    @Test
    public void j28LandscapeGuard() {
        toLive();
        rotate(640, 360);
        assertScreen("GiroMessageCanvas");
        rotate(360, 640);
        assertScreen("FixtureScreen");
    }

    /** Turns the emulated screen to w x h and tells the displayable, as the emulator's window does. */
    static void rotate(int w, int h) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, w, h));
        display().sizeChanged();
        idle();
    }

    /** Alert minutes: 300 is the most, 301 is refused; a leading 0 is not typed. */
    @Test
    public void r1AlertMinutesBounds() {
        toLive();
        menu(33);
        tap(317, 280); // delete the 5
        typeMinutes("0301");
        assertEquals("301", field("input").toString());
        right();
        assertEquals(message(114).replace("MIN", "2").replace("MAX", "300"), dialog());
        right();
        tap(317, 280);
        typeMinutes("300");
        right();
        assertScreen("FixtureScreen");
        assertEquals("300110", setting(12));
    }

    /** A tick after the focused match has left the live list: the others are still updated and alerted. */
    @Test
    public void r2FocusedMatchGone() throws Exception {
        toLive();
        focus(180, 195); // France - Ghana
        assertEquals((short) 4, call(call(field("menu"), "getCurrentMatch"), "getMatchId"));
        write("matches.txt", String.join("\n", lines("matches.txt")).replaceAll("\n4 \\|[^\n]*", "").replace("| 1 | 3 | 2 | 0 | 1", "| 1 | 3 | 3 | 0 | 1"));
        String lights = tick();
        assertTrue(rows(), rows().contains("Mexico 3 Uruguay 0") && !rows().contains("France"));
        assertTrue(lights, lights.contains("setLights(0, 100)"));
    }
}
