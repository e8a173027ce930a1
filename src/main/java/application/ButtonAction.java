package application;

final class ButtonAction extends BaseTask {
   private final MainScreen owner;

   ButtonAction(MainScreen owner, int steps, int interval) {
      super(owner, steps, interval);
      this.owner = owner;
   }

   /**
    * Fades the menu in over the background. undo fades it out again.
    */
   public final void run() {
      MainScreen.getMenu(this.owner).captureTransition(this.steps, this.interval, MainScreen.getBackground(this.owner));
   }

   public final void undo() {
      MainScreen.getMenu(this.owner).paintBuffered(this.steps, this.interval);
   }
}
