// Stand-in for JSR-75 javax.microedition.pim.Event: the fields the app writes.
package javax.microedition.pim;

public interface Event extends PIMItem {
    int ALARM = 100;
    int END = 102;
    int START = 106;
    int SUMMARY = 107;
}
