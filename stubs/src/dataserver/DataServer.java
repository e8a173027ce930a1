// Stands in for the app vendor's data server, which cannot be had. It answers the downloads of
// unnamed.UpdateScreen from the text files of a data folder (stubs/data, see its README.txt),
// read again on every request, and it is the licence server that refuses every code.
package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request: an HTTP POST whose body is "u=USER&l=LANGUAGE&a=CODE&m=MODEL&e=IMEI&s=IMSI&n=NETWORK
 * &c=COUNTRY&lc=LOCALE&k=K1,K2,&i=I1,I2,&cc=" followed by the app's binary cache inventory. CODE is
 * the typed code as the app encodes it, or empty; it is not decoded here. Answer (big-endian): int
 * result (0 = ok) | text | byte settings count, each [byte number | text] | u16 records count, each
 * [byte kind | s16 id | int length | data]. A text is [u16 length | ASCII bytes].
 */
public final class DataServer {
    private static int lastUser = (int) (System.currentTimeMillis() / 1000L);

    private final File dir;
    private final long now = System.currentTimeMillis() / 60000L;
    private final Map<String, byte[]> records = new LinkedHashMap<String, byte[]>();
    private String lang;

    private DataServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        final File dir = new File(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> new DataServer(dir).handle(exchange));
        server.start();
        System.out.println("Data server on port " + args[1] + ", data in " + dir);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            answer = answer(readAll(exchange.getRequestBody()));
            System.out.println("answer " + records.keySet());
        } catch (Exception e) {
            e.printStackTrace();
            records.clear();
            answer = envelope(2, "Data server: " + e, new LinkedHashMap<Integer, String>());
        }
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private byte[] answer(byte[] body) throws IOException {
        int cut = indexOf(body, "&cc=".getBytes(StandardCharsets.US_ASCII));
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : new String(body, 0, cut < 0 ? body.length : cut, StandardCharsets.ISO_8859_1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        List<String[]> languages = rows("languages.txt");
        lang = languages.get(0)[0];
        for (String[] l : languages) {
            if (l[0].equals(params.get("l"))) {
                lang = l[0];
            }
        }
        String user = params.get("u");
        if (user == null || user.length() == 0) {
            user = String.valueOf(++lastUser);
        }
        Map<Integer, String> settings = new LinkedHashMap<Integer, String>();
        settings.put(1, user);
        settings.put(5, "0"); // licence mode: unregistered (no code ever passes)

        String[] kinds = split(params.get("k"));
        String[] ids = split(params.get("i"));
        for (int i = 0; i < kinds.length && i < ids.length; i++) {
            add(Integer.parseInt(kinds[i]), Integer.parseInt(ids[i]));
        }
        if (kinds.length == 0) {
            // A sync that names no records: the home menu data, the config with its images and a
            // fresh copy of every record the app lists in its cache inventory.
            add(1, 1);
            add(2, 1);
            add(10, 1);
            add(16, 1);
            for (int p = cut + 6; cut >= 0 && p + 3 <= body.length; ) {
                int kind = body[p], end = p + 3 + ((body[p + 1] & 0xFF) << 8 | body[p + 2] & 0xFF);
                for (p += 3; p + 1 < end && p + 1 < body.length; p += 2) {
                    add(kind, (short) ((body[p] & 0xFF) << 8 | body[p + 1] & 0xFF));
                }
                p = end;
            }
        }
        String code = params.get("a");
        if (code != null && code.length() > 0) {
            // The licence check: every code is refused with an error text, and the settings go
            // back to the state the app had before the code was typed (code empty, the start path
            // through the code-entry screen on; the mode stays 0 above).
            settings.put(7, "");
            settings.put(8, "1");
            return envelope(1, lines("strings_" + lang + ".txt")[101], settings);
        }
        return envelope(0, "", settings);
    }

    private byte[] envelope(int result, String text, Map<Integer, String> settings) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(result);
        text(out, text);
        out.writeByte(settings.size());
        for (Map.Entry<Integer, String> s : settings.entrySet()) {
            out.writeByte(s.getKey());
            text(out, s.getValue());
        }
        out.writeShort(records.size());
        for (Map.Entry<String, byte[]> r : records.entrySet()) {
            String[] key = r.getKey().split("/");
            out.writeByte(Integer.parseInt(key[0]));
            out.writeShort(Integer.parseInt(key[1]));
            out.writeInt(r.getValue().length);
            out.write(r.getValue());
        }
        return bytes.toByteArray();
    }

    /** Puts record kind/id, and what comes along with it, into the answer when the data has it. */
    private void add(int kind, int id) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        switch (kind) {
            case 1:
                for (String[] m : rows("menu.txt")) {
                    if (n(m[1]) == 0) {
                        out.writeShort(n(m[0]));
                    }
                }
                break;
            case 2:
                for (String[] m : rows("menu.txt")) {
                    out.writeShort(n(m[0]));
                    str(out, m[6], 20);
                    out.writeShort(n(m[1]));
                    out.writeByte(new int[] { 0, 69, 70, 77, 78 }[find("menu standings fixtures news2 news", m[2])]);
                    out.writeShort(n(m[3]));
                    out.writeByte(m[4].equals("yes") ? 1 : 0);
                    out.writeInt(m[5].equals("-") ? 0 : (int) now + n(m[5]) * 1440);
                }
                break;
            case 3:
            case 22:
                for (String[] a : rows("news.txt")) {
                    if (a[0].equals(kind + "/" + id)) {
                        out.writeShort(n(a[1]));
                        str(out, a[2], 60);
                        add(7, n(a[1]));
                    }
                }
                break;
            case 4:
                List<String> teams = new ArrayList<String>();
                for (String[] m : matches(id)) {
                    teams.add(m[5]);
                    teams.add(m[6]);
                }
                for (String[] t : rows("teams.txt")) {
                    if (teams.contains(t[0])) {
                        out.writeShort(n(t[0]));
                        str(out, t[1], 20);
                        str(out, t[2], 20);
                        out.writeShort(n(t[3]));
                        out.writeShort(n(t[4]));
                    }
                }
                break;
            case 5:
            case 20:
                // Rounds (5) or groups (20) of tournament id, or of the live matches for id 0;
                // the rounds file must list them by id.
                if (kind == 5 && id == 0) {
                    // The live list shows the matches of one round: 6/0 gives them all round 0.
                    out.writeByte(0);
                    str(out, "Live", 15);
                    break;
                }
                List<String> used = new ArrayList<String>();
                for (String[] m : matches(id)) {
                    used.add(m[1] + "/" + m[kind == 5 ? 2 : 3]);
                }
                List<String> done = new ArrayList<String>();
                for (String[] r : rows(kind == 5 ? "rounds.txt" : "groups.txt")) {
                    if ((id == 0 ? used.contains(r[0] + "/" + r[1]) : r[0].equals(String.valueOf(id))) && !done.contains(r[1])) {
                        done.add(r[1]);
                        out.writeByte(n(r[1]));
                        str(out, r[2], 15);
                    }
                }
                break;
            case 6:
                for (String[] m : matches(id)) {
                    int kickOff = (int) now + n(m[4]), status = n(m[9]), played = (int) now - kickOff;
                    int period = status == 0 ? 0 : status == 5 ? 12 : played < 45 ? Math.max(1, 1 + played / 9)
                            : played < 60 ? 6 : Math.min(11, 7 + (played - 60) / 9);
                    out.writeByte(n(m[1]));
                    out.writeByte(id == 0 ? 0 : n(m[2]));
                    out.writeShort(n(m[0]));
                    out.writeInt(kickOff);
                    out.writeShort(n(m[5]));
                    out.writeShort(n(m[6]));
                    out.writeByte(goals(m[7]));
                    out.writeByte(99);
                    out.writeByte(goals(m[8]));
                    out.writeByte(99);
                    out.writeByte(period << 4 | status);
                    out.writeByte(n(m[3]));
                }
                add(20, id);
                break;
            case 7:
                out.write(file("texts/" + id + ".txt"));
                break;
            case 8:
                if (id == 0) {
                    for (String[] m : matches(0)) {
                        add(8, n(m[0]));
                    }
                    return;
                }
                if (matches(-id).isEmpty()) {
                    return;
                }
                detail(out, id);
                break;
            case 9:
                if (id > 0) {
                    standings(out, id);
                }
                break;
            case 10:
                for (String[] t : rows("tournaments.txt")) {
                    out.writeByte(n(t[0]));
                    str(out, t[1], 25);
                }
                break;
            case 14:
                out.write(file("images/" + id + ".png"));
                break;
            case 16:
                images();
                // offsets 0 to 66, then the text from 67 on
                byte[] config = new byte[67];
                String tail = "";
                for (String[] c : config()) {
                    int width = new int[] { 1, 1, 2, 2, 4, 0 }[find("byte flag short image int text", c[1])];
                    for (int b = 0; b < width; b++) {
                        config[n(c[0]) + b] = (byte) (Long.decode(c[2]) >> 8 * (width - 1 - b));
                    }
                    tail = width == 0 ? c[2] : tail;
                }
                out.write(config);
                out.write(tail.getBytes(StandardCharsets.ISO_8859_1));
                break;
            case 17:
                for (String[] c : rows("countries.txt")) {
                    out.writeByte(n(c[0]));
                    str(out, c[2], 20);
                    out.writeByte(n(c[1]));
                    out.writeByte(0);
                }
                break;
            case 18:
                out.writeByte(n(lang));
                for (String[] l : rows("languages.txt")) {
                    out.writeByte(n(l[0]));
                    str(out, l[1], 20);
                }
                break;
            case 19:
                String[] lines = lines("strings_" + lang + ".txt");
                for (int i = 0; i < lines.length; i++) {
                    out.write((i == 0 ? "" : "\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(lines[i].getBytes(StandardCharsets.ISO_8859_1));
                }
                break;
            case 21:
                for (String[] p : rows("squads.txt")) {
                    if (n(p[0]) == id) {
                        out.write(p[2].getBytes(StandardCharsets.ISO_8859_1));
                        out.writeByte((p.length > 6 ? n(p[6]) : 0) << 4 | n(p[1]));
                        out.writeShort(n(p[3]));
                        out.writeByte(n(p[5]));
                        out.writeByte(n(p[4]));
                        out.writeByte(';');
                    }
                }
                break;
            default:
                return;
        }
        if (bytes.size() > 0 || kind == 6 || kind == 4 || kind == 5) {
            records.put(kind + "/" + id, bytes.toByteArray());
        }
    }

    /**
     * Matches of tournament t; t = 0 gives those live now (TrainService.isLive: status
     * not 5 or 6, from 5 minutes before kick-off to 210 after); t < 0 gives match -t.
     */
    private List<String[]> matches(int t) throws IOException {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] m : rows("matches.txt")) {
            int kickOff = (int) now + n(m[4]), status = n(m[9]);
            boolean live = status != 5 && status != 6 && now >= kickOff - 5 && now <= kickOff + 210;
            if (t > 0 ? n(m[1]) == t : t < 0 ? n(m[0]) == -t : live) {
                found.add(m);
            }
        }
        return found;
    }

    /** Record 8: six fields split by '|': top line, info line, two line-ups, note, events. */
    private void detail(DataOutputStream out, int id) throws IOException {
        ByteArrayOutputStream[] fields = new ByteArrayOutputStream[6];
        for (int i = 0; i < 6; i++) {
            fields[i] = new ByteArrayOutputStream();
        }
        for (String[] d : rows("details/" + id + ".txt")) {
            int field = find("top info home away note event", d[0]);
            DataOutputStream f = new DataOutputStream(fields[field]);
            if (field == 2 || field == 3) {
                // name, then [marks][player text id]: R 0x40, Y 0x80, S 0x20, one G per goal
                String marks = d.length > 3 ? d[3] : "";
                int type = marks.length() - marks.replace("G", "").length();
                type |= (marks.indexOf('Y') >= 0 ? 0x80 : 0) | (marks.indexOf('R') >= 0 ? 0x40 : 0)
                        | (marks.indexOf('S') >= 0 ? 0x20 : 0);
                f.write(d[1].getBytes(StandardCharsets.ISO_8859_1));
                f.writeByte(type);
                f.writeShort(n(d[2]));
                f.writeByte(';');
            } else if (field == 5) {
                // [type][minute][home no][away no], the text of a type 18, then '^'
                f.writeByte(n(d[2]));
                f.writeByte(n(d[1]));
                f.writeByte(n(d[3]));
                f.writeByte(n(d[4]));
                if (n(d[2]) == 18) {
                    f.write(d[5].getBytes(StandardCharsets.ISO_8859_1));
                }
                f.writeByte('^');
            } else {
                f.write(d[1].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        for (int i = 0; i < 6; i++) {
            out.write(i == 0 ? new byte[0] : new byte[] { '|' });
            out.write(fields[i].toByteArray());
        }
    }

    /** Record 9/t: one table per group of tournament t, from its finished (status 5) matches. */
    private void standings(DataOutputStream out, int t) throws IOException {
        Map<String, Map<String, int[]>> tables = new LinkedHashMap<String, Map<String, int[]>>();
        for (String[] m : matches(t)) {
            Map<String, int[]> table = tables.get(m[3]);
            if (table == null) {
                tables.put(m[3], table = new LinkedHashMap<String, int[]>());
            }
            for (int side = 0; side < 2; side++) {
                // played, won, drawn, lost, goals for, goals against, points
                int[] row = table.get(m[5 + side]);
                if (row == null) {
                    table.put(m[5 + side], row = new int[7]);
                }
                if (n(m[9]) == 5) {
                    int scored = goals(m[7 + side]), conceded = goals(m[8 - side]);
                    int result = scored > conceded ? 1 : scored == conceded ? 2 : 3;
                    row[0]++;
                    row[result]++;
                    row[4] += scored;
                    row[5] += conceded;
                    row[6] += result == 1 ? 3 : result == 2 ? 1 : 0;
                }
            }
        }
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Map<String, int[]>> table : tables.entrySet()) {
            String title = name("tournaments.txt", 0, String.valueOf(t), 1);
            for (String[] g : rows("groups.txt")) {
                if (g[0].equals(String.valueOf(t)) && g[1].equals(table.getKey())) {
                    title = g[2];
                }
            }
            // by points, then goal difference, then goals for
            List<Map.Entry<String, int[]>> sorted = new ArrayList<Map.Entry<String, int[]>>(table.getValue().entrySet());
            sorted.sort((a, b) -> rank(b.getValue()) - rank(a.getValue()));
            s.append("<table title=").append(title).append("><tr><td>Team</td><td>P</td><td>W</td><td>D</td>"
                    + "<td>L</td><td>GF</td><td>GA</td><td>Pts</td></tr>");
            for (Map.Entry<String, int[]> row : sorted) {
                s.append("<tr><td>").append(name("teams.txt", 0, row.getKey(), 1)).append("</td>");
                for (int v : row.getValue()) {
                    s.append("<td>").append(v).append("</td>");
                }
                s.append("</tr>");
            }
            s.append("</table>");
        }
        out.write(s.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private static int rank(int[] row) {
        return row[6] * 100000 + (row[4] - row[5] + 500) * 100 + row[4];
    }

    /** The images the config names (type image), which come with the config and plain syncs. */
    private void images() throws IOException {
        for (String[] c : config()) {
            if (c[1].equals("image")) {
                add(14, n(c[2]));
            }
        }
    }

    /** Config lines "OFFSET TYPE = VALUE" as {offset, type, value}. */
    private List<String[]> config() throws IOException {
        List<String[]> entries = new ArrayList<String[]>();
        for (String[] c : rows("config.txt")) {
            String[] keyValue = c[0].split("=", 2);
            String[] key = keyValue[0].trim().split("\\s+");
            entries.add(new String[] { key[0], key[1], keyValue[1].trim() });
        }
        return entries;
    }

    private static int find(String words, String word) {
        return java.util.Arrays.asList(words.split(" ")).indexOf(word);
    }

    /** Column value of the first line of a data file whose column keyColumn is key. */
    private String name(String file, int keyColumn, String key, int column) throws IOException {
        for (String[] r : rows(file)) {
            if (r[keyColumn].equals(key)) {
                return r[column];
            }
        }
        return "";
    }

    /** Lines of a data file without comments (from '#') and blank lines, split at '|'. */
    private List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        File f = new File(dir, name);
        for (String line : f.exists() ? lines(name) : new String[0]) {
            line = (line.indexOf('#') >= 0 ? line.substring(0, line.indexOf('#')) : line).trim();
            if (line.length() > 0) {
                String[] fields = line.split("\\|", -1);
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = fields[i].trim();
                }
                rows.add(fields);
            }
        }
        return rows;
    }

    private String[] lines(String name) throws IOException {
        return Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.ISO_8859_1).toArray(new String[0]);
    }

    /** Whole file, or nothing when the data has no such file. */
    private byte[] file(String name) throws IOException {
        File f = new File(dir, name);
        return f.exists() ? Files.readAllBytes(f.toPath()) : new byte[0];
    }

    private static int n(String s) {
        return Integer.parseInt(s.trim());
    }

    private static int goals(String s) {
        return s.equals("-") ? 99 : n(s);
    }

    private static String[] split(String list) {
        return list == null || list.length() == 0 ? new String[0] : list.split(",");
    }

    /** ASCII text cut or padded with 0 bytes to width. */
    private static void str(DataOutputStream out, String s, int width) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < width; i++) {
            out.writeByte(i < b.length ? b[i] : 0);
        }
    }

    private static void text(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.writeShort(b.length);
        out.write(b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
