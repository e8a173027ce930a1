package application;

import javax.microedition.lcdui.Graphics;

/**
 * Row of a MatchEventList.
 */
public abstract class Component {

    /**
     * Takes the owning list but keeps no reference to it.
     */
    public Component(MatchEventList owner) {
    }

    public abstract void paint(int x, int y, Graphics g);

    public abstract boolean isSelectable();

    /**
     * Hands an activated row to the listener's matching handleEvent.
     */
    protected abstract void accept(int index, ResultListener listener);
}
