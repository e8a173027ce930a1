/*
 * Parses one fixed-layout record entry into an id, a name and an optional icon. Items sort by
 * name, and saveSelection stores the id as the saved selection.
 */
package application;

import javax.microedition.lcdui.Image;

import unnamed.DataStore;
import unnamed.MainCanvas;
import unnamed.SortableRecord;

public final class ThumbnailItem implements SortableRecord {
	private int id;
	private String name;

	private Image icon;

	public ThumbnailItem(byte[] record, int pos, Image[] iconList) {
		// Layout from pos: id byte at 0, a 20-byte name at 1 and an icon index byte at 21.
		byte iconIndex = DataStore.readByte(record, pos + 21);
		this.id = DataStore.readByte(record, pos + 0);
		this.name = DataStore.readString(record, pos + 1, 20);
		// A null list or an out-of-range index, including a negative byte, leaves the icon null.
		this.icon = (iconList == null || iconIndex < 0 || iconIndex >= iconList.length)? null : iconList[iconIndex];
	}

	public String getName() { return name; }
	public Image getIcon() { return icon; }

	// Implementation of the SortableRecord interface
	public int compareTo(Object other) {
		ThumbnailItem item = (ThumbnailItem) other;
		return this.name.compareTo(item.name);
	}



	public void saveSelection(MainCanvas context) {
			// Save the selection to DataStore
			try {
       			// Stores the id as decimal text in string slot 0; any failure is printed and then
       			// ignored.
       			DataStore.writeString((byte) 0,String.valueOf(this.id));
				DataStore.save();
			}
			catch(Throwable err) {
				err.printStackTrace();
			}
		}
}
