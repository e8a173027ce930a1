package application;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawUtils;
import unnamed.TextLayout;

/**
 * Title row of a group in a {@link GroupedItemList}: a gradient background with white
 * text centred vertically in the row. It cannot be focused.
 *
 * @see GroupedItemList
 */
public final class GroupHeaderItem extends Element {
	private String label;
	private final GroupedItemList owner;
	public final void paint(int x, int y, Graphics graphics) {
		// The band starts at the list's left edge rather than at x, spans the content width and
		// fills one row.
		DrawUtils.fillGradient(graphics, 12237498, 8947848, owner.getLeft(), y, owner.getContentWidth(), GroupedItemList.getRowHeight(owner));
		TextLayout textLayout = AppScreens.getNormalFont();
		// Centres the text vertically. For example, a 30 pixel row with 16 pixel lines starts the
		// text 7 pixels down.
		int textY = y + (GroupedItemList.getRowHeight(owner) - textLayout.getLineHeight()) / 2;
		int savedColor = textLayout.getTextColor();
		textLayout.setTextColor(0xffffff);
		textLayout.drawString(label, x, textY);
		textLayout.setTextColor(savedColor);
	}
	/**
	 * Not focusable, so the selection searches step over title rows.
	 */
	public final boolean isFocusable() {
		return false;
	}
	public GroupHeaderItem(GroupedItemList owner, String label) {
		super(owner);
		this.owner = owner;
		this.label = label;
	}
}
