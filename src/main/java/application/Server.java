package application;

import java.util.Vector;

import unnamed.DataStore;

/**
 * A team of record 4/T: 46-byte entries holding the id, the short name (20 bytes), the display
 * name (20 bytes), the squad record id (21/x) and the team text id (7/x). Equal by id.
 */
public final class Server {
	private short id;
	private String name = "";
	private String displayName = "";
	private short squadId;
	private short textId;

	public Server(short id) {
		this.id = id;
	}

	private Server(byte[] data, int pos) {
		this(DataStore.readShort(data, pos));
		this.name = DataStore.readString(data, pos + 2, 20);
		this.displayName = DataStore.readString(data, pos + 22, 20);
		this.squadId = DataStore.readShort(data, pos + 42);
		this.textId = DataStore.readShort(data, pos + 44);
	}

	public short getId() { return id; }
	public String getName() { return name; }
	public String getDisplayName() { return displayName; }
	/** Id of the squad record 21/x, 0 for none. */
	public short getSquadId() { return squadId; }
	/** Id of the team text record 7/x, 0 for none. */
	public short getTextId() { return textId; }
	public boolean hasContent() { return squadId != 0 || textId != 0; }
	public String toString() { return name; }
	public boolean equals(Object obj) {
		return (obj instanceof Server) && ((Server) obj).id == id;
	}
	public int hashCode() { return id; }

	/** Teams of record 4/team; throws TextScreen when it is not stored. */
	public static Server[] loadTeams(short tournamentId) {
		return addAll(new Vector(), DataStore.loadRecord((byte) 4, tournamentId));
	}

	/** Teams of every stored 4/x, each id once. */
	public static Server[] loadAllTeams() {
		Vector found = new Vector();
		short[] ids = DataStore.listIds((byte) 4);
		for (int i = 0; i < ids.length; i++) {
			addAll(found, DataStore.loadRecord((byte) 4, ids[i]));
		}
		return addAll(found, null);
	}

	private static Server[] addAll(Vector found, byte[] data) {
		for (int pos = 0; data != null && pos + 46 <= data.length; pos += 46) {
			Server server = new Server(data, pos);
			if (!found.contains(server)) {
				found.addElement(server);
			}
		}
		Server[] result = new Server[found.size()];
		found.copyInto(result);
		return result;
	}
}
