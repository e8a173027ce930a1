package application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Gestion de la configuración de la aplicación, caché de imágenes, y datos persistentes.
 */
public final class GameConfig {

	/** Nombres descriptivos de las bases de datos; no se usan */
	private static final String[] RECORD_KIND_NAMES = new String[]{
			"Persistent Image", "Volatile Image", "Menu", "Items", "News",
			"Teams", "Match Days", "Matches", "Detail", "Match Detail",
			"Statistics", "Grid Metadata", "Thumb", "Tournaments", "DB Settings",
			"Country List", "Languages List", "Strings", "Groups", "Team Info",
			"News Dos", "Contacts"
	};

	/** Lista de códigos de bases de datos */
	public static final byte[] RECORD_KINDS = new byte[]{
			14, 15, 1, 2, 3, 4, 5, 6, 7, 8,
			9, 12, 13, 10, 16, 17, 18, 19, 20, 21, 22, 50
	};

	/** Códigos de DB */
	public static final byte[] CACHEABLE_DB_CODES = new byte[]{
			-1, 7, 15, 3, 4, 5, 20, 6, 8, 9, 13, 21, 22
	};

	/** Tamaños asociados a cada código de CACHEABLE_DB_CODES */
	public static final int[] RECORD_SIZES = new int[]{
			256 * 1024, 32 * 1024, 128 * 1024, 32 * 1024, 32 * 1024,
			32 * 1024, 32 * 1024, 64 * 1024, 64 * 1024, 32 * 1024,
			32 * 1024, 32 * 1024, 32 * 1024
	};

	/** Definición de los campos de configuración */
	public static final unnamed.DataField[] FIELD_CONFIGS = new unnamed.DataField[]{
			new unnamed.DataField((byte) 1, 0, 1, "0", true),
			new unnamed.DataField((byte) 2, 1, 20, "", true),
			new unnamed.DataField((byte) 1, 21, 1, "0", false),
			new unnamed.DataField((byte) 1, 22, 2, "5", false),
			new unnamed.DataField((byte) 1, 24, 1, "1", false),
			new unnamed.DataField((byte) 1, 25, 1, "99", true),
			new unnamed.DataField((byte) 1, 26, 1, "-1", true),
			new unnamed.DataField((byte) 2, 27, 12, "", true),
			new unnamed.DataField((byte) 1, 39, 1, "1", true),
			new unnamed.DataField((byte) 1, 40, 1, "0", true),
			new unnamed.DataField((byte) 1, 41, 1, "0", true),
			new unnamed.DataField((byte) 1, 42, 1, "0", true),
			new unnamed.DataField((byte) 2, 43, 6, "000110", false),
			new unnamed.DataField((byte) 1, 49, 1, "0", true)
	};

	/** Número de registros incluidos en el último query string */
	private static int queryRecordCount = 0;

	static {
		// Instancia creada y descartada
		new Server((short) 32767);
	}

	/** Clave reutilizada para la búsqueda binaria por id */
	private static final ListItem SEARCH_KEY = new ListItem((byte) 127);

	static {
		// Instancia creada y descartada
		new ListItem((byte) 127);
	}

	/** Lee el ajuste 5 como entero */
	public static int getStoredVersion() {
		// Integer.parseInt throws NumberFormatException if setting 5 is not a decimal integer, so
		// callers see that instead of a fallback value.
		return Integer.parseInt(unnamed.DataStore
				.readString((byte) 5));
	}

	/** Almacena datos en la base de datos (crea o actualiza) */
	public static int storeRecord(byte db, short id, boolean unlocked,
								  boolean session, byte[] data, int offset, int length)
			throws unnamed.GameException {
		// A result of -1 means the id is not yet in db, so a record is added; otherwise that slot
		// is overwritten, so storing the same id twice updates rather than duplicates.
		int idx = unnamed.DataStore.findRecord(db, id);
		if (idx == -1) {
			unnamed.DataStore.addRecord(db, id, unlocked, session, data, offset, length);
		} else {
			unnamed.DataStore.updateRecord(idx, unlocked, session, data, offset, length);
		}
		// The result is always 0; failures reach the caller only as GameException.
		return 0;
	}

	/** Carga una imagen desde la base de datos */
	public static Image loadImage(byte db, short code) {
		// A missing record, null data or undecodable bytes all return null instead of throwing, so
		// callers must check for null.
		try {
			byte[] data = unnamed.DataStore.loadRecord(db, code);
			return Image.createImage(data, 0, data.length);
		} catch (Throwable e) {
			return null;
		}
	}

	/** Carga una imagen con un gráfico alternativo si no existe */
	public static Image loadImageOrDefault(byte db, short code, String fallback) {
		try {
			byte[] data = unnamed.DataStore.loadRecord(db, code);
			return Image.createImage(data, 0, data.length);
		} catch (unnamed.TextScreen e) {
			return unnamed.DrawUtils.loadImage(fallback);
		} catch (Throwable e) {
			return null;
		}
	}

	/** Construye el query string para sync de DB con el servidor */
	public static byte[] buildQueryString() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// The counter is reset first so that it counts only the ids written into this query
			// string; each encodeSection call adds its own ids.
			queryRecordCount = 0;

			byte[] matchDetails = encodeSection((byte) 8);
			byte[] news = encodeSection((byte) 3);
			byte[] teams = encodeSection((byte) 4);
			byte[] rounds = encodeSection((byte) 5);
			byte[] groups = encodeSection((byte) 20);
			byte[] matches = encodeSection((byte) 6);
			byte[] standings = encodeSection((byte) 9);
			byte[] texts = encodeSection((byte) 7);
			byte[] squads = encodeSection((byte) 21);

			// La longitud no incluye la sección 20
			int totalLen = matchDetails.length + news.length + teams.length
					+ rounds.length + matches.length
					+ standings.length + texts.length + squads.length;

			bos.write("&cc=".getBytes());
			// Only the low 16 bits are written, big-endian; totals above 65535 lose their high
			// bits.
			bos.write(toBytes((short) totalLen));
			bos.write(matchDetails);
			bos.write(news);
			bos.write(teams);
			bos.write(rounds);
			bos.write(groups);
			bos.write(matches);
			bos.write(standings);
			bos.write(texts);
			bos.write(squads);
		} catch (Exception e) {
		}
		// Any exception keeps whatever was written so far. A null section fails in the length sum
		// before the first write, so the result is empty.
		return bos.toByteArray();
	}

	/** Codifica una sección de DB para el query string */
	private static byte[] encodeSection(byte dbType) {
		// Section layout: a type byte, a 2-byte big-endian byte count, then 2 bytes per unlocked
		// record code. For example, 3 codes give a type byte, 0x00 0x06, and 6 bytes.
		ByteArrayOutputStream bos = null;
		ByteArrayOutputStream inner = new ByteArrayOutputStream();
		try {
			bos = new ByteArrayOutputStream();
			unnamed.SaveRecord[] records = unnamed.DataStore.listRecords(dbType);
			if (records != null) {
				for (int i = 0; i < records.length; i++) {
					// Only unlocked records are sent; queryRecordCount counts them across all
					// sections.
					if (records[i].isUnlocked()) {
						inner.write(toBytes(records[i].getId()));
						++queryRecordCount;
					}
				}
				// A type with no unlocked records writes nothing and returns an empty array, not
				// null.
				if (inner.size() > 0) {
					bos.write(dbType);
					bos.write(toBytes((short) inner.size()));
					bos.write(inner.toByteArray());
				}
			}
		} catch (IOException e) {
			// A write failure returns null rather than an empty section.
			bos = null;
		}
		return bos == null ? null : bos.toByteArray();
	}

	/** Convierte short a bytes (big-endian) */
	private static byte[] toBytes(short val) {
		byte[] result = new byte[2];
		// For example, 0x1234 becomes {0x12, 0x34}; -1 becomes {0xFF, 0xFF}.
		result[0] = (byte) (val >>> 8);
		result[1] = (byte) val;
		return result;
	}

	/** Siempre devuelve null */
	public static byte[] buildEmptyPayload() {
		new ByteArrayOutputStream();
		return null;
	}

	/** Lee registros de 32 bytes y los convierte en elementos */
	public static EventData[] parseItems(byte[] raw) {
		Vector list = new Vector(10);
		int offset = 0;
		// Each 32-byte record holds id(2), label(20 at +2), parentId(2 at +22), type(1 at +24),
		// targetId(2 at +25), highlighted(1 at +27) and countdownTime(4 at +28). A trailing partial
		// record is ignored, so 70 bytes give 2 items.
		for (int i = 0, count = raw.length / 32; i < count; ++i) {
			EventData it = new EventData();
			it.id = unnamed.DataStore.readShort(raw, offset);
			it.label = unnamed.DataStore.readString(raw, offset + 2, 20);
			it.parentId = unnamed.DataStore.readShort(raw, offset + 22);
			it.type = unnamed.DataStore.readByte(raw, offset + 24);
			it.targetId = unnamed.DataStore.readShort(raw, offset + 25);
			it.highlighted = unnamed.DataStore.readBoolean(raw, offset + 27);
			it.countdownTime = unnamed.DataStore.readInt(raw, offset + 28);
			list.addElement(it);
			offset += 32;
		}
		EventData[] result = new EventData[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (EventData)list.elementAt(i);
		}
		return result;
	}

	/** Devuelve los elementos cuyo parentId coincide con groupId, o null si no hay ninguno */
	public static EventData[] filterByGroup(EventData[] source, short groupId) {
		// The result is null, never an empty array, when groupId is 0 or nothing matches.
		EventData[] result = null;
		Vector filtered = new Vector(10);
		if (groupId != 0) {
			for (int i = 0; i < source.length; i++) {
				if (source[i].parentId == groupId) {
					filtered.addElement(source[i]);
				}
			}
		}
		if (filtered.size() > 0) {
			result = new EventData[filtered.size()];
			filtered.copyInto(result);
		}
		return result;
	}

	/**
	 * An id of 0 always returns null. With duplicate ids the first match wins, and no match
	 * returns null.
	 */
	public static EventData findById(EventData[] items, short id) {
		EventData result = null;
		if (id != 0) {
			int idx;
			for (idx = 0; idx < items.length; idx++) {
				if (items[idx].id == id) {
					break;
				}
			}
			if (idx < items.length) {
				result = items[idx];
			}
		}
		return result;
	}

	/**
	 * Linear scan that returns the first server with that id, or null.
	 */
	public static Server findByCode(Server[] servers, short id) {
		for (int i = 0; i < servers.length; i++) {
			if (servers[i].getId() == id) {
				return servers[i];
			}
		}
		return null;
	}

	/** Búsqueda binaria de un ListItem por id */
	public static ListItem findByIdSorted(ListItem[] items, byte id) {
		// items must be sorted by id for the binary search. The upper bound passed is the last
		// index, and -1 means not found.
		SEARCH_KEY.setId(id);
		int idx = unnamed.RecordTable.binarySearch(items, 0, items.length - 1,
				SEARCH_KEY);
		return idx != -1 ? items[idx] : null;
	}

	/** Búsqueda lineal de un ListItem por id */
	public static ListItem findByKey(ListItem[] items, byte id) {
		// Needs no ordering; returns the first match or null.
		for (int i = 0; i < items.length; i++) {
			if (items[i].getId() == id) {
				return items[i];
			}
		}
		return null;
	}

	/** Datos de configuración cargados por loadConfig */
	private static byte[] configData = null;

	/** Carga la configuración desde la base de datos */
	public static void loadConfig() {
		try {
			// The configuration is record 1 of database 16. If loading fails, configData is null
			// and every reader below returns its fallback.
			configData = unnamed.DataStore.loadRecord((byte) 16,
					(short) 1);
		} catch (Throwable e) {
			configData = null;
		}
	}

	/**
	 * Reads a 4-byte int at offset 62 of the configuration, or -1 if it is missing or too short.
	 */
	private static int readInt(int offset) {
		try {
			return unnamed.DataStore.readInt(configData, 62);
		} catch (Throwable e) {
			return -1;
		}
	}

	private static short readShort(int offset) {
		try {
			return unnamed.DataStore.readShort(configData, offset);
		} catch (Throwable e) {
			// A missing value and a stored -1 both come back as -1.
			return -1;
		}
	}

	private static byte readByte(int offset) {
		try {
			// A null buffer or an offset past its end gives -1.
			return configData[offset];
		} catch (Throwable e) {
			return -1;
		}
	}

	private static boolean readFlag(int offset) {
		try {
			return unnamed.DataStore.readBoolean(configData, offset);
		} catch (Throwable e) {
			// Missing data reads as false.
			return false;
		}
	}

	/** Getter para campo 0 */
	public static short getBannerImageId() {
		return readShort(0);
	}

	/** Getter para campo 2 */
	public static short getSecondField() {
		return readShort(2);
	}

	/** Getters para campos 4, 6 y 8 */
	public static short getTipFlag(int idx) {
		// Indexes outside 1..3 return -1, the same value as missing data.
		short result = -1;
		switch (idx) {
			case 1:
				result = readShort(4);
				break;
			case 2:
				result = readShort(6);
				break;
			case 3:
				result = readShort(8);
				break;
		}
		return result;
	}

	/** Getters para campos 10, 12 y 14 */
	public static short getTipImageId(int idx) {
		short result = -1;
		switch (idx) {
			case 1:
				result = readShort(10);
				break;
			case 2:
				result = readShort(12);
				break;
			case 3:
				result = readShort(14);
				break;
		}
		return result;
	}

	/** Getter para campo 16 */
	public static short getBackgroundImageId() {
		return readShort(16);
	}

	/** Getter para campo 20 */
	public static short getFieldAt20() {
		return readShort(20);
	}

	/** Getter para campo 22 */
	public static short getFieldAt22() {
		return readShort(22);
	}

	/** Getter para campo 24 */
	public static short getFieldAt24() {
		return readShort(24);
	}

	/** Getter para campo 38 */
	public static short getNumberPanelImageId() {
		return readShort(38);
	}

	/** Getter para campo 40 */
	public static short getFieldAt40() {
		return readShort(40);
	}

	/** Getter para campo 42 */
	public static short getFieldAt42() {
		return readShort(42);
	}

	/** Getter para campo 44 */
	public static byte getDateFormat() {
		return readByte(44);
	}

	/** Getter para campo 45 */
	public static byte getTimeFormat() {
		return readByte(45);
	}

	/** Getter para campo 47 */
	public static boolean isSplashFadeOn() {
		return readFlag(47);
	}

	/** Getter para campo 48 */
	public static boolean isBootProgressHidden() {
		return readFlag(48);
	}

	/** Getter para campo 49 */
	public static int getHomeAnimationMode() {
		// Negative values, including the -1 fallback, are clamped to 0.
		return Math.max(readByte(49), 0);
	}

	/** Getter para campo 50 */
	public static int getHomeAnimationSteps() {
		// Clamped to at least 1, so missing data gives 1; offset 52 behaves the same way.
		return Math.max(readByte(50), 1);
	}

	/** Getter para campo 51 */
	public static int getHomeAnimationDelay() {
		return Math.max(readByte(51), 0);
	}

	/** Getter para campo 52 */
	public static int getWipeSteps() {
		return Math.max(readByte(52), 1);
	}

	/** Getter para campo 53 */
	public static int getWipeDelay() {
		return Math.max(readByte(53), 0);
	}

	/** Getter para campo 54 */
	public static int getTickerCycles() {
		// Negative or missing shorts are clamped to 0.
		return Math.max(readShort(54), 0);
	}

	/** Getter para campo 56 */
	public static int getTickerStep() {
		return Math.max(readShort(56), 0);
	}

	/** Getter para campo 58 */
	public static int getTitleTickerCycles() {
		return Math.max(readShort(58), 0);
	}

	/** Getter para campo 60 */
	public static int getTitleTickerStep() {
		return Math.max(readShort(60), 0);
	}

	/** Getter para campo 62 — entero con validación de rango */
	public static int getDarkStripeColor() {
		int val = readInt(62);
		// Valid values are 24-bit RGB, 0..0xFFFFFF. Missing data (-1) or anything out of range
		// falls back to 0xE8E8E8.
		if (val < 0 || val > 0xffffff) {
			val = 0xe8e8e8;
		}
		return val;
	}

	/** Getter para campo 66 */
	public static boolean isReducedMenu() {
		return readFlag(66);
	}

	/** Getter para el texto desde la posición 67 */
	public static String getBannerUrl() {
		try {
			// The bytes from offset 67 to the end are decoded with the platform charset. A 67-byte
			// buffer gives "", and a shorter or null buffer gives null.
			return new String(configData, 67, configData.length - 67);
		} catch (Throwable e) {
			return null;
		}
	}

	/** Obtiene el nombre de un elemento por su ID */
	public static String getTournamentName(short id) {
		// Id 0 uses message 11 and skips the lookup.
		if (id == 0) {
			return Messages.getMessage(11);
		}
		String result = "";
		try {
			byte[] data = unnamed.DataStore.loadRecord(
					(byte) 10, (short) 1);
			// Record 10/1 holds 26-byte entries: a 1-byte id read unsigned, then a 25-byte name.
			// An unknown id or any failure returns "".
			int count = data == null ? 0 : data.length / 26;
			int i;
			for (i = 0; i < count; i++) {
				if (unnamed.DataStore.toUnsigned(data[i * 26]) == id) {
					break;
				}
			}
			if (i < count) {
				result = unnamed.DataStore.readString(data, i * 26 + 1, 25);
			}
		} catch (Throwable e) {
		}
		return result;
	}

	/** Divide la imagen 14/0 en piezas de 30x18 */
	private static Image[] loadFlagImages() {
		try {
			Image raw = loadImage((byte) 14,
					(short) 0);
			// The strip is cut into 30x18 tiles and leftover columns are dropped, so a width of 95
			// gives 3 tiles. No image means no tiles.
			Image[] result = new Image[raw == null ? 0
					: raw.getWidth() / 30];
			for (int i = 0; i < result.length; i++) {
				result[i] = unnamed.DrawUtils.cropImage(
						raw, i * 30, 0, 30,
						18);
			}
			return result;
		} catch (Throwable e) {
			return new Image[0];
		}
	}

	/** Carga los elementos de la base 17 con sus imágenes */
	public static ThumbnailItem[] loadCountries() {
		return buildCountries(loadFlagImages());
	}

	private static ThumbnailItem[] buildCountries(Image[] flags) {
		ThumbnailItem[] result;
		try {
			byte[] data = unnamed.DataStore.loadRecord((byte) 17, (short) 1);
			// Entries are 23 bytes each and are sorted after they are built. Any failure gives an
			// empty array, never null.
			result = new ThumbnailItem[data == null ? 0 : data.length / 23];
			for (int i = 0; i < result.length; i++) {
				result[i] = new ThumbnailItem(data, i * 23, flags);
			}
			unnamed.RecordTable.sort(result);
		} catch (Throwable e) {
			result = new ThumbnailItem[0];
		}
		return result;
	}

	/** Carga las entradas de la base 18 */
	public static ListEntry[] loadLanguages() {
		ListEntry[] result;
		try {
			byte[] data = unnamed.DataStore.loadRecord((byte) 18, (short) 1);
			// The first byte is a header (saveCurrentLanguage copies it into setting 6) and 21-byte
			// entries follow, so 43 bytes give 2 entries.
			result = new ListEntry[data == null || data.length <= 0 ? 0
					: (data.length - 1) / 21];
			for (int i = 0; i < result.length; i++) {
				result[i] = new ListEntry(data, 1 + i * 21);
			}
			unnamed.RecordTable.sort(result);
		} catch (Throwable e) {
			result = new ListEntry[0];
		}
		return result;
	}

	/** Guarda en el ajuste 6 el primer byte del registro 18/1 */
	public static void saveCurrentLanguage() {
		try {
			byte[] data = unnamed.DataStore.loadRecord((byte) 18, (short) 1);
			// Errors are swallowed, which leaves setting 6 unchanged.
			unnamed.DataStore.writeString((byte) 6, String
					.valueOf(unnamed.DataStore.readByte(data, 0)));
			unnamed.DataStore.save();
		} catch (Throwable e) {
		}
	}

	/** Carga un bloque de texto desde la base de datos */
	public static String loadHelpText() {
		try {
			byte[] data = unnamed.DataStore.loadRecord(
					(byte) 7, (short) 0);
			// Decoded with the platform charset; any failure returns "".
			return new String(data);
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns true while the store is not initialized. Otherwise records 1/1, 2/1 and 10/1 must
	 * all be non-empty, and any exception gives false.
	 */
	public static boolean isDataReady() {
		boolean result = true;
		try {
			if (unnamed.DataStore.isInitialized()) {
				byte[] rs1 = unnamed.DataStore.loadRecord(
						(byte) 1, (short) 1);
				byte[] rs2 = unnamed.DataStore.loadRecord(
						(byte) 2, (short) 1);
				byte[] rs3 = unnamed.DataStore.loadRecord(
						(byte) 10, (short) 1);

				result = rs1 != null && rs1.length > 0 &&
						rs2 != null && rs2.length > 0 &&
						rs3 != null && rs3.length > 0;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/** Construye la página de información de la aplicación */
	public static String buildInfoPage() {
		// The configuration is reloaded on each call so that byte 46 reflects the current data.
		loadConfig();
		byte versionFormat = readByte(46);
		String version = AppScreens.getAppVersion();
		String finalVersion = null;

		// Format 1 appends "(0)" and format 2 puts a dot before the last character, so "123"
		// becomes "12.3". Any other value, including the -1 fallback, leaves the version line out.
		switch (versionFormat) {
			case 0:
				finalVersion = version;
				break;
			case 1:
				finalVersion = version + "(0)";
				break;
			case 2:
				finalVersion = version.substring(0, version.length() - 1) + '.'
						+ version.charAt(version.length() - 1);
				break;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("<center>");
		sb.append("<br><br><br><img><type>hard</type><id>icono_app_nokia_goal</id></img>");
		sb.append("<br>").append(AppScreens.getAppName());
		sb.append("<br>");
		sb.append("<br>");

		if (finalVersion != null && finalVersion.length() > 0) {
			sb.append(Messages
					.getMessage(34)).append(": ").append(finalVersion);
		} else {
			sb.append("");
		}
		sb.append("<br>").append(Messages
				.getMessage(103)).append(": <USER_ID>");
		sb.append("<br>");
		sb.append("<br>");
		sb.append("<img><type>hard</type><id>logo_infonor</id></img>");
		sb.append("<br>").append("www.vendor.example");
		sb.append("</center>");
		return sb.toString();
	}
}
