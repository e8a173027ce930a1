package application;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import unnamed.DataStore;

/**
 * TrainService.java
 * Represents a service record with its origin, destination and stations
 */

public final class TrainService {


    /**
     * Records come from DataStore record type 6, one every RECORD_SIZE bytes. Departure time is in
     * minutes; isWithinWindow multiplies it by 60000 to compare against milliseconds.
     */
    private int departureTime;
    private boolean fromPlan = false;
    private boolean highlighted = false;

    /**
     * Both stay null until resolveOrigins or resolveDestinations runs. filterByOrigin needs origin
     * set, because it calls equals on it.
     */
    private ListItem origin;
    private ListItem destination;
    private byte platform;
    private byte kind;
    private byte bufferMinutes;
    private short lineNumber;
    private byte slackMinutes;
    private short serviceId;
    private Server fromStation;
    private Server toStation;
    /**
     * Raw indexes read from the record. resolveOrigins and resolveDestinations turn them into the
     * origin and destination fields.
     */
    private byte originIndex;
    private byte destinationIndex;
    
    private byte flag;

    private byte toleranceMinutes;
    private byte stopMinutes;


    /**
     * Record layout in bytes: 0 line number, 1 origin index, 2-3 service ID, 4-7 departure
     * minutes, 8-9 from-station code, 10-11 to-station code, 12 stop, 13 slack, 14 buffer, 15
     * tolerance, 16 platform and kind, 17 destination index.
     */
    private static int OFFSET_LINE = 10;

    private static int OFFSET_TIME = 12;

    private static int OFFSET_SLACK = 13;

    private static int OFFSET_BUFFER = 14;

    private static int OFFSET_TOLERANCE = 15;

    private static int OFFSET_PLATFORM = 16;

    private static int OFFSET_FLAG = 17;

    /**
     * Creates a train service from a serialized buffer
     *
     * @param buf      The buffer containing the serialized train service data
     * @param offset   The offset in the buffer where the train service starts
     * @param stations Array of all stations (for resolving references)
     */
    private TrainService(byte[] buf, int offset, Server[] stations, boolean fromPlan) {
        byte i;

        // Read unsigned, so 0..255 fits in the short without going negative.
        this.lineNumber = (short) DataStore.toUnsigned(buf[offset]);
        originIndex = DataStore.readByte(buf, offset + 1);
        this.serviceId = DataStore.readShort(buf, offset + 2);
        // A zero or negative ID rejects the record. The exception is not caught here, so it aborts
        // the whole loadForLine or loadBetween call.
        if (this.serviceId <= 0) {
            throw new IllegalArgumentException();
        }
        // Minutes value. loadBetween filters on the same offset 4 before building an object.
        this.departureTime = DataStore.readInt(buf, offset + 4);

        this.fromStation = GameConfig.findByCode(stations, DataStore.readShort(buf, offset + 8));
        this.toStation = GameConfig.findByCode(stations, DataStore.readShort(buf, offset + OFFSET_LINE));

        this.stopMinutes = DataStore.readByte(buf, offset + OFFSET_TIME);
        // Each of the four minute fields must be 0..99 inclusive, or the record is rejected.
        if (this.stopMinutes < 0 || this.stopMinutes > 99) {
            throw new IllegalArgumentException();
        }
        this.slackMinutes = DataStore.readByte(buf, offset + OFFSET_SLACK);
        if (this.slackMinutes < 0 || this.slackMinutes > 99) {
            throw new IllegalArgumentException();
        }
        this.bufferMinutes = DataStore.readByte(buf, offset + OFFSET_BUFFER);
        if (this.bufferMinutes < 0 || this.bufferMinutes > 99) {
            throw new IllegalArgumentException();
        }
        this.toleranceMinutes = DataStore.readByte(buf, offset + OFFSET_TOLERANCE);
        if (this.toleranceMinutes < 0 || this.toleranceMinutes > 99) {
            throw new IllegalArgumentException();
        }
        i = DataStore.readByte(buf, offset + OFFSET_PLATFORM);
        this.destinationIndex = DataStore.readByte(buf, offset + OFFSET_FLAG);

        // High nibble holds the platform, low nibble the train type
        this.platform = (byte) ((i >> 4) & 15);

        i &= 15;
        this.kind = (byte) i;

        // After masking, kind is 0..15. Only 0..6 are accepted.
        if (this.kind != 0 && this.kind != 1 && this.kind != 2 && this.kind != 3 && this.kind != 4 && this.kind != 5 && this.kind != 6) {
            throw new IllegalArgumentException();
        }

        // The flag starts cleared
        this.flag = (byte) 0;
    }

    /**
     * Returns the origin
     *
     * @return The origin
     */
    public final ListItem getOrigin() {
        return origin;
    }

    /**
     * Returns the destination
     *
     * @return The destination
     */
    public final ListItem getDestination() {
        return destination;
    }

    /**
     * Returns the service ID
     *
     * @return The service ID
     */
    public final short getServiceId() {
        return serviceId;
    }

    /**
     * Returns the departure time in minutes
     *
     * @return The departure time in minutes
     */
    public final int getDepartureTime() {
        return departureTime;
    }

    /**
     * Returns the from station
     *
     * @return The from station
     */
    public final Server getFromStation() {
        return fromStation;
    }

    /**
     * Returns the to station
     *
     * @return The to station
     */
    public final Server getToStation() {
        return toStation;
    }

    /**
     * Returns the stop time in minutes
     *
     * @return The stop time in minutes
     */
    public final byte getStopMinutes() {
        return stopMinutes;
    }

    /**
     * Returns the slack time in minutes
     *
     * @return The slack time in minutes
     */
    public final byte getSlackMinutes() {
        return slackMinutes;
    }

    /**
     * Returns the buffer time in minutes
     *
     * @return The buffer time in minutes
     */
    public final byte getBufferMinutes() {
        return bufferMinutes;
    }

    /**
     * Returns the tolerance time in minutes
     *
     * @return The tolerance time in minutes
     */
    public final byte getToleranceMinutes() {
        return toleranceMinutes;
    }

    /**
     * Returns the train type
     *
     * @return The train type
     */
    public final byte getKind() {
        return kind;
    }

    /**
     * Returns the line number
     *
     * @return The line number
     */
    public final short getLineNumber() {
        return lineNumber;
    }

    /**
     * Returns the platform
     *
     * @return The platform
     */
    public final short getPlatform() {
        return (short) this.platform;
    }

    /**
     * Returns the flag byte
     *
     * @return The flag byte
     */
    public final byte getFlag() {
        return flag;
    }

    /**
     * Sets the flag byte
     *
     * @param value The byte to set
     */
    public final void setFlag(byte value) {
        this.flag = value;
    }

    /**
     * Checks if the service is within a time window
     *
     * @param now The current time in milliseconds
     * @return true if the service is within the time window
     */
    public final boolean isWithinWindow(long now) {
        // Widened to long before multiplying so large minute values do not overflow int.
        long t = (long) this.departureTime * 60000L;

        // The window runs from 5 minutes before departure (300000 ms) to 210 minutes after
        // (12600000 ms). For example, departure 1000 gives 59,700,000..72,600,000 ms. Kinds 5 and
        // 6 are never in the window.
        return (this.kind == 5 || this.kind == 6) ? false : now >= t - 300000L && now <= t + 12600000L;
    }

    /**
     * Checks if two train services are equal (based on service ID)
     *
     * @param other The other train service to compare with
     * @return true if the services are equal
     */
    public final boolean equals(Object other) {
        // Identity is the service ID alone, so records with equal IDs compare equal even if other
        // fields differ. This matches hashCode.
        return other instanceof TrainService && ((TrainService) other).serviceId == this.serviceId;
    }

    /**
     * Returns the hash code of the train service
     *
     * @return The hash code
     */
    public final int hashCode() {
        return serviceId;
    }

    /**
     * Loads all train services for a specific line
     *
     * @param lineId   The line ID to load services for
     * @param stations Array of all stations (for resolving references)
     * @return Array of TrainService objects
     */
    public static TrainService[] loadForLine(short lineId, Server[] stations, boolean fromPlan) {
        byte[] buf = DataStore.loadRecord((byte) 6, lineId);
        // A null buffer gives an empty array. Integer division drops any trailing bytes shorter
        // than one record.
        TrainService[] services = new TrainService[buf == null ? 0 : buf.length / RECORD_SIZE];

        for (int i = 0; i < services.length; i++) {
            services[i] = new TrainService(buf, i * RECORD_SIZE, stations, fromPlan);
            services[i].fromPlan = fromPlan;
        }

        return services;
    }

    /**
     * Loads all train services on one or more dates
     *
     * @param stations     Array of all stations (for resolving references)
     * @param startDate    Start date in epoch milliseconds of the range
     * @param endDate      End date in epoch milliseconds of the range
     * @return Array of TrainService objects
     */
    public static TrainService[] loadBetween(Server[] stations, long startDate, long endDate) {
        byte[] buf;
        Vector list = new Vector();
        short[] lineIds = DataStore.listIds((byte) 6);

        // Extends the end to the last minute of that day: 86400000 - 60000 ms adds 1439 minutes.
        // Both bounds are then in minutes, like departure times.
        endDate = endDate + 86400000L - 60000L;
        startDate /= 60000L;
        endDate /= 60000L;

        for (int i = 0; i < lineIds.length; i++) {
            // Line ID 0 is skipped.
            if (lineIds[i] == 0) {
                continue;
            }

            buf = DataStore.loadRecord((byte) 6, lineIds[i]);

            // Check each service in this line
            for (int j = 0; j < buf.length / RECORD_SIZE; j++) {
                // The time is read straight from the buffer, so records outside the range are
                // never parsed or validated.
                long time = DataStore.readInt(buf, j * RECORD_SIZE + 4);

                // Both bounds are inclusive, so a service at the start minute or in the last minute
                // of the end day is kept.
                if (startDate > time || endDate < time) {
                    continue;
                }

                // Create train service from buffer
                list.addElement(new TrainService(buf, j * RECORD_SIZE, stations, false));
                ((TrainService) list.lastElement()).fromPlan = false;
                ((TrainService) list.lastElement()).highlighted = true;
            }
        }

        TrainService[] result = new TrainService[list.size()];

        list.copyInto(result);

        return result;
    }

    /**
     * Filter train services by origin
     *
     * @param services The array of services to filter
     * @param origin   The origin to filter by
     * @return Filtered array of TrainService objects
     */
    public static TrainService[] filterByOrigin(TrainService[] services, ListItem origin) {
        Vector filtered = new Vector();

        for (int i = 0; i < services.length; i++) {
            // Result keeps input order. All filters here return a new array and leave the input
            // untouched.
            if (services[i].origin.equals(origin)) {
                filtered.addElement(services[i]);
            }
        }

        TrainService[] result = new TrainService[filtered.size()];
        filtered.copyInto(result);

        return result;
    }

    /**
     * Filter train services by destination
     *
     * @param services    The array of services to filter
     * @param destination The destination to filter by
     * @return Filtered array of TrainService objects
     */
    public static TrainService[] filterByDestination(TrainService[] services, ListItem destination) {
        Vector filtered = new Vector();

        for (int i = 0; i < services.length; i++) {
            // Services with no resolved destination never match.
            if (services[i].destination != null && services[i].destination.equals(destination)) {
                filtered.addElement(services[i]);
            }
        }

        TrainService[] result = new TrainService[filtered.size()];
        filtered.copyInto(result);

        return result;
    }

    /**
     * Filter train services by station (either origin or destination)
     *
     * @param services The array of services to filter.
     * @param station  The station to filter by.
     * @return Filtered array of TrainService objects
     */
    public static TrainService[] filterByStation(TrainService[] services, Server station) {
        Vector filtered = new Vector();

        for (int i = 0; i < services.length; i++) {
            // station must be non-null. A service matches if it starts or ends there.
            if (station.equals(services[i].fromStation) || station.equals(services[i].toStation)) {
                filtered.addElement(services[i]);
            }
        }

        TrainService[] result = new TrainService[filtered.size()];
        filtered.copyInto(result);

        return result;
    }

    /**
     * Filter train services by date
     *
     * @param services    The array of services to filter
     * @param date        The date to filter by
     * @return Filtered array of TrainService objects
     */
    public static TrainService[] filterByDate(TrainService[] services, Date date) {
        Vector filtered = new Vector();

        // The query date goes through the same minute-based conversion as departure times, so both
        // sides use the same calendar rules.
        Calendar cal = DataStore.toCalendar(date.getTime() / 60000L);
        int queryDay = cal.get(Calendar.DAY_OF_MONTH);
        int queryMonth = cal.get(Calendar.MONTH);
        int queryYear = cal.get(Calendar.YEAR);

        for (int i = 0; i < services.length; i++) {
            long minutes = services[i].departureTime;
            cal = DataStore.toCalendar(minutes);
            int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);

            // Only the calendar day counts; the time of day is ignored.
            boolean isSame = dayOfMonth == queryDay && month == queryMonth && year == queryYear;

            if (isSame) {
                filtered.addElement(services[i]);
            }
        }

        TrainService[] result = new TrainService[filtered.size()];
        filtered.copyInto(result);

        return result;
    }

    /**
     * Resolve origins for train services
     *
     * @param services The array of services
     * @param origins  The array of origins
     */
    public static void resolveOrigins(TrainService[] services, ListItem[] origins) {
        for (int i = 0; i < services.length; i++) {
            // Overwrites any earlier value. Run after loading and before filterByOrigin.
            services[i].origin = GameConfig.findDefaultKey(origins, services[i].originIndex);
        }
    }

    /**
     * Resolve destinations for train services
     *
     * @param services     The array of services
     * @param destinations The array of destinations
     */
    public static void resolveDestinations(TrainService[] services, ListItem[] destinations) {
        for (int i = 0; i < services.length; i++) {
            // Overwrites any earlier value. Run after loading and before filterByDestination.
            services[i].destination = GameConfig.findByKey(destinations, services[i].destinationIndex);
        }
    }

    public final boolean isFromPlan() {
        return fromPlan;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    // Number of bytes in a service record
    public static int RECORD_SIZE = 18;
}
