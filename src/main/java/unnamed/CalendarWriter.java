/*
 * Adds a calendar event through the PIM API on a separate thread. schedule stores the date and
 * summary in fields and starts a maximum-priority thread; run then opens the event list
 * write-only, fills only the fields the list supports, and commits. run reads the fields that
 * schedule set, so a second schedule call made before the first thread reads them changes what the
 * first event gets.
 */
package unnamed;

import java.util.Date;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;

public final class CalendarWriter implements Runnable {
    private Date date;
    private String summary;

    public final void schedule(final Date date, final String summary) {
        //* store parameters
        this.date = date;
        this.summary = summary;
        final Thread thread;
        (thread = new Thread(this)).setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public final void run() {
        try {
            // When START is unsupported, the end, alarm and summary are skipped too, and an empty
            // event is still committed.
            final EventList eventList;
            final Event event;

            //* open events
            event = (eventList = (EventList) PIM.getInstance().openPIMList
                            (PIM.EVENT_LIST,
                                    PIM.WRITE_ONLY)).createEvent();

            //* field support
            if (eventList.isSupportedField(Event.START)) {
                // The end is start plus 7,200,000 ms (two hours). The alarm value 600 is a count
                // of seconds, which is ten minutes.
                final long start = date.getTime();

                event.addDate(Event.START, 0, start);
                if (eventList.isSupportedField(Event.END)) {
                    //* + 2 hours
                    event.addDate(Event.END, 0, start + 2 * 60 * 60 * 1000L);
                }
                if (eventList.isSupportedField(Event.ALARM)) {
                    //* -10m
                    event.addInt(Event.ALARM, 0, 60 * 10);
                }
                if (eventList.isSupportedField(Event.SUMMARY) && summary != null &&
                        summary.length() > 0) {
                    event.addString(Event.SUMMARY, 0, summary);
                }
            }
            //* write & close
            event.commit();
            // Every exception, including a denied permission, is swallowed here, so the caller
            // never learns whether the write succeeded.
            eventList.close();
        } catch (SecurityException ex) {
        } catch (Exception ex) {
        }
    }

}
