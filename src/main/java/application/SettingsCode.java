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
	public int count;
	public boolean firstFlag;
	public boolean secondFlag;
	public boolean thirdFlag;

	public SettingsCode() {
		this(0, false, false, false);
	}

	public SettingsCode(int count, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
		this.count = count;
		this.firstFlag = firstFlag;
		this.secondFlag = secondFlag;
		this.thirdFlag = thirdFlag;
	}

	/**
	 * raw needs at least six characters, or substring throws; any character other than "0" at
	 * positions 3 to 5 sets that flag.
	 */
	public SettingsCode(String raw) {
		count = Integer.parseInt(raw.substring(0, 3));
		firstFlag = raw.substring(3, 4).compareTo("0") != 0;
		secondFlag = raw.substring(4, 5).compareTo("0") != 0;
		thirdFlag = raw.substring(5, 6).compareTo("0") != 0;
	}

	public final String encode() {
		String result = null;
		try {
			// Pads by cutting as many leading characters as count has digits: 7 gives "0007" then
			// "007"; 42 gives "042".
			String padded = "000" + count;
			padded = padded.substring(String.valueOf(count).length());
			padded = padded + (firstFlag ? "1" : "0");
			padded = padded + (secondFlag ? "1" : "0");
			result = padded + (thirdFlag ? "1" : "0");
		} catch (Exception ex) {
			result = "000000";
		}
		return result;
	}
}
