package application;

import unnamed.TextLayout;

/**
 * StopLabel.java
 * A text label with its bounds
 */
final class StopLabel {

	/**
	 * Creates a new stop label
	 * 
	 * @param left   The left coordinate of the label
	 * @param top    The top coordinate of the label
	 * @param right  The right coordinate of the label
	 * @param bottom The bottom coordinate of the label
	 * @param text   The text to display for the label
	 */
	public StopLabel(int left, int top, int right, int bottom, String text) {
		// Text is wrapped to a fixed 315 with the normal font, whatever bounds are given.
		TextLayout labelFont = AppScreens.getNormalFont();  // Font used for label text

		// Initialize label properties
		this.left = left;
		this.top = top;
		// Right and bottom are stored inclusive. For example, right 100 is kept as 99.
		this.right = right - 1;
		this.bottom = bottom - 1;

		// Wrap text to fit within the label width
		label = labelFont.wrapText(text, 315);
	}

	/**
	 * Public variables storing the position and dimensions of the label
	 */
	public int left, top, right, bottom;

	/**
	 * Public variable storing the formatted label text
	 */
	public String label;
}
