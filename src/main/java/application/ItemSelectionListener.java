package application;

/**
 * Callback interface for item tap/selection actions.
 */
public interface ItemSelectionListener {
	/**
	 * Called with the selected index and its row when an already selected row is tapped again.
	 */
	public void onItemSelected(int index, SquadPlayerRow item);
}
