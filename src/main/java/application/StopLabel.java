package application;

import unnamed.TextLayout;

/**
 * StopLabel.java
 * One event of a match: its type, minute, the players involved and its text
 */
final class StopLabel {

	/**
	 * Creates a new match event
	 * 
	 * @param type   The event type
	 * @param minute The minute of the event
	 * @param homeNo The home player's number in the home line-up (1 = first, 0 = none)
	 * @param awayNo The away player's number in the away line-up (1 = first, 0 = none)
	 * @param text   The text to display for the event
	 */
	public StopLabel(int type, int minute, int homeNo, int awayNo, String text) {
		// Text is wrapped to a fixed 315 with the normal font.
		TextLayout labelFont = AppScreens.getNormalFont();  // Font used for label text

		// Initialize event properties
		this.type = type;
		this.minute = minute;
		// The player numbers are stored as line-up indexes. For example, homeNo 1 is kept as 0.
		this.homePlayer = homeNo - 1;
		this.awayPlayer = awayNo - 1;

		// Wrap text to fit within the row width
		this.text = labelFont.wrapText(text, 315);
	}

	/**
	 * Public variables storing the type, minute and line-up indexes of the event
	 */
	public int type, minute, homePlayer, awayPlayer;

	/**
	 * Public variable storing the formatted event text
	 */
	public String text;
}
