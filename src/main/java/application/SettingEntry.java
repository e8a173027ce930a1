package application;

/**
 * Plain data holder with public fields and no behaviour.
 */
public final class SettingEntry {
	public String name;
	public byte type;
	public int value;
	public boolean enabled;
}
