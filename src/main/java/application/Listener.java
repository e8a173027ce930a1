/*
 * Callbacks for a change by code type and index, and for selecting an ItemRow.
 */
package application;

public abstract interface Listener {
	public abstract void onChange(byte codeType, int index);

	public abstract void onSelect(int index, ItemRow row);
}
