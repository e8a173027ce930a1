/*
 * Tests how downloads behave when the data server is down, replaced by a capturing server, fed a
 * broken file, or serving changed files. Each test starts at home. Any test that stops the server
 * or rewrites a data file restores it in a finally block, so later tests see the normal server and
 * files whatever the outcome.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/** The downloads' failure paths that the jobs rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SyncTest extends App {
    @BeforeClass
    public static void setUp() throws Exception {
        startAtHome();
    }

    @Before
    public void home() {
        toHome();
    }

    /** A stored code travels encoded with the user id as client id, the device fields after it. */
    @Test
    public void codeAndDeviceFieldsSent() throws Exception {
        Class<?> store = appClass("unnamed.DataStore");
        String[] sent = new String[1];
        stopServer();
        // The capturing server takes the same port, records the request body and answers 500, so
        // the update fails with message 78 while the sent fields are kept.
        HttpServer capture = HttpServer.create(new InetSocketAddress(port), 0);
        capture.createContext("/", x -> {
            sent[0] = text(x.getRequestBody());
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        capture.start();
        // Setting 7 holds the code. It is cleared in finally so no other test sends it.
        call(store, "writeString", (byte) 7, "AB1");
        try {
            menu(6);
            assertEquals(message(78), dialog());
            right();
        } finally {
            call(store, "writeString", (byte) 7, "");
            capture.stop(0);
            startServer();
        }
        // The expected value is built the same way as the app's: the code encoded with the user
        // number from setting 1.
        String code = (String) call(appClass("unnamed.CodeEncoder").newInstance(), "encode", "AB1", Integer.parseInt(setting(1)));
        // Re-reading the encoded string's bytes as ISO-8859-1 turns each byte into one char, so it
        // can be compared with the captured body.
        code = new String(code.getBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(sent[0], sent[0].matches("(?s)u=\\d+&l=\\w*&a=" + Pattern.quote(code)
                + "&m=[^&]*&e=[^&]*&s=[^&]*&n=[^&]*&c=[^&]*&lc=\\w*&cc=.*"));
    }

    @Test
    public void serverDown() throws Exception {
        stopServer();
        try {
            menu(6); // update
            assertEquals(message(78), dialog());
            right();
            // A failed update leaves the stored three-row home menu in place.
            assertEquals(3, ((java.util.List<?>) get(field("menu"), "items")).size()); // the stored menu stays
            // Features has no stored copy of its news list, so it fails too.
            pick(200, 298); // Features: its news list is not stored
            assertEquals(message(78), dialog());
            right();
            assertScreen("MainScreen");
        } finally {
            startServer();
        }
    }

    @Test
    public void serverError() throws Exception {
        pick(200, 252);
        pick(200, 206); // stores 6/1, which a plain update asks for again
        String matches = String.join("\n", lines("matches.txt"));
        // A match row with only two fields makes the update fail, reported as a "Data server"
        // dialog naming ArrayIndexOutOfBoundsException.
        write("matches.txt", matches + "\n5 | 1\n");
        try {
            toHome();
            menu(6);
            assertTrue(dialog(), dialog().startsWith("Data server: java.lang.ArrayIndexOutOfBoundsException"));
            right();
            assertScreen("MainScreen");
        } finally {
            write("matches.txt", matches);
        }
    }

    @Test
    public void sectionMissingAfterDownload() throws Exception {
        String news = String.join("\n", lines("news.txt"));
        // Renumbering the record to 22/2 means the download lacks the 22/1 that Features asks for,
        // which gives message 9.
        write("news.txt", news.replace("22/1", "22/2"));
        try {
            pick(200, 298); // Features
            assertEquals(message(9), dialog());
            right();
            assertScreen("MainScreen");
        } finally {
            write("news.txt", news);
        }
    }

    @Test
    public void updateRebuildsTheHomeMenu() throws Exception {
        String menu = String.join("\n", lines("menu.txt"));
        // An extra menu row and an update raise the home menu to four items. Restoring the file
        // and updating again brings it back to three.
        write("menu.txt", menu + "\n10 | 0 | news | 1 | no | - | Extra\n");
        menu(6);
        assertEquals(4, ((java.util.List<?>) get(field("menu"), "items")).size());
        write("menu.txt", menu);
        menu(6);
        assertEquals(3, ((java.util.List<?>) get(field("menu"), "items")).size());
    }
}
