package unnamed;

public final class RecordTable {

	/** Sorts ascending in place; equal records keep their order. */
	public static void sort(SortableRecord[] records) {
		for (int i = 1; i < records.length; i++) {
			SortableRecord item = records[i];
			int j = i - 1;
			for (; j >= 0 && records[j].compareTo(item) > 0; j--) {
				records[j + 1] = records[j];
			}
			records[j + 1] = item;
		}
	}

	/**
	 * Searches the sorted range from low to high, both inclusive; returns the index or -1. A high
	 * below low (an empty array gives -1) finds nothing.
	 */
	public static int binarySearch(SortableRecord[] records, int low, int high, SortableRecord key) {
		while (low <= high) {
			int mid = (low + high) >>> 1;
			int order = records[mid].compareTo(key);
			if (order == 0) {
				return mid;
			}
			if (order < 0) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		return -1;
	}
}
