/*
 * Drives the app from its home menu, with one start for the class and a return home before each
 * test, so every test begins on the same three-row menu. Tests tap screen points or send menu
 * commands, then check the current screen, its fields, dialog text, stored settings and the
 * server's last answer. Tests run in name order, so j26Exit, which ends the app, runs after all
 * the others.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 4, 5, 12, 19-21, 23-26 from the home menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest extends App {
    @BeforeClass
    public static void setUp() throws Exception {
        startAtHome();
    }

    @Before
    public void home() {
        toHome();
    }

    /** Labels of the rows of the current screen's list (field name). */
    static List<String> rows(String list) {
        // Labels come by reflection: the named field's "items" list, then each item's "label"
        // field, kept in list order.
        List<String> labels = new ArrayList<String>();
        for (Object item : (List<?>) get(field(list), "items")) {
            labels.add((String) get(item, "label"));
        }
        return labels;
    }

    @Test
    public void j04HomeMenu() {
        // The three rows, in this order, are the fixed starting point the other tests tap by
        // position.
        assertEquals("[Live scores, World Cup, Features]", rows("menu").toString());
        pick(200, 252); // World Cup
        assertScreen("MainScreen");
        assertEquals("[Fixtures, Standings, Cup news]", rows("menu").toString());
        // Inside the World Cup section the countdown holds 12 days.
        assertEquals(12L, field("daysLeft")); // the countdown of the group's date
        right(); // back
        assertEquals("[Live scores, World Cup, Features]", rows("menu").toString());
        pick(200, 252);
        menu(11); // home
        assertEquals("[Live scores, World Cup, Features]", rows("menu").toString());
        // After menu command 11 the countdown reads -1, so the section's value is not kept on the
        // rebuilt home screen.
        assertEquals(-1L, field("daysLeft"));
    }

    @Test
    public void j05Banner() {
        tap(180, 540);
        // The banner's request completes later than the tap, so the test waits until exactly one
        // URL has been recorded before reading it.
        waitFor("the platform request", () -> urls.size() == 1);
        // The request carries setting 1, the user number also shown on the help page, and b=1.
        assertEquals("http://ads.test/?u=" + setting(1) + "&b=1", urls.get(0));
        assertScreen("MainScreen");
    }

    @Test
    public void j12News() {
        pick(200, 298); // Features: news list 22/1
        assertScreen("ItemListScreen");
        // The full answer must match exactly, so opening Features asks only for records 7/303 and
        // 22/1.
        assertTrue(lastAnswer(), lastAnswer().equals("answer [7/303, 22/1]"));
        assertEquals("[Goal alerts by text message]", rows("list").toString());
        pick(180, 72);
        assertScreen("MessageScreen");
        assertTrue(shown(), shown().startsWith("Subscribe to goal alerts."));
        right();
        right();
        pick(200, 252); // World Cup
        pick(200, 298); // Cup news: 3/1
        assertEquals("[Mexico lead Group A]", rows("list").toString());
        pick(180, 72);
        assertEquals("Mexico lead Group A Mexico beat Ghana 1-0.", shown());
    }

    @Test
    public void j19TextActions() throws Exception {
        pick(200, 252); // World Cup
        pick(200, 298); // Cup news
        pick(180, 72);
        // The left soft key acts as the article's link button.
        left(); // the article's link button (200)
        assertEquals("Open the page?", dialog());
        left(); // yes
        waitFor("the platform request", () -> urls.contains("http://news.test/301"));
        toHome();
        pick(200, 298); // Features
        pick(180, 72);
        left(); // the text message button (34)
        assertEquals("Send it?", dialog());
        left();
        // Outbox lines take the form number;text, so the test waits for that exact line.
        waitFor("the text message", () -> lines("pim/outbox.txt").contains("5550100;GOALS ON"));
    }

    @Test
    public void j20Help() {
        menu(3);
        assertScreen("MessageScreen");
        assertEquals(message(23), field("title"));
        assertTrue(shown(), shown().startsWith("Help Your user number is " + setting(1) + "."));
        right();
        assertScreen("MainScreen");
    }

    @Test
    public void j21About() {
        menu(2);
        assertScreen("MessageScreen");
        assertEquals(message(24), field("title"));
        assertTrue(shown(), shown().matches("Football Version: 1.0.0 User: " + setting(1) + " .*"));
        right();
        assertScreen("MainScreen");
    }

    @Test
    public void j23ManualUpdate() {
        int requests = serverLog().size();
        menu(6);
        assertEquals(requests + 1, serverLog().size());
        // A manual update asks the server for one more answer, starting with records 1/1, 2/1,
        // 10/1 and 14/1.
        assertTrue(lastAnswer(), lastAnswer().startsWith("answer [1/1, 2/1, 10/1, 14/1"));
        assertScreen("MainScreen");
    }

    @Test
    public void j24ChangeLanguage() {
        menu(20);
        assertScreen("MenuScreen");
        assertEquals("[Espanol]", rows("list").toString());
        pick(180, 72);
        assertEquals("Do you want to choose Espanol?", dialog());
        left();
        assertScreen("MainScreen");
        // Confirming Espanol stores "2" in setting 6 and downloads 19/1, after which message 5 and
        // the left soft-key label come out in Spanish.
        assertEquals("2", setting(6));
        assertTrue(lastAnswer(), lastAnswer().contains("19/1"));
        assertEquals("Inicio", message(5));
        assertEquals("Opciones", get(overlay(), "leftLabel"));
    }

    @Test
    public void j25Reset() {
        menu(8);
        assertEquals(message(8), dialog());
        left(); // yes
        // Confirming the reset sets setting 0 back to "0", which brings the first-run country list
        // back.
        assertEquals("0", setting(0));
        // first-run setup again, without the tip already shown
        assertScreen("CountryScreen");
        pick(150, 140);
        left();
        // Picking the country row stores "4" in setting 0.
        assertEquals("4", setting(0));
        tap(29, 326);
        right();
        right();
        assertScreen("MainScreen");
    }

    @Test
    public void j26Exit() {
        right(); // exit
        // The back key on home asks before exiting; back again means no, and the left key means
        // yes.
        assertEquals(message(126), dialog());
        right(); // no
        assertScreen("MainScreen");
        right();
        left(); // yes
        assertTrue(ended());
    }
}
