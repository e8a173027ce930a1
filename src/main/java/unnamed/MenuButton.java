/*
 * Button row in an ItemList that configures the list's shared scrollTimer. It sets the label,
 * vertically centered in the row, and a region that starts after the icon offset. It registers
 * itself as the timer's background painter, so paint redraws the list's bar under the scrolling
 * label. onShow starts the timer and onHide resets it. Because the timer belongs to the list, each
 * new MenuButton for that list reconfigures the same timer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuButton implements Painter {
	public short x, y;
	public short width;
	public short iconOffset;
	private final ItemList screen;

	public MenuButton(ItemList screen, int index, int x, int y, int width, int iconOffset, String label) {
		this.screen = screen;
		this.x = (short)x;
		this.y = (short)y;
		this.width = (short)width;
		this.iconOffset = (short)iconOffset;

		(this.screen).scrollTimer.configure(0,
				((this.screen).rowHeight - (this.screen).font.getLineHeight()) / 2, label, (this.screen).font);
		((this.screen).scrollTimer).setRegion(x + iconOffset, y, width - iconOffset);
		(this.screen).scrollTimer.setBackgroundPainter(this);

	}

	public final void onShow() {
		screen.scrollTimer.start();
	}

	public final void onHide() {
		screen.scrollTimer.reset();
	}

	public void paint(Graphics     g) {
		screen.paintBar(this.x, this.y, this.iconOffset, this.width);
	}
}
