// Stand-in for JSR-75 javax.microedition.pim.PIMList: the members the app calls.
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    boolean isSupportedField(int field);

    int stringArraySize(int stringArrayField);

    Enumeration items() throws PIMException;

    void close() throws PIMException;
}
