package application;

/**
 * A squad row of record 21/x, filled by EquipmentTab.parseEntries.
 */
public final class SquadPlayer {
	public String name;
	public int position;
	public boolean fit;
	/** Player detail id (record 7/x), 0 for none. */
	public int playerTextId;
	public byte age;
	public byte shirtNumber;
}
