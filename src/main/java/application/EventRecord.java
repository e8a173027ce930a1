package application;

public final class EventRecord {
	public byte kind;
	public short id;
	public boolean required, requested;

	/**
	 * The required and requested arguments are ignored: required is always false and requested
	 * always true here.
	 */
	public EventRecord(byte kind, short id, boolean required, boolean requested) {
		this.kind = kind;
		this.id = id;
		this.requested = true;
		this.required = false;
	}
	/**
	 * This form sets both required and requested.
	 */
	public EventRecord(byte kind, short id) {
		this.kind = kind;
		this.id = id;
		this.required = true;
		this.requested = true;
	}
}
