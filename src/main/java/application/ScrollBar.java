/*
 * Draws a vertical scroll bar whose thumb size and position follow the page count and the current
 * page.
 */
package application;

import javax.microedition.lcdui.Graphics;

final class ScrollBar extends unnamed.ScrollBar {
    ScrollBar(MainScreen parent) {
    }

    public final void paint(Graphics g) {
        if (pages > 1) {
            g.setColor(0x000000);
            g.fillRect(x, y - 1, width, height + 2);
            int barHeight = (height) / pages;
            barHeight = Math.max(barHeight, 60);
            // For example, a height of 300 with 3 pages gives a 100-pixel thumb. Page 0 puts it at
            // y and page 2 at y + 200.
            int barY = y + (height - barHeight) * page / (pages - 1);
            g.setColor(thumbColor);
            g.fillRect(x + 1, barY, width - 2, barHeight);
        }
    }
}
