// Stand-in for JSR-75 javax.microedition.pim.PIMItem: the members the app calls.
package javax.microedition.pim;

public interface PIMItem {
    void addDate(int field, int attributes, long value);

    void addInt(int field, int attributes, int value);

    void addString(int field, int attributes, String value);

    void commit() throws PIMException;

    String getString(int field, int index);

    String[] getStringArray(int field, int index);

    int countValues(int field);
}
