package application;

import java.util.TimerTask;

/**
 * RefreshTask.java
 * Timer task that refreshes a fixture screen
 */
final class RefreshTask extends TimerTask {

	/**
	 * Creates a new refresh task
	 * 
	 * @param owner The owner of this task
	 */
	RefreshTask(FixtureScreen owner) {
		this.owner = owner;
	}

	/**
	 * Executes the refresh task
	 * Only refreshes if a timeout is set and the current screen is ready and of kind 4, 5, 6 or 7
	 */
	public final void run() {
		// A refresh runs only with a timeout set (not -1), a ready current screen and kind 4, 5, 6
		// or 7. Otherwise the tick does nothing.
		if(FixtureScreen.getTimeout() != -1 && FixtureScreen.getHost(owner).getCurrentScreen().ready && (FixtureScreen.getHost(owner).getCurrentScreen().getScreenKind() == 6 || FixtureScreen.getHost(owner).getCurrentScreen().getScreenKind() == 7 || FixtureScreen.getHost(owner).getCurrentScreen().getScreenKind() == 5 || FixtureScreen.getHost(owner).getCurrentScreen().getScreenKind() == 4))
			owner.updateTimeout();
	}

	/**
	 * Reference to the owning FixtureScreen instance
	 */
	private final FixtureScreen owner;
}
