// Stand-in for a phone's JSR-75 contact and event lists: a list is a UTF-8 text file, one item a line,
// its values separated by ';' in the order of the list's fields (a field's further values follow its
// first): contacts.txt "name;phone[;phone...]", events.txt "start;end;alarm;summary" with dates as
// yyyy-MM-dd HH:mm (local time) and the alarm in seconds before the start. items() reads the file
// (values as text; no file = no items), commit() appends the item's line.
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

final class FilePIMList implements ContactList, EventList {
    private static final int[] CONTACT_FIELDS = {Contact.FORMATTED_NAME, Contact.TEL};
    private static final int[] EVENT_FIELDS = {Event.START, Event.END, Event.ALARM, Event.SUMMARY};

    private final File file;
    private final int[] fields;

    FilePIMList(File file, int type) {
        this.file = file;
        this.fields = type == PIM.CONTACT_LIST ? CONTACT_FIELDS : EVENT_FIELDS;
    }

    public boolean isSupportedField(int field) {
        for (int f : fields) {
            if (f == field) {
                return true;
            }
        }
        return false;
    }

    public int stringArraySize(int stringArrayField) {
        // Throws for every field, as this list supports no string array field; in JSR-75 a list
        // that supports one, such as Contact.NAME, returns that field's array size instead.
        throw new IllegalArgumentException("not a string array field: " + stringArrayField);
    }

    public Enumeration items() throws PIMException {
        Vector<Item> items = new Vector<Item>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null;) {
                if (line.trim().length() == 0) {
                    continue;
                }
                Item item = new Item(this);
                String[] values = line.split(";", -1);
                for (int i = 0; i < values.length; i++) {
                    item.add(fields[Math.min(i, fields.length - 1)], values[i]);
                }
                items.addElement(item);
            }
        } catch (FileNotFoundException e) {
            // no file: an empty list
        } catch (IOException e) {
            throw new PIMException(e.toString());
        }
        return items.elements();
    }

    public Event createEvent() {
        return new Item(this);
    }

    /**
     * Does nothing, so items stay readable after close here, whereas in JSR-75 later calls on a
     * closed list throw PIMException.
     */
    public void close() {
    }

    private synchronized void append(Item item) throws PIMException {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            line.append(i > 0 ? ";" : "");
            List<Object> values = item.values(fields[i]);
            for (int j = 0; j < values.size(); j++) {
                Object value = values.get(j);
                line.append(j > 0 ? ";" : "");
                line.append(value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) value) : value);
            }
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            out.write(line.append('\n').toString());
        } catch (IOException e) {
            throw new PIMException(e.toString());
        }
    }

    static final class Item implements Contact, Event {
        private final FilePIMList list;
        private final HashMap<Integer, List<Object>> values = new HashMap<Integer, List<Object>>();

        Item(FilePIMList list) {
            this.list = list;
        }

        List<Object> values(int field) {
            List<Object> v = values.get(field);
            if (v == null) {
                values.put(field, v = new ArrayList<Object>());
            }
            return v;
        }

        void add(int field, Object value) {
            values(field).add(value);
        }

        public void addDate(int field, int attributes, long value) {
            add(field, new Date(value));
        }

        public void addInt(int field, int attributes, int value) {
            add(field, value);
        }

        public void addString(int field, int attributes, String value) {
            add(field, value);
        }

        public void commit() throws PIMException {
            // Appends a new line on every call, so committing the same item twice stores it twice;
            // in JSR-75 a second commit updates the one stored item.
            list.append(this);
        }

        public String getString(int field, int index) {
            return (String) values(field).get(index);
        }

        public String[] getStringArray(int field, int index) {
            return (String[]) values(field).get(index);
        }

        public int countValues(int field) {
            return values(field).size();
        }
    }
}
