/*
 * Plain data holder for one event; every field is public and mutable.
 */
package application;

public final class EventData {
	public short id;
	public String label;
	public short startTime, parentId;
	public byte type;
	public short targetId;
	public boolean highlighted;
	public int countdownTime;

}
