package application;

/**
 * A squad row of record 21/x, filled by EquipmentTab.parseEntries.
 */
public final class SquadPlayer {
	public String name;
	public int rank;
	public boolean installed;
	/** Player detail id (record 7/x), 0 for none. */
	public int badgeCount;
	public byte quantity;
	public byte price;
}
