package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Block of a RichTextPanel. Positions are relative to the panel's view, so they move while it
 * scrolls.
 */
public abstract class Widget {
    protected int posX, posY, width, height;

    public abstract void paint(Graphics g);

    /**
     * True when the widget shows in a view of the given size.
     */
    public abstract boolean isVisibleIn(int sx, int sy, int width, int height);

    public boolean intersects(int x, int y, int w, int h) {
        return posX < x + w && x < posX + width && posY < y + h && y < posY + height;
    }
}
