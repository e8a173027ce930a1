package application;

final class ButtonAction extends BaseTask {
   private final MainScreen owner;

   ButtonAction(MainScreen owner, int column, int row) {
      super(owner, column, row);
      this.owner = owner;
   }

   /**
    * Fades the menu in over the background. undo fades it out again.
    */
   public final void run() {
      MainScreen.getMenu(this.owner).captureTransition(this.column, this.row, MainScreen.getBackground(this.owner));
   }

   public final void undo() {
      MainScreen.getMenu(this.owner).paintBuffered(this.column, this.row);
   }
}
