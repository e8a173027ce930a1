/*
 * A header row inside a MatchEventList that cannot be selected and accepts nothing. It paints a
 * grey gradient one row high across the list's content width, then draws its text in white,
 * vertically centred in the row.
 */
package application;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawUtils;
import unnamed.TextLayout;

public final class TitleWidget extends Component {

	private String text;
	private final MatchEventList list;

	public TitleWidget(MatchEventList list, String text) {
		super(list);
		this.list = list;
		this.text = text;
	}

	/**
	 * The gradient starts at the list's left edge, while the text starts at x. With a 40-pixel row
	 * and a 20-pixel line, the text sits 10 pixels below y.
	 */
	public final void paint(int x, int y, Graphics g) {
		DrawUtils.fillGradient(g, 0xBABABA, 0x888888,
				this.list.getLeft(), y,
				this.list.getContentWidth(),
				MatchEventList.getRowHeight(this.list));
		TextLayout font = AppScreens.getNormalFont();
		int textY = y + (MatchEventList.getRowHeight(this.list) - font.getLineHeight()) / 2;
		int prevAnchor = font.getTextColor();
		font.setTextColor(0xffffff);
		font.drawAlignedText(this.text, x, textY, this.list.getContentWidth(), 2);
		font.setTextColor(prevAnchor);
	}

	public final boolean isSelectable() {
		return false;
	}

	protected final void accept(int index, ResultListener listener) {
	}
}
