/*
 * Pairs a byte id with a text label, and both sorting and equality go by the id alone. The static
 * loaders parse DataStore records made of 16-byte entries into arrays. buildDayItems labels each
 * given date with its weekday name followed by the date, formatted as the config sets.
 */
package application;

import java.util.Calendar;
import java.util.Date;

import unnamed.DataStore;
import unnamed.SortableRecord;

public final class ListItem implements SortableRecord {

	private byte id;
	private String label;

	public ListItem(byte id) {
		this.id = id;
		this.setLabel("");
	}

	/**
	 * Entry layout: one id byte, then a string read from the next 15 bytes, 16 bytes in all.
	 */
	private ListItem(byte [] src, int pos) {
		this.id = DataStore.readByte(src, pos);
		this.setLabel(DataStore.readString(src, pos + 1, 15));
	}
	public byte getId() { return id; }
	public String getLabel() { return label; }
	public void setId(byte id) { this.id = id; }
	public void setLabel(String label) {
		if(label == null)
			throw new NullPointerException();
		this.label = label;
	}
	/**
	 * Only id counts, so two items with different labels but the same id are equal and hash alike.
	 */
	public boolean equals(Object obj) {
		return ((obj instanceof ListItem) &&
				(((ListItem)obj).id == id));
	}
	public int hashCode() { return id; }
	public String toString() { return label; }

	// Implementation of the SortableRecord interface
	public int compareTo(Object other) {
		// Byte ids keep the difference between -255 and 255, so the subtraction cannot overflow.
		return id - ((ListItem)other).id;
	}

	// Support methods
	public static ListItem[] loadRounds(short tournamentId) {
		byte[] src = DataStore.readRecord((byte) 5, tournamentId);
		// A missing record yields an empty array; a 40-byte record gives 40 / 16 = 2 items and
		// drops the last 8 bytes.
		int nCount = (src == null? 0 : src.length / 16);
		ListItem[] parsed = new ListItem[nCount];
		for(int i = 0 ; i < nCount ; ++i) {
			parsed[i] = new ListItem(src, i * 16);
		}
		return parsed;
	}
	public static ListItem[] loadGroups(short tournamentId) {
		byte[] src = null;
		int nCount = 0;
		try {
			src = DataStore.readRecord((byte) 20, tournamentId);
		}
		catch (Throwable err) {
			// A load failure returns null here, unlike loadRounds; a missing record gives an
			// empty array.
			return null;
		}
		nCount = (src == null? 0 : src.length / 16);
		ListItem[] parsed = new ListItem[nCount];
		for(int i = 0 ; i < nCount ; ++i) {
			parsed[i] = new ListItem(src, i * 16);
		}
		return parsed;
	}
    static ListItem[] buildDayItems(Date[] dayDates) {
    	GameConfig.loadConfig(); byte dateFormat = GameConfig.getDateFormat();
        Calendar calendar = Calendar.getInstance();
        ListItem[] items = new ListItem[dayDates.length];
        for(int i = 0 ; i < items.length ; i++) {
        	// Ids are array positions cast to byte, so position 128 becomes -128.
        	items[i] = new ListItem((byte)i);
            calendar.setTime(dayDates[i]);
            items[i].setLabel(DataStore.dayName(calendar.get(Calendar.DAY_OF_WEEK)) + " " + AppScreens.formatCalendarDate(calendar, dateFormat));
        }
		return items;
	}
}
