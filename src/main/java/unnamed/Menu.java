/*
 * Keeps menu items in insertion order in a Vector that PopupMenu reads directly by index.
 */
package unnamed;

import java.util.Vector;

/**
 * A list of MenuItems.
 */
public class Menu {
  Vector items = new Vector();

  public final void addItem(MenuItem item) {
      items.addElement(item);
  }

  public final int getItemCount() {
      return items.size();
  }
}
