package application;

/**
 * Base for rectangular screen regions that paint themselves and handle touch input.
 */
abstract class ScrollableRegion {
	/**
	 * Bounds are written only through setBounds, which keeps y at 36.
	 */
	int x;
	int y;
	int width;
	int height;

	ScrollableRegion(EquipmentScreen screen) {
	}

	public abstract boolean handlePress(int x, int y);
	public abstract boolean handleDrag(int x, int y, int dx, int dy);
	public abstract boolean handleRelease(int x, int y);
	public abstract void paintContent();
	public abstract void paintTab(boolean active);
	public abstract int getState();
	// top is ignored; every region starts at y 36
	public final void setBounds(int x, int top, int width, int height) {
		this.x = x;
		this.y = 36;
		this.width = width;
		this.height = height;
	}
}
