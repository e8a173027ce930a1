package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu shown as a column of items, all as wide as the widest, with its bottom edge at a given
 * line and its left edge at x = 0.
 */
public final class PopupMenu extends Menu {
  private final MainCanvas host;
  private int top;
  private int bottom;
  private int width;
  private int focus = -1;

  public PopupMenu(MainCanvas host) {
      this.host = host;
  }

  final void layout(int bottom) {
      this.bottom = bottom;
      top = bottom;
      width = 0;
      for(int i = 0; i < items.size(); i++) {
          MenuItem item = (MenuItem) items.elementAt(i);
          top -= item.getHeight();
          width = Math.max(width, item.getWidth());
      }
      for(int i = 0; i < items.size(); i++)
          ((MenuItem) items.elementAt(i)).setWidth(width);
  }

  /**
   * Index of the item under (x, y), or -1.
   */
  final int itemAt(int x, int y) {
      if(x < 0 || x >= width || y < top)
          return -1;
      for(int i = 0; i < items.size(); i++) {
          y -= ((MenuItem) items.elementAt(i)).getHeight();
          if(y < top)
              return i;
      }
      return -1;
  }

  final MenuItem getItem(int index) {
      return (MenuItem) items.elementAt(index);
  }

  final int getFocus() {
      return focus;
  }

  /**
   * Sets the focused item (-1 for none) and shows the menu again.
   */
  final void setFocus(int index) {
      focus = index;
      paint(host.getGraphics());
      host.flushGraphics(0, top, width, bottom - top);
  }

  final void paint(Graphics g) {
      int oldColor = g.getColor();
      g.setColor(0xFFFFFF);
      g.fillRect(0, top, width, bottom - top);
      int y = top;
      for(int i = 0; i < items.size(); i++) {
          MenuItem item = (MenuItem) items.elementAt(i);
          if(i == focus)
              item.paintFocused(g, 0, y);
          else
              item.paint(g, 0, y);
          y += item.getHeight();
      }
      g.setColor(0x999999);
      g.drawRect(0, top, width - 1, bottom - top - 1);
      g.setColor(oldColor);
  }
}
