/*
 * Holds the entries of one calendar date for a BallListCanvas list and turns them into display
 * rows, while static helpers parse and filter match-event records. The constructor derives the
 * date fields and a numeric key. add collects entries, and count reports how many slots fillItems
 * will fill. A caller therefore sizes the Item array with count before calling fillItems from a
 * given start index.
 */
package application;

import java.util.Calendar;
import java.util.Vector;

class DayGroup {
	/** Referencia al canvas contenedor */
	private BallListCanvas owner;

	/** Clave numérica de la fecha (aaaammdd) */
	long dateKey;

	/** Datos de la fecha calculados a partir del código */
	private ReminderHeader date;

	/** Entradas de esta fecha */
	private Vector entries;

	DayGroup(BallListCanvas owner, int dateValue) {
		this.owner = owner;
		this.entries = new Vector(15);
		Calendar cal = unnamed.DataStore.toCalendar(dateValue);
		this.date = new ReminderHeader();
		// The month is 1-based (Calendar.MONTH counts from 0).
		this.date.dayOfWeek = (byte) cal.get(Calendar.DAY_OF_WEEK);
		this.date.day = (byte) cal.get(Calendar.DAY_OF_MONTH);
		this.date.month = (byte) (cal.get(Calendar.MONTH) + 1);
		this.date.year = (short) cal.get(Calendar.YEAR);
		cal.get(Calendar.HOUR_OF_DAY);
		cal.get(Calendar.MINUTE);
		// The key is year*10000 + month*100 + day, so comparing keys as plain numbers orders the
		// dates by calendar.
		this.dateKey = this.date.year * 10000
				+ this.date.month * 100 + this.date.day;
	}

	/** Añade una entrada a esta fecha */
	final void add(TrainService entry) {
		this.entries.addElement(entry);
	}

	/** Llena los Items para esta fecha a partir del índice idx */
	final void fillItems(Item[] items, int idx) {
		// With day labels on, the label takes slot idx and the entries shift one slot later, which
		// is the extra item count() adds.
		if (BallListCanvas.showsDayLabels(owner)) {
			items[idx++] = new LabelItem(owner,
					unnamed.DataStore.dayName(date.dayOfWeek) + " "
							+ AppScreens.formatDate(date.day, date.month,
							date.year, BallListCanvas.dateFormatOf(owner)));
		}
		for (int i = 0; i < entries.size(); i++) {
			items[idx + i] = new ItemRow(owner, (TrainService) entries
					.elementAt(i));
		}
	}

	/** Número total de ítems en esta fecha */
	final int count() {
		if (BallListCanvas.showsDayLabels(owner)) {
			return entries.size() + 1;
		}
		return entries.size();
	}

	/** Constructor vacío */
	DayGroup() {
	}

	public static StopLabel[] parseMatchEvents(byte[] data) {
		Vector entries = new Vector(10);
		StopLabel[] result = null;
		try {
			int pos = 0;
			while (pos < data.length) {
				String desc = "";
				int end = pos + 4;
				// Only type 18 carries a description, running from pos+4 up to the next '^'. Other
				// records are just the 4-byte header, so end stays pos+4 and a record at pos 0
				// moves pos to 5.
				if (unnamed.DataStore.readByte(data, pos) == 18) {
					end = unnamed.DrawUtils.indexOfCaret(
							data, '^', pos + 4);
					desc = new String(data, pos + 4, end - pos - 4);
				}
				StopLabel event = new StopLabel(
						unnamed.DataStore.readByte(data, pos),
						unnamed.DataStore.toUnsigned(unnamed.DataStore.readByte(data, pos + 1)),
						unnamed.DataStore.readByte(data, pos + 2),
						unnamed.DataStore.readByte(data, pos + 3), desc);
				entries.addElement(event);
				// Cabecera de 4 bytes, descripción y separador
				pos = end + 1;
			}
			// Input with no records yields null rather than an empty array.
			if (entries.size() > 0) {
				result = new StopLabel[entries.size()];
				entries.copyInto(result);
			}
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	public static StopLabel[] excludeComments(StopLabel[] entries) {
		if (entries == null) {
			return null;
		}
		Vector valid = new Vector(entries.length);
		for (int i = 0; i < entries.length; i++) {
			// Drops the type-18 records, the only ones the parser gives a description.
			if ((int) entries[i].type != 18) {
				valid.addElement(entries[i]);
			}
		}
		StopLabel[] result = new StopLabel[valid.size()];
		valid.copyInto(result);
		return result;
	}

	public static StopLabel[] keepGoalsAndPenaltyGoals(StopLabel[] entries) {
		if (entries == null) {
			return null;
		}
		Vector valid = new Vector(entries.length);
		for (int i = 0; i < entries.length; i++) {
			if ((int) entries[i].type == 16
					|| (int) entries[i].type == 14) {
				valid.addElement(entries[i]);
			}
		}
		StopLabel[] result = new StopLabel[valid.size()];
		valid.copyInto(result);
		return result;
	}
}
