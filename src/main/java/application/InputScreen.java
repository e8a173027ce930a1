package application;

import unnamed.RichTextPanel;

final class InputScreen extends BaseControl {
   private RichTextPanel textField;

   public InputScreen(MatchScreen parent, MatchScreen screen, String text, int x, int y, int width, int height) {
      super(parent, 4, 222, 354, 355);
      this.textField = new RichTextPanel(MatchScreen.getHost(screen), 4, 222, 354, 355, 354);
      this.textField.layout(text);
      this.textField.scrollToEnd(1);
      this.textField.scrollToStart(1);
      this.textField.setColors(13092807, 16549639, 16777215);
   }

   public final void onPrevious() {
      // Previous maps to key 1 and next to key 6.
      this.textField.handleKey(1);
   }

   public final void onNext() {
      this.textField.handleKey(6);
   }

   public final void refresh() {
      this.textField.repaint();
   }

   public final boolean handlePress(int x, int y) {
      // Presses are always consumed. Drag and release go to the text panel.
      return true;
   }

   public final boolean handleDrag(int x, int y, int dx, int dy, int flags, boolean[] result) {
      return this.textField.onDrag(x, y, dx, dy);
   }

   public final boolean handleRelease(int x, int y) {
      return this.textField.onPointerReleased(x, y);
   }

   protected final void onDragTo(int x, int y) {
   }
}
