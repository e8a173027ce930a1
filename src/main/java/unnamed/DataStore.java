package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import application.GameConfig;
import application.Messages;

/**
 * Settings and records kept in one RMS store. Each RMS record is [kind][id hi][id lo][flags]
 * followed by the data; the settings blob (GameConfig.FIELD_CONFIGS) is record 0/0. Numbers are
 * big-endian.
 */
public final class DataStore {
	/** Shared calendar in the default time zone. */
	public static Calendar calendar = Calendar.getInstance();
	/** Offset of local time from UTC in ms. */
	public static long timeOffset = TimeZone.getDefault().getRawOffset();

	private static RecordStore store;
	/** SaveRecord per stored record; null until init. */
	private static Vector index;

	private static RecordStore open() throws RecordStoreException {
		if (store == null) {
			store = RecordStore.openRecordStore("data", true);
		}
		return store;
	}

	/** Opens the store, builds the index and reads the settings (defaults when none stored). */
	public static void init() {
		index = new Vector();
		try {
			RecordEnumeration e = open().enumerateRecords(null, null, false);
			while (e.hasNextElement()) {
				int recordId = e.nextRecordId();
				byte[] r = store.getRecord(recordId);
				SaveRecord entry = new SaveRecord(r[0], readShort(r, 1), recordId, r[3]);
				entry.stale = (r[3] & 2) != 0;
				index.addElement(entry);
			}
			e.destroy();
		} catch (RecordStoreException ex) {
			throw new GameException(ex.toString());
		}
		byte[] blob = readRecord((byte) 0, (short) 0);
		for (int i = 0; blob != null && i < GameConfig.FIELD_CONFIGS.length; i++) {
			GameConfig.FIELD_CONFIGS[i].decodeFrom(blob);
		}
	}

	public static boolean isInitialized() {
		return index != null;
	}

	// Settings

	/** Value of setting n as text, never null. */
	public static String readString(byte n) {
		return GameConfig.FIELD_CONFIGS[n].getValue();
	}

	/** Sets setting n in memory; save() stores it. */
	public static void writeString(byte n, String value) {
		GameConfig.FIELD_CONFIGS[n].setValue(value);
	}

	/** Writes all settings to the store. */
	public static void save() {
		byte[] blob = new byte[50];
		for (int i = 0; i < GameConfig.FIELD_CONFIGS.length; i++) {
			GameConfig.FIELD_CONFIGS[i].encodeInto(blob);
		}
		GameConfig.storeRecord((byte) 0, (short) 0, false, false, blob, 0, blob.length);
	}

	/** Returns the unlocked settings (the user's preferences) to their defaults. */
	public static void reset() {
		for (int i = 0; i < GameConfig.FIELD_CONFIGS.length; i++) {
			if (!DataField.isLocked(GameConfig.FIELD_CONFIGS[i])) {
				GameConfig.FIELD_CONFIGS[i].resetValue();
			}
		}
	}

	/** Saves the settings and closes the store; the next access opens it again. Records stay. */
	public static void close() {
		save();
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException ex) {
			throw new GameException(ex.toString());
		} finally {
			store = null;
		}
	}

	/** Setting 4 ("1" by default) turns the sliding title on. */
	public static boolean isTitleAnimationOn() {
		return readString((byte) 4).equals("1");
	}

	// Records

	/** Index slot of record (kind, id), or -1. */
	public static int findRecord(byte kind, short id) {
		for (int i = 0; i < index.size(); i++) {
			SaveRecord entry = (SaveRecord) index.elementAt(i);
			if (entry.kind == kind && entry.id == id) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] pack(SaveRecord entry, byte[] data, int offset, int length) {
		byte[] r = new byte[4 + length];
		r[0] = entry.kind;
		writeShort(entry.id, r, 1);
		r[3] = entry.flags;
		System.arraycopy(data, offset, r, 4, length);
		return r;
	}

	/**
	 * Stores a new record. unlocked: listed in the cache inventory sent to the server. session:
	 * satisfies requests only until the app restarts (it can still be read after that).
	 */
	public static void addRecord(byte kind, short id, boolean unlocked, boolean session,
			byte[] data, int offset, int length) {
		SaveRecord entry = new SaveRecord(kind, id, 0, (byte) ((unlocked ? 1 : 0) | (session ? 2 : 0)));
		try {
			entry.recordId = open().addRecord(pack(entry, data, offset, length), 0, 4 + length);
		} catch (RecordStoreException ex) {
			throw new GameException(ex.toString());
		}
		index.addElement(entry);
	}

	/** Overwrites the record in a slot from findRecord; the flags mean what they do in addRecord. */
	public static void updateRecord(int slot, boolean unlocked, boolean session,
			byte[] data, int offset, int length) {
		SaveRecord entry = (SaveRecord) index.elementAt(slot);
		entry.flags = (byte) ((unlocked ? 1 : 0) | (session ? 2 : 0));
		entry.stale = false;
		try {
			open().setRecord(entry.recordId, pack(entry, data, offset, length), 0, 4 + length);
		} catch (RecordStoreException ex) {
			throw new GameException(ex.toString());
		}
	}

	public static void deleteRecord(byte kind, short id) {
		int slot = findRecord(kind, id);
		if (slot != -1) {
			try {
				open().deleteRecord(((SaveRecord) index.elementAt(slot)).recordId);
			} catch (RecordStoreException ex) {
				throw new GameException(ex.toString());
			}
			index.removeElementAt(slot);
		}
	}

	/** The stored data of (kind, id); throws TextScreen when it is not stored. */
	public static byte[] loadRecord(byte kind, short id) {
		int slot = findRecord(kind, id);
		if (slot == -1) {
			throw new TextScreen("");
		}
		return read(slot);
	}

	/** Like loadRecord, but null when the record is not stored. */
	public static byte[] readRecord(byte kind, short id) {
		int slot = findRecord(kind, id);
		return slot == -1 ? null : read(slot);
	}

	private static byte[] read(int slot) {
		try {
			byte[] r = open().getRecord(((SaveRecord) index.elementAt(slot)).recordId);
			byte[] data = new byte[r.length - 4];
			System.arraycopy(r, 4, data, 0, data.length);
			return data;
		} catch (RecordStoreException ex) {
			throw new GameException(ex.toString());
		}
	}

	/** True when (kind, id) is stored and not a session-only record of an earlier run. */
	public static boolean isSatisfied(byte kind, short id) {
		int slot = findRecord(kind, id);
		return slot != -1 && !((SaveRecord) index.elementAt(slot)).stale;
	}

	/** Index entries of one kind. */
	public static SaveRecord[] listRecords(byte kind) {
		Vector found = new Vector();
		for (int i = 0; i < index.size(); i++) {
			if (((SaveRecord) index.elementAt(i)).kind == kind) {
				found.addElement(index.elementAt(i));
			}
		}
		SaveRecord[] result = new SaveRecord[found.size()];
		found.copyInto(result);
		return result;
	}

	/** Ids stored for one kind; empty when none. */
	public static short[] listIds(byte kind) {
		SaveRecord[] records = listRecords(kind);
		short[] ids = new short[records.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = records[i].id;
		}
		return ids;
	}

	// Big-endian codec

	public static byte readByte(byte[] buf, int offset) {
		return buf[offset];
	}

	public static int toUnsigned(byte b) {
		return b & 0xFF;
	}

	public static boolean readBoolean(byte[] buf, int offset) {
		return buf[offset] != 0;
	}

	public static short readShort(byte[] buf, int offset) {
		return (short) ((buf[offset] << 8) | (buf[offset + 1] & 0xFF));
	}

	public static int readInt(byte[] buf, int offset) {
		return (buf[offset] << 24) | ((buf[offset + 1] & 0xFF) << 16)
				| ((buf[offset + 2] & 0xFF) << 8) | (buf[offset + 3] & 0xFF);
	}

	/** Reads the same 4 bytes as readInt (times are minutes in an int). */
	public static long readLong(byte[] buf, int offset) {
		return readInt(buf, offset);
	}

	/** Text of a field len bytes wide, up to its first 0 byte. */
	public static String readString(byte[] buf, int offset, int len) {
		int n = 0;
		while (n < len && buf[offset + n] != 0) {
			n++;
		}
		return new String(buf, offset, n);
	}

	public static void writeByte(byte value, byte[] buf, int offset) {
		buf[offset] = value;
	}

	public static void writeShort(short value, byte[] buf, int offset) {
		buf[offset] = (byte) (value >> 8);
		buf[offset + 1] = (byte) value;
	}

	public static void writeInt(int value, byte[] buf, int offset) {
		writeShort((short) (value >> 16), buf, offset);
		writeShort((short) value, buf, offset + 2);
	}

	/** Writes value into a field len bytes wide, cut to len or padded with 0 bytes. */
	public static void writeString(String value, byte[] buf, int offset, int len) {
		byte[] bytes = value.getBytes();
		for (int i = 0; i < len; i++) {
			buf[offset + i] = i < bytes.length ? bytes[i] : 0;
		}
	}

	// Dates

	/** A new calendar (default time zone) set to a time in minutes since the epoch. */
	public static Calendar toCalendar(long minutes) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(minutes * 60000L));
		return cal;
	}

	public static int daysInYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 366 : 365;
	}

	/** Day of the year, 1 to 366, of day/month (1 to 12)/year. */
	public static int dayOfYear(int day, int month, int year) {
		int[] lengths = { 31, daysInYear(year) - 337, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		for (int i = 0; i < month - 1; i++) {
			day += lengths[i];
		}
		return day;
	}

	/** Name of a Calendar.DAY_OF_WEEK (1 Sunday to 7 Saturday): messages 131 to 137. */
	public static String dayName(int dayOfWeek) {
		return Messages.getMessage(130 + dayOfWeek);
	}
}
