package application;

public final class EventRecord {
	public byte kind;
	public short id;
	public boolean repeating, active;

	/**
	 * The repeat and active arguments are ignored: repeating is always false and active always true
	 * here.
	 */
	public EventRecord(byte recordSet, short recordIndex, boolean repeat, boolean active) {
		this.kind = recordSet;
		this.id = recordIndex;
		this.active = true;
		this.repeating = false;
	}
	/**
	 * This form sets both repeating and active.
	 */
	public EventRecord(byte recordSet, short recordIndex) {
		this.kind = recordSet;
		this.id = recordIndex;
		this.repeating = true;
		this.active = true;
	}
}
