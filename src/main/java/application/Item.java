/*
 * Abstract row of a BallListCanvas; each subclass, such as LabelItem, supplies its own painting,
 * selectability and title.
 */
package application;

import javax.microedition.lcdui.Graphics;

/**
 * Row of a BallListCanvas.
 */
public abstract class Item {

    /**
     * The owner is not stored here, so a subclass that needs it, as LabelItem does, keeps its own
     * reference.
     */
    public Item(BallListCanvas owner) {
    }

    public abstract boolean isSelectable();

    public abstract void paint(int x, int y, Graphics g);

    public abstract String getTitle();
}
