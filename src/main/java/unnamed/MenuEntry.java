package unnamed;

/**
* Menu entry data
*/
public final class MenuEntry {
    public boolean checked;
    public int index = 0;
    public String label;

    public boolean enabled;

    public boolean focused;

    public boolean marked;
    public boolean visible;

    /**
    * Creates a menu entry with the given label
    */
    public MenuEntry(int index, String label) {
        this.index = index;
        this.label = label;
        // New entries start disabled, unfocused and unchecked. marked and visible also stay false.
        enabled = false;
        focused = false;
        checked = false;
    }
}
