// Stand-in for JSR-75 javax.microedition.pim.EventList: the members the app calls.
package javax.microedition.pim;

public interface EventList extends PIMList {
    Event createEvent();
}
