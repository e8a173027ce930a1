package application;

final class ButtonAction extends BaseTask {
   private final MainScreen owner;

   ButtonAction(MainScreen owner, int column, int row) {
      super(owner, column, row);
      this.owner = owner;
   }

   /**
    * Selects this task's menu cell. undo releases the same cell.
    */
   public final void run() {
      MainScreen.getMenu(this.owner).select(this.column, this.row, MainScreen.getBackground(this.owner));
   }

   public final void undo() {
      MainScreen.getMenu(this.owner).release(this.column, this.row);
   }
}
