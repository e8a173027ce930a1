/*
 * Scroll bar model and renderer. pages and page hold the position, and thumbSize, recomputed by
 * setPages from the current height, shrinks the thumb as pages grow. paint draws a background, a
 * track inset one pixel on each side, and a thumb placed in proportion to page. pageAt maps a
 * touch point back to a page, and zoneAt classifies a touch as before, on or after the thumb.
 * setSize needs to come before setPages, because thumbSize uses the height at the moment setPages
 * runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * for scrollable content inside a portion
 */
public class ScrollBar {
	protected int x, y, width, height;
	private boolean vertical = true;
	protected int pages = 1, page = 0;
	private int trackColor;
	protected int thumbColor;
	private int backgroundColor;
	private int thumbSize = 0;
	public static int ZONE_NONE = 0, ZONE_AFTER = 1, ZONE_BEFORE = 2;
	private static int ZONE_THUMB = 3;

	public ScrollBar() {
		trackColor = 0xFFFF99;
		thumbColor = 0x333333;
		backgroundColor = 0xFFFFFF;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getPages() {
		return pages;
	}

	public final int getPage() {
		return page;
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void setVertical(boolean isVertical) {
		vertical = isVertical;
	}

	public final void setPages(int pages) {
		if (pages <= 0) {
			throw new IllegalArgumentException();
		}
		this.pages = pages;
		// adjust page
		if (page >= pages) {
			page = pages - 1; // range
		}
		// For example, height 300 and 4 pages give thumbSize 225, so the thumb is max(300 - 225,
		// 60) = 75 tall.
		this.thumbSize = (pages - 1) * height / pages;
	}

	public final void setPagesForLength(int limit, int length) {
		if (length < 0) {
			throw new IllegalArgumentException();
		}
		// limit is ignored. A length of 15 or less is one page, and a length of 20 gives 6 pages.
		setPages(length <= 15 ? 1 : length - 15 + 1);
	}

	public final void setPagesForItems(int limit, int items, int step) {
		if (limit <= 0 || items < 0 || step <= 0) {
			throw new IllegalArgumentException();
		}
		// For example, limit 10, items 25 and step 5 give (25 - 10 - 1) / 5 + 2 = 4 pages.
		setPages(items <= limit ? 1 : (items - limit - 1) / step + 2);
	}

	/**
	 * Out-of-range pages are clamped into 0..pages-1 rather than rejected.
	 */
	public final void setPage(int page) {
		if (page < 0) {
			page = 0;
		}
		if (page >= pages) {
			page = pages - 1;
		}
		this.page = page;
	}

	public final boolean nextPage() {
		if (page == pages - 1) {
			return false;
		}
		page++;
		return true;
	}

	public final boolean previousPage() {
		if (page == 0) {
			return false;
		}
		page--;
		return true;
	}

	public final void setTrackColor(int color) {
		trackColor = color;
	}

	public final void setThumbColor(int color) {
		thumbColor = color;
	}

	public void paint(Graphics     g) {
		// With a single page nothing is drawn, which also keeps the divisions by pages - 1 below
		// from being by zero.
		if (pages > 1) {
			// track
			g.setColor(backgroundColor);
			g.fillRect(x, y, width, height);
			g.setColor(trackColor);
			g.fillRect(x + 1,
					y, width - 2, height);
			// thumb
			int thumbX = x;
			int thumbY = y;
			int thumbW = width;
			int thumbH = height;
			if (vertical) {
				thumbH = thumbHeight();
				// For example, with height 300, a 75-pixel thumb and page 2 of 4, the thumb starts
				// 225 * 2 / 3 = 150 pixels down.
				thumbY += (height - thumbH) * page /
						(pages - 1);
			} else {
				thumbW = thumbWidth();
				thumbX += (width - thumbW) * page /
						(pages - 1);
			}
			g.setColor(thumbColor);
			g.fillRect(thumbX, thumbY, thumbW, thumbH);
		}
	}

	private int thumbHeight() {
		if (vertical) {
			// The thumb never gets shorter than 60 pixels when vertical or narrower than 30 when
			// horizontal.
			return Math.max(height - thumbSize, 60);
		} else {
			return height;
		}
	}

	private int thumbWidth() {
		if (vertical) {
			return width;
		} else {
			return Math.max(width - thumbSize, 30);
		}
	}

	public final int pageAt(int x, final int y) {
		int length, offset;

		if (vertical) {
			length = thumbHeight();
			// The touch point is treated as the thumb's center. For example, with y 150 + 37 past
			// the top, a 75-pixel thumb, height 300 and 4 pages, offset is 150, which gives page
			// 150 * 3 / 225 = 2.
			if ((offset = y - (this.y + length / 2)) < 0) {
				return 0;
			} else if (offset + length > height) {
				return pages - 1;
			} else {
				return offset * (pages - 1) /
					(height - length);
			}
		} else {
			length = thumbWidth();
			if ((offset = x - (this.x + length / 2)) < 0) {
				return 0;
			} else if (offset + length > width) {
				return pages - 1;
			} else {
				return offset * (pages - 1) /
					(width - length);
			}
		}
	}

	public final void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public final int zoneAt(int x, int y) {
		// The hit area extends 20 pixels beyond each edge of the bar.
		x -= this.x - 20;
		y -= this.y - 20;
		if (x > 0 && x < width + 40 &&
				y > 0 && y < height + 40) {
			// The thumb runs along y on a vertical bar and along x on a horizontal one.
			int thumbStart, thumbStop, along = vertical ? y : x;

			if (vertical) {
				thumbStart = thumbHeight();
				// Adding this.y and then subtracting it leaves the thumb start relative to the
				// bar's own origin.
				thumbStart = this.y +
					(height - thumbStart) * page /
						(pages - 1);
				thumbStart -= this.y;
				thumbStop = thumbStart + thumbHeight();
			} else {
				thumbStart = thumbWidth();
				thumbStart = this.x +
					(width - thumbStart) * page /
						(pages - 1);
				thumbStart -= this.x;
				thumbStop = thumbStart + thumbWidth();
			}
			// A touch on the thumb span, both ends included, counts as ZONE_THUMB.
			if (along < thumbStart) {
				return ZONE_BEFORE;
			} else if (along > thumbStop) {
				return ZONE_AFTER;
			} else {
				return ZONE_THUMB;
			}
		} else {
			return ZONE_NONE;
		}
	}
}
