package application;

import unnamed.DataStore;
import unnamed.SortableRecord;

/**
 * A language of record 18/1: a one-byte id and a 20-byte name. Sorted by name.
 */
public final class ListEntry implements SortableRecord {
	private byte id;
	private String name;

	ListEntry(byte[] data, int pos) {
		this.id = DataStore.readByte(data, pos);
		this.name = DataStore.readString(data, pos + 1, 20);
	}

	public byte getId() { return id; }
	public String getName() { return name; }

	/** Makes this the chosen language (setting 6); the caller saves. */
	public void select() {
		DataStore.writeString((byte) 6, String.valueOf(id));
	}

	public int compareTo(Object other) {
		return name.compareTo(((ListEntry) other).name);
	}
}
