package unnamed;

import application.AppScreens;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The button bar at the bottom of the screen: its image with the left and right button labels. A
 * pressed button reaches the listener as its id, except id 14 with a menu or links set, which opens
 * the popup above the left button: the menu items, then the links. The screen's animations stop
 * while the popup is open. An item chosen there reaches the listener as its id when the press is
 * released on it.
 */
public final class ContextMenuPanel {
  private final MainCanvas host;
  private final Image image;
  private final TextLayout font;
  private final int labelColor;
  private EventHandler listener;
  private ArrowListener callback;
  private int leftId, rightId;
  private String leftLabel = "", rightLabel = "";
  private Menu menu;
  private Menu contextMenu;
  private PopupMenu popup;
  private Timer timer;

  public ContextMenuPanel(MainCanvas host, Image image, TextLayout font, int labelColor) {
      this.host = host;
      this.image = image;
      this.font = font != null ? font : AppScreens.getNormalFont();
      this.labelColor = labelColor;
  }

  public final void setListener(EventHandler listener) {
      this.listener = listener;
  }

  public final void setLeftButton(int id, String label) {
      leftId = id;
      leftLabel = label;
  }

  public final void setRightButton(int id, String label) {
      rightId = id;
      rightLabel = label;
  }

  public final void setMenu(Menu menu) {
      this.menu = menu;
  }

  public final void setContextMenu(Menu links) {
      this.contextMenu = links;
  }

  public final void setCallback(ArrowListener callback) {
      this.callback = callback;
  }

  public final int getHeight() {
      return image.getHeight();
  }

  /**
   * Clears the buttons, menus and callback, hides the popup without repainting and stops the timer.
   */
  public final void reset() {
      setLeftButton(0, "");
      setRightButton(0, "");
      menu = null;
      contextMenu = null;
      callback = null;
      popup = null;
      if(timer != null)
          timer.cancel();
      timer = null;
  }

  public final void paint(Screen screen) {
      Graphics g = host.getGraphics();
      int top = 640 - getHeight();
      DrawUtils.drawImage(g, image, 0, top);
      Graphics oldGraphics = font.getGraphics();
      int oldColor = font.getTextColor();
      font.setGraphics(g);
      font.setTextColor(labelColor);
      int textY = top + (getHeight() - font.getLineHeight()) / 2;
      font.drawAlignedText(leftLabel, 10, textY, 160, 0);
      font.drawAlignedText(rightLabel, 190, textY, 160, 1);
      font.setTextColor(oldColor);
      font.setGraphics(oldGraphics);
      if(popup != null)
          popup.paint(g);
  }

  /**
   * A press on the bar: the left half is the left button, the right half the right button.
   */
  public final boolean handlePress(int x, int y) {
      if(y < 640 - getHeight())
          return false;
      int id = x < 180 ? leftId : rightId;
      if(id == 14 && popup == null && (menu != null || contextMenu != null)) {
          popup = new PopupMenu(host);
          append(popup, menu);
          append(popup, contextMenu);
          popup.layout(640 - getHeight());
          popup.setFocus(-1);
          host.stopCurrent();
      }
      else {
          if(popup != null) {
              close(true);
              host.flushGraphics();
              host.startCurrent();
          }
          if(id != 0 && id != 14)
              listener.onEvent(id, null);
      }
      return true;
  }

  public final boolean isOpen() {
      return popup != null;
  }

  /**
   * A press inside the open popup focuses the item under it; outside it returns false.
   */
  public final boolean forwardPress(int x, int y) {
      int index = popup.itemAt(x, y);
      if(index < 0)
          return false;
      popup.setFocus(index);
      return true;
  }

  /**
   * A release on the focused item closes the popup and sends the item's id; elsewhere the focus
   * is dropped.
   */
  public final void forwardRelease(int x, int y) {
      int index = popup.itemAt(x, y);
      if(index < 0 || index != popup.getFocus()) {
          popup.setFocus(-1);
          return;
      }
      MenuItem item = popup.getItem(index);
      close(true);
      host.flushGraphics();
      host.startCurrent();
      listener.onEvent(MenuItem.getItemId(item), MenuItem.getData(item));
  }

  /**
   * Hides the popup; with repaint the current screen and the bar are drawn again (not flushed).
   */
  public final void close(boolean repaint) {
      popup = null;
      if(repaint)
          host.repaintCurrent();
  }

  /**
   * Hands the state to the callback; with stopTimer a pending startTimer call is dropped.
   */
  public final void fireCallback(int state, boolean stopTimer) {
      if(stopTimer && timer != null) {
          timer.cancel();
          timer = null;
      }
      if(callback != null)
          callback.repaintArrows(state);
  }

  /**
   * Hands the state to the callback half a second from now, once the new screen is in place.
   */
  public final void startTimer(final int state) {
      if(timer != null)
          timer.cancel();
      timer = new Timer();
      timer.schedule(new TimerTask() {
          public void run() {
              fireCallback(state, false);
          }
      }, 500L);
  }

  private static void append(Menu to, Menu from) {
      for(int i = 0; from != null && i < from.getItemCount(); i++)
          to.addItem((MenuItem) from.items.elementAt(i));
  }
}
