package application;

/**
 * ShowAction.java
 * Action that activates the main screen's menu
 */
final class ShowAction extends BaseTask {

	/**
	 * Creates a new ShowAction with the animation steps and interval
	 * 
	 * @param steps    Animation steps
	 * @param interval Animation interval
	 */
	ShowAction(MainScreen owner, int steps, int interval) {
		super(owner, steps, interval);
        screen = owner;
	}

	/**
	 * Executes the action
	 */
	public final void run() {
		// run and undo both activate the menu, so undoing leaves it active as well.
		MainScreen.getMenu(screen).repaint(true);
	}

	/**
	 * Activates the menu as well.
	 */
	public final void undo() {
		MainScreen.getMenu(screen).repaint(true);
	}

    private final MainScreen screen;
}
