package unnamed;

/**
 * Ordering used by RecordTable: negative, zero or positive like String.compareTo.
 */
public interface SortableRecord {
	int compareTo(Object other);
}
