package application;

/**
 * ShowAction.java
 * Action that activates the main screen's menu
 */
final class ShowAction extends BaseTask {

	/**
	 * Creates a new ShowAction for the specified row and column
	 * 
	 * @param row Row index
	 * @param col Column index
	 */
	ShowAction(MainScreen app, int row, int col) {
		super(app, row, col);
        screen = app;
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
