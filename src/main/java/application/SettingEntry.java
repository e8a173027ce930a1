/*
 * Public mutable holder for a name, marks, text id and starter flag.
 */
package application;

public final class SettingEntry {
	public String name;
	public byte marks;
	public int playerTextId;
	public boolean starter;
}
