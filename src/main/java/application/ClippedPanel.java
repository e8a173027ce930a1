/*
 * Paints a menu row as a two-color gradient, clipping to the row's rectangle and restoring the
 * caller's clip afterwards.
 */
package application;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawUtils;
import unnamed.MenuButton;

public final class ClippedPanel
        extends MenuButton {
    private final ScrollList host;

    public ClippedPanel(ScrollList host, int index, int x, int y, int width, int iconOffset, String label) {
        super(host, index, x, y, width, 0, label);
        this.host = host;
    }

    public final void paint(Graphics g) {
        // The caller's clip is saved so it can be restored once the row is drawn, leaving later
        // painting unaffected.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        g.setClip(x, y, width, ScrollList.getRowHeight(host));

        int bottomColor = 0xFF940C;

        int topColor = 0xFED620;

        // The fill starts one pixel below the row top but keeps the full row height, so the clip
        // set above trims its last pixel.
        DrawUtils.fillGradient(g, topColor, bottomColor, x + iconOffset, y + 1, width, ScrollList.getRowHeight(host));

        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
