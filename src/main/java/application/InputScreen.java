/*
 * Wraps a RichTextPanel in a fixed rectangle and passes key navigation, repaint, drag and release
 * on to it, while presses are consumed without reaching the panel.
 */
package application;

import javax.microedition.lcdui.Canvas;

import unnamed.RichTextPanel;

final class InputScreen extends BaseControl {
   private RichTextPanel textPanel;

   public InputScreen(MatchScreen parent, MatchScreen screen, String text, int x, int y, int width, int height) {
      super(parent, 4, 222, 354, 355);
      // The panel's rectangle is fixed and matches the one given to super, whatever x, y, width
      // and height are passed in.
      this.textPanel = new RichTextPanel(MatchScreen.getHost(screen), 4, 222, 354, 355, 354);
      this.textPanel.layout(text);
      this.textPanel.scrollToEnd(1);
      this.textPanel.scrollToStart(1);
      this.textPanel.setColors(13092807, 16549639, 16777215);
   }

   public final void onPrevious() {
      this.textPanel.handleKey(Canvas.UP);
   }

   public final void onNext() {
      this.textPanel.handleKey(Canvas.DOWN);
   }

   public final void refresh() {
      this.textPanel.repaint();
   }

   public final boolean handlePress(int x, int y) {
      // Every press counts as handled, though the panel never sees it.
      return true;
   }

   public final boolean handleDrag(int x, int y, int dx, int dy, int dragDistance, boolean[] pageTurned) {
      return this.textPanel.onDrag(x, y, dx, dy);
   }

   public final boolean handleRelease(int x, int y) {
      return this.textPanel.onPointerReleased(x, y);
   }

   protected final void onDragTo(int x, int y) {
   }
}
