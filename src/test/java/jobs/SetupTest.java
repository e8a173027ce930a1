package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1-3 and 22 on a fresh store: boot, first-run setup, code entry, tips. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SetupTest extends App {
    @BeforeClass
    public static void setUp() throws Exception {
        start(false);
    }

    @Test
    public void j01Boot() {
        Object canvas = canvas();
        assertEquals("MIDletClassLoader", canvas.getClass().getClassLoader().getClass().getSimpleName());
        assertNotNull(get(canvas, "overlay")); // the button bar
        assertNotNull(get(canvas, "spinner"));
        // the first screen of a fresh store: the setup tip over the country list
        assertScreen("ImageDialog");
        right();
        assertScreen("CountryScreen");
        assertFalse((Boolean) call(canvas, "isInputLocked"));
        assertFalse((Boolean) get(canvas, "inputLocked")); // drags taken again
    }

    @Test
    public void j02FirstRunSetup() {
        assertTrue(serverLog().get(1), serverLog().get(1).matches("answer \\[17/1, 14/0, .*16/1, 18/1, 19/1, 7/0\\]"));
        assertEquals("1", setting(9)); // the setup tip is shown once
        Object list = get(screenObject(), "countryList");
        assertEquals(2, call(list, "getItemCount"));
        pick(150, 140); // Mexico
        assertEquals("Do you want to choose Mexico?", dialog());
        left();
        assertEquals("4", setting(0));
        // start mode 0: the code entry comes before the home menu
        assertScreen("TextInputScreen");
    }

    @Test
    public void j03CodeEntry() {
        tap(29, 326); // A
        tap(67, 326); // B
        tap(29, 449); // 1
        assertEquals("AB1", field("input").toString());
        right(); // OK: the code goes to the server, which refuses it
        assertEquals("Code refused.", dialog());
        assertEquals("", setting(7));
        assertEquals("0", setting(5));
        assertEquals("1", setting(8));
        right();
        assertScreen("MainScreen");
        // unregistered: the home menu offers the code entry again
        menu(15);
        assertScreen("TextInputScreen");
        left(); // cancel
        assertScreen("MainScreen");
        assertEquals("0", setting(5));
    }

    @Test
    public void j22Tips() {
        assertEquals("1", setting(9));
        menu(3); // the help page
        assertScreen("MessageScreen");
        menu(19); // the tips of the home screen and of the live list, one after the other
        assertScreen("ImageDialog");
        right();
        assertScreen("ImageDialog");
        right();
        assertScreen("MessageScreen");
        right();
        assertScreen("MainScreen");
    }

    /** Record 19/1: line n is message n; an empty line and a number past the end give "". */
    @Test
    public void r1Messages() {
        String[] lines = lines("strings_1.txt").toArray(new String[0]);
        assertEquals(lines[0], message(0));
        assertEquals("", message(26));
        assertEquals(lines[lines.length - 1], message(lines.length - 1));
        assertEquals("", message(lines.length + 50));
    }

    /** The settings blob (record 0/0) read back as the app reads it at boot. */
    @Test
    public void r2SettingsBlob() {
        Class<?> store = appClass("unnamed.DataStore");
        String[][] values = { { "1", "123456789012345678901", "12345678901234567890" }, { "6", "-1", "-1" },
                { "3", "300", "300" }, { "7", "ABCDEFGHIJKL", "ABCDEFGHIJKL" }, { "12", "300011", "300011" } };
        for (String[] v : values) {
            call(store, "writeString", Byte.valueOf(v[0]), v[1]);
        }
        call(store, "close");
        for (String[] v : values) {
            call(store, "writeString", Byte.valueOf(v[0]), "0");
        }
        call(store, "init");
        for (String[] v : values) {
            assertEquals("setting " + v[0], v[2], setting(Integer.parseInt(v[0])));
        }
    }

    /** Placeholders in texts and messages: a part of the search text at the end, a match inside a partial one. */
    @Test
    public void r3ReplaceSubstring() {
        Class<?> draw = appClass("unnamed.DrawUtils");
        assertEquals("2 days to go, XX", call(draw, "replaceSubstring", "XXX days to go, XX", "XXX", "2"));
        assertEquals("Number <42", call(draw, "replaceSubstring", "Number <<USER_ID>", "<USER_ID>", "42"));
    }

    /** The scroll bar of a text page: 40 lines, 10 shown, one a step, give a 60-pixel thumb, not a 369-pixel one. */
    @Test
    public void r4TextPageScrollBar() throws Exception {
        Object bar = appClass("unnamed.ScrollBar").getDeclaredConstructor().newInstance();
        call(bar, "setPosition", 340, 40);
        call(bar, "setSize", 17, 400);
        call(bar, "setPagesForItems", 10, 40, 1);
        assertEquals(1, call(bar, "zoneAt", 348, 200)); // below the thumb: the next page
    }
}
