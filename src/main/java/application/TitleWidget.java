package application;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawUtils;
import unnamed.TextLayout;

public final class TitleWidget extends Component {

	private String text;
	private final MatchEventList screen;

	public TitleWidget(MatchEventList screen, String text) {
		super(screen);
		this.screen = screen;
		this.text = text;
	}

	/**
	 * Draws a gradient band, then the text in white, centred across the screen width.
	 */
	public final void paint(int x, int y, Graphics g) {
		DrawUtils.fillGradient(g, 0xBABABA, 0x888888,
				MatchEventList.getAnchorX(this.screen), y,
				MatchEventList.getViewHeight(this.screen),
				MatchEventList.getItemHeight(this.screen));
		TextLayout font = AppScreens.getNormalFont();
		// Centres the line within the row: row 40 and line height 20 give y + 10.
		int textY = y + (MatchEventList.getRowHeight(this.screen) - font.getLineHeight()) / 2;
		int prevAnchor = font.getTextColor();
		font.setTextColor(0xffffff);
		font.drawAlignedText(this.text, x, textY, this.screen.getContentWidth(), 2);
		font.setTextColor(prevAnchor);
	}

	/**
	 * A title row, so it is never selectable and accept does nothing.
	 */
	public final boolean isSelectable() {
		return false;
	}

	protected final void accept(int state, ResultListener listener) {
	}
}
