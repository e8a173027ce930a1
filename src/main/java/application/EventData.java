package application;

/**
 * Plain data holder; callers set and read its fields directly, with no checks.
 */
public final class EventData {
	public short id;
	public String subject;
	public short startTime, endTime;
	public byte priority;
	public short category;
	public boolean allDay;
	public int alarmOffset;

}
