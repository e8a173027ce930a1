package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 6, 8-11, 13, 14 and 27: a tournament's fixtures, matches, standings and teams. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowseTest extends App {
    @BeforeClass
    public static void setUp() throws Exception {
        startAtHome();
    }

    @Before
    public void home() {
        toHome();
    }

    /** World Cup, Fixtures: matchday 2 (the one closest to now). */
    static void fixtures() {
        pick(200, 252);
        pick(200, 206);
        assertScreen("FixtureScreen");
    }

    /** Mexico - Uruguay, live, with details. */
    static void match() {
        fixtures();
        pick(180, 152);
        assertScreen("MatchScreen");
    }

    static String rows() {
        return (String) call(field("menu"), "getText");
    }

    static String label() {
        return (String) call(((Object[]) field("currentItems"))[(Integer) field("index")], "getLabel");
    }

    @Test
    public void j06Fixtures() {
        fixtures();
        assertEquals("answer [20/1, 6/1, 4/1, 5/1]", lastAnswer());
        assertEquals("Matchday 2", label());
        assertTrue(rows(), rows().matches("(?s).*Mexico 1 Uruguay 0.*\nFrance - Ghana - .*"));
        tap(330, 61); // right arrow, wrapping
        assertEquals("Matchday 1", label());
        assertTrue(rows(), rows().matches("(?s).*Mexico 1 Ghana 0\nUruguay 2 France 2\n"));
        menu(25); // by group
        assertEquals("Group A", label());
        assertTrue(rows(), rows().contains("Mexico 1 Ghana 0") && rows().contains("Mexico 1 Uruguay 0") && !rows().contains("France"));
        menu(32); // by team: the two teams of the selected match
        assertEquals("Mexico", label());
        tap(330, 61);
        assertEquals("Rep. Ghana", label()); // the team's display name (rows show its short name)
        assertTrue(rows(), !rows().contains("Uruguay 2"));
        menu(26); // by matchday
        int requests = serverLog().size();
        menu(6);
        assertEquals(requests + 1, serverLog().size());
        assertTrue(lastAnswer().contains("6/1"));
        // by group from a Group B match after a refresh: its group (id 3, which no matchday has)
        focus(180, 195);
        menu(6);
        menu(25);
        assertEquals("Group B", label());
        menu(3);
        assertEquals(message(158), dialog());
        right();
    }

    @Test
    public void j08MatchCentre() throws Exception {
        match();
        assertEquals("Mexico - Uruguay", field("matchTitle"));
        assertEquals("Central Stadium", field("venue"));
        assertEquals(11, ((Object[]) field("homeLineup")).length);
        assertEquals("Attendance 71,000.", field("noteText"));
        // event tabs: all, without comments, goals only (the comment has a two-byte UTF-8 letter)
        assertEquals(3, ((List<?>) field("eventTabs")).size());
        menu(22);
        assertEquals(1, field("eventTabIndex"));
        tap(240, 200); // the notes tab
        assertEquals("InputScreen", call(screenObject(), "currentTab").getClass().getSimpleName());
        int requests = serverLog().size();
        menu(6);
        assertEquals(requests + 1, serverLog().size());
        assertTrue(lastAnswer(), lastAnswer().contains("8/3"));
        // a refresh that drops the note, with its tab selected: the first tab is shown
        String details = text(new java.io.FileInputStream(new java.io.File(dir, "details/3.txt")));
        write("details/3.txt", details.replace("note ", "# note"));
        menu(6);
        write("details/3.txt", details);
        assertEquals("ListMenu", call(screenObject(), "currentTab").getClass().getSimpleName());
        // the last row of a line-up has no next row
        tap(160, 200);
        Object lineup = get(call(screenObject(), "currentTab"), "list");
        call(lineup, "selectIndex", (Integer) call(lineup, "getItemCount") - 1);
        assertEquals(0, (Integer) call(screenObject(), "getState") & 2);
        menu(3);
        assertEquals(message(155), dialog());
    }

    @Test
    public void j09Standings() {
        fixtures();
        menu(28);
        assertScreen("ItemBrowser");
        assertTrue(lastAnswer().contains("9/1"));
        Object[] tables = (Object[]) field("items");
        assertEquals(2, tables.length);
        assertEquals("Group A", call(tables[0], "getTitle"));
        assertEquals(3, call(tables[0], "getRowCount"));
        tap(330, 61);
        assertEquals(1, field("selectedIndex"));
        tap(330, 61);
        assertEquals(0, field("selectedIndex")); // wraps
    }

    @Test
    public void j10TeamInfo() {
        match();
        tap(160, 200); // Mexico's tab
        pick(180, 236); // team info
        assertScreen("EquipmentScreen");
        assertTrue(lastAnswer(), lastAnswer().contains("21/1") && lastAnswer().contains("7/201"));
        Object squad = get(field("squadTab"), "list");
        assertEquals("A. Ramirez", get(get(((List<?>) get(squad, "items")).get(1), "data"), "name"));
        tap(270, 52); // the team tab
        assertEquals(1, field("selectedTab"));
        assertEquals("Mexico Coach: H. Navarro", shown(get(field("teamTextTab"), "textPanel")));
    }

    @Test
    public void j11Player() {
        match();
        tap(160, 200);
        pick(180, 236);
        pick(100, 156); // A. Ramirez in the squad
        assertScreen("MessageScreen");
        assertEquals("A. Ramirez Goalkeeper, shirt 1", shown(field("textBox")));
        menu(3);
        assertEquals(message(196), dialog());
    }

    @Test
    public void j13Calendar() throws Exception {
        fixtures(); // stores the matches of 6/1
        toHome();
        menu(27);
        assertScreen("CalendarScreen");
        int today = (Integer) field("todayIndex");
        assertTrue(((boolean[]) field("hasEvent"))[today]);
        assertTrue(((boolean[]) field("hasEvent"))[today - 3]);
        tap(12 + 49 * (today % 7) + 20, 242 + 53 * (today / 7) + 20);
        assertScreen("FixtureScreen");
        assertEquals((short) 3, field("mode")); // by day
        // today's matches (kick-off 30 minutes ago and in 4 minutes), not the one of 3 days ago
        assertEquals(sameDay(-30), rows().contains("Mexico 1 Uruguay 0"));
        assertEquals(sameDay(4), rows().contains("France - Ghana"));
        assertTrue(rows(), !rows().contains("Ghana 0"));
        // the first day shown, with a match at its 00:00 and one at noon
        toHome();
        menu(27);
        long first = ((java.util.Date[]) field("days"))[0].getTime() / 60000 - System.currentTimeMillis() / 60000;
        String matches = String.join("\n", lines("matches.txt"));
        write("matches.txt", matches + "\n5 | 1 | 1 | 1 | " + first + " | 2 | 3 | 0 | 0 | 5\n6 | 1 | 1 | 1 | " + (first + 720) + " | 1 | 4 | 1 | 1 | 5");
        toHome();
        fixtures();
        menu(6);
        write("matches.txt", matches);
        toHome();
        menu(27);
        tap(12 + 20, 242 + 20);
        assertTrue(rows(), rows().contains("Ghana 0 Uruguay 0") && rows().contains("Mexico 1 France 1"));
    }

    static boolean sameDay(int minutes) {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
        long now = System.currentTimeMillis();
        return day.format(now).equals(day.format(now + minutes * 60000L));
    }

    @Test
    public void j14RelatedSections() {
        fixtures();
        menu(1001); // Standings, a sibling of Fixtures
        assertScreen("ItemBrowser");
        assertEquals("MainScreen", get(screenObject(), "parent").getClass().getSimpleName());
        menu(1002); // Cup news
        assertScreen("ItemListScreen");
        assertEquals("MainScreen", get(screenObject(), "parent").getClass().getSimpleName());
    }

    @Test
    public void j27BackAndHome() {
        Object home = screenObject();
        match();
        Object fixtures = get(screenObject(), "parent");
        right();
        assertSame(fixtures, screenObject());
        pick(180, 152);
        menu(11);
        assertScreen("MainScreen");
        assertNotSame(home, screenObject()); // built anew
        assertNull(get(screenObject(), "parent"));
        assertEquals((short) 0, field("currentMenu"));
    }
}
