/*
 * Full-width separator widget one normal-font line tall. It draws three stacked horizontal lines,
 * black then two lighter grays, across the current clip width, vertically centered in the line.
 */
package unnamed;

import application.AppScreens;

import javax.microedition.lcdui.Graphics;

public final class SeparatorItem extends Widget {
    public SeparatorItem(int y) {
        this.posX = 0;
        this.posY = y;
        this.height = AppScreens.getNormalFont().getLineHeight();
        this.width = 0;
    }

    public final void paint(Graphics g) {
        final int oldColor = g.getColor();
        final int x1;
        final int x2 = (x1 = g.getClipX()) +
                g.getClipWidth();
        // For example, with line height 16 the three lines sit at posY + 6, 7 and 8.
        final int y = this.posY + (this.height - 3) / 2;
        g.setColor(0x000000);
        g.drawLine(x1, y, x2, y);
        g.setColor(0x444444);
        g.drawLine(x1, y + 1, x2, y + 1);
        g.setColor(0x777777);
        g.drawLine(x1, y + 2, x2, y + 2);
        g.setColor(oldColor);
    }

    /**
     * Only the vertical extent is checked against the given height; sx, sy and width are ignored.
     */
    public final boolean isVisibleIn(int sx, final int sy, final int width, final int height) {
        if (this.posY + this.height < 0 || this.posY >= height) {
            // out of screen
            return false;
        }
        return true;
    }
}
