package application;

public final class EventRecord {
	byte recordSet;
	short recordIndex;
	boolean repeat, active;

	/**
	 * The repeat and active arguments are ignored: repeat is always false and active always true
	 * here.
	 */
	public EventRecord(byte recordSet, short recordIndex, boolean repeat, boolean active) {
		this.recordSet = recordSet;
		this.recordIndex = recordIndex;
		this.active = true;
		this.repeat = false;
	}
	/**
	 * This form sets both repeat and active.
	 */
	public EventRecord(byte recordSet, short recordIndex) {
		this.recordSet = recordSet;
		this.recordIndex = recordIndex;
		this.repeat = true;
		this.active = true;
	}
}
