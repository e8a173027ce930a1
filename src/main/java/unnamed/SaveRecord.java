package unnamed;

/**
 * Index entry of one stored record: kind, id, its RMS record id and the two flags it was stored
 * with (bit 0 unlocked, bit 1 session-only).
 */
public final class SaveRecord {
	byte kind;
	short id;
	int recordId;
	byte flags;
	/** Set at start-up for session-only records: they no longer satisfy a request. */
	boolean stale;

	SaveRecord(byte kind, short id, int recordId, byte flags) {
		this.kind = kind;
		this.id = id;
		this.recordId = recordId;
		this.flags = flags;
	}

	public short getId() { return id; }

	/** Unlocked records are listed in the cache inventory sent to the server. */
	public boolean isUnlocked() { return (flags & 1) != 0; }
}
