package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The first-run setup without the data server: the app cannot go on and ends. */
public class OfflineTest extends App {
    @BeforeClass
    public static void setUp() throws Exception {
        start(true);
    }

    @Test
    public void firstRunWithoutServer() {
        assertEquals(message(78), dialog());
        right();
        assertEquals(message(113), dialog());
        assertEquals("0", setting(0));
        right(); // exit
        assertTrue(ended());
    }
}
