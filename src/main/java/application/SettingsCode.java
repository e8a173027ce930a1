package application;

import java.lang.String;

/**
 * Holds a number and three flags, encoded as a 3-digit zero-padded number
 * followed by three "0"/"1" characters.
 */
public final class SettingsCode {

	/**
	 * Stored as three digits on encode; the constructor taking a string reads it back with
	 * Integer.parseInt.
	 */
	public int alertMinutes;
	public boolean sound;
	public boolean vibrate;
	public boolean alertsOff;

	public SettingsCode() {
		this(0, false, false, false);
	}

	public SettingsCode(int alertMinutes, boolean sound, boolean vibrate, boolean alertsOff) {
		this.alertMinutes = alertMinutes;
		this.sound = sound;
		this.vibrate = vibrate;
		this.alertsOff = alertsOff;
	}

	/**
	 * raw needs at least six characters, or substring throws; any character other than "0" at
	 * positions 3 to 5 sets that flag.
	 */
	public SettingsCode(String raw) {
		alertMinutes = Integer.parseInt(raw.substring(0, 3));
		sound = raw.substring(3, 4).compareTo("0") != 0;
		vibrate = raw.substring(4, 5).compareTo("0") != 0;
		alertsOff = raw.substring(5, 6).compareTo("0") != 0;
	}

	public final String encode() {
		String result = null;
		try {
			// Pads by cutting as many leading characters as alertMinutes has digits: 7 gives "0007"
			// then "007"; 42 gives "042".
			String padded = "000" + alertMinutes;
			padded = padded.substring(String.valueOf(alertMinutes).length());
			padded = padded + (sound ? "1" : "0");
			padded = padded + (vibrate ? "1" : "0");
			result = padded + (alertsOff ? "1" : "0");
		} catch (Exception ex) {
			result = "000000";
		}
		return result;
	}
}
