/*
 * A Listener whose select and change callbacks do nothing; it is built only through the TickTask
 * constructor.
 */
package application;

final class NoOpListener implements Listener {

	private NoOpListener() {
	}

	public final void onSelect(int index, ItemRow row) {
	}

	public final void onChange(byte eventType, int index) {
	}

	NoOpListener(TickTask task) {
		this();
	}
}
