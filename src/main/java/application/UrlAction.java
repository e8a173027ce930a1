package application;

/**
 * Home list view of config mode 2: the rows slide down into place, in steps of interval
 * milliseconds (ItemList.animateScroll).
 */
final class UrlAction extends BaseTask {
	private final MainScreen owner;

	UrlAction(MainScreen owner, int steps, int interval) {
		super(owner, steps, interval);
		this.owner = owner;
	}

	public final void run() {
		MainScreen.getMenu(this.owner).animateScroll(this.steps, this.interval);
	}

	/**
	 * The rows are not animated out; the next run slides the new ones in.
	 */
	public final void undo() {
	}
}
