package application;

import javax.microedition.lcdui.Graphics;

/**
 * Element of a grouped item list.
 */
public abstract class Element {

    /**
     * Takes the owning list but keeps no reference to it.
     */
    public Element(GroupedItemList control) {
    }

    public abstract void paint(int x, int y, Graphics g);

    public abstract boolean isFocusable();
}
