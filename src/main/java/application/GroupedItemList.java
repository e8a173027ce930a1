/*
 * Builds a grouped list from SquadPlayer entries: setItems sorts them by position and appends a
 * GroupHeaderItem followed by that position's SquadPlayerRow rows, then sizes the content width
 * and scroll bar. Taps and drags turn a touch y into an item index as firstVisible plus (y - top)
 * / rowHeight, and only focusable rows (the player rows) can take the selection. A click reaches
 * the selection listener only when the selected row equals lastFocused, so a row must be clicked
 * again after it was chosen. Rows read row height, icons and graphics through the static
 * accessors.
 */
package application;


import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtils;
import unnamed.ItemList;
import unnamed.MainCanvas;
import unnamed.ScrollBar;

/**
 * Scrollable list of entries sorted by position and grouped under a title row per position,
 * with alternating row stripes, a scroll bar and touch navigation.
 */
public final class GroupedItemList extends ItemList {
	private ItemSelectionListener selectionListener;
	private Image itemIcons;
	private Image infoIcon;
	/**
	 * Titles for positions 1 to 5. Any other position gets message 194. The array is built when the
	 * class loads.
	 */
	private static final String[] groupTitles = { Messages.getMessage(189), Messages.getMessage(190), Messages.getMessage(191), Messages.getMessage(192), Messages.getMessage(193) };
	/**
	 * Sorts the caller's array in place, then appends one title and the rows for each distinct
	 * position. Existing items are kept.
	 */
	public final void setItems(SquadPlayer[] entries) {
		// An empty array skips both loops and adds nothing.
		int length = entries.length;
		// swapped starts at 1 so the first pass runs, and sorting stops after a pass with no swap.
		int swapped = 1;

		// bubble sort by position, in place
		for(int pass = 0; pass < length && swapped != 0; ++pass) {
			swapped = 0;

			// After pass p the last p entries are final. Example: positions [3,1,2,1] become
			// [1,2,1,3], then [1,1,2,3], and the third pass makes no swap.
			for(int j = 0; j < length - pass - 1; ++j) {
				// The strict comparison never swaps equal positions, so players sharing a position
				// keep the caller's order.
				if (entries[j].position > entries[j + 1].position) {
					SquadPlayer temp = entries[j + 1];
					entries[j + 1] = entries[j];
					entries[j] = temp;
					swapped = 1;
				}
			}
		}

		int index = 0;

		// Each outer iteration adds at least one row, because entries[index] always matches its
		// own position, so the loop ends.
		while(index < entries.length) {
			int position = entries[index].position;

			try {
				items.addElement(new GroupHeaderItem(this, position > 0 && position <= 5 ? groupTitles[position - 1] : Messages.getMessage(194)));
			} catch (Exception e) {
				items.addElement(new GroupHeaderItem(this, Messages.getMessage(194)));
			}

			// After sorting, each position forms one run under a single title.
			while(index < entries.length && entries[index].position == position) {
				items.addElement(new SquadPlayerRow(this, entries[index]));
				++index;
			}
		}

		// With more items than visible rows, the width shrinks to leave room for the scroll bar.
		// Pages count the possible first rows: 12 items with 8 visible give 5 pages.
		if (items.size() > visibleRows) {
			contentWidth = width - trailingGap - scrollBarWidth;
			textWidth = contentWidth - paddingRight - paddingLeft;
			scrollBar.setPages(items.size() - visibleRows + 1);
		} else {
			contentWidth = width;
			textWidth = contentWidth - paddingRight - paddingLeft;
			scrollBar.setPages(1);
		}

		// The search starts after index 0, so index 0 is never chosen. It returns -1 when no
		// focusable row exists.
		selected = 0;
		selected = findNextSelectable();
		scrollBar.setPage(0);
	}
	public final synchronized boolean handleTap(int x, int y) {
		boolean handled = true;
		int zone;
		// The scroll bar is tested first, so a tap on it never selects a row.
		if ((zone = scrollBar.zoneAt(x, y)) != ScrollBar.ZONE_NONE) {
			if (zone == ScrollBar.ZONE_BEFORE) {
				scrollBy(true);
			} else if (zone == ScrollBar.ZONE_AFTER) {
				scrollBy(false);
			}

			repaint(true);
		} else if (hitsList(x, y)) {
			int index;
			// Example: firstVisible 3, top 100, rowHeight 30 and y 175 give 3 + 75/30 = 5.
			if ((index = getFirstVisible() + (y - top) / rowHeight) != selected) {
				// Clearing lastFocused means the next click only records this row and does not
				// fire the listener.
				lastFocused = -1;
				if (index < items.size() && ((Element)items.elementAt(index)).isFocusable()) {
					SquadPlayerRow row;
					row = (SquadPlayerRow)items.elementAt(index);
					// step is 0 while selectIndex runs and is restored afterwards, so later drags
					// still scroll by the saved step.
					int previousStep = step;
					step = 0;
					host.vibrate(5);
					selectIndex(index);
					repaint(true);
					step = previousStep;
				}
			}
		} else {
			handled = false;
		}

		return handled;
	}
	public final synchronized boolean handleDrag(int x, int y, int ignored, int direction) {
		boolean handled = true;
		if (isTouchMode()) {
			int page;
			// In touch mode a drag moves the scroll thumb, and flushGraphics shows the new page at
			// once.
			if ((page = scrollBar.pageAt(x, y)) != firstVisible) {
				scrollTo(page);
				repaint(true);
				host.flushGraphics();
			}
		} else {
			int zone;
			if ((zone = scrollBar.zoneAt(x, y)) != ScrollBar.ZONE_NONE) {
				enterTouchMode();
				if (zone == ScrollBar.ZONE_BEFORE) {
					scrollBy(true);
				} else if (zone == ScrollBar.ZONE_AFTER) {
					scrollBy(false);
				}

				repaint(true);
			} else if (hitsList(x, y)) {
				int index;
				if ((index = getFirstVisible() + (y - top) / rowHeight) < items.size() && ((Element)items.elementAt(index)).isFocusable()) {
					SquadPlayerRow row;
					row = (SquadPlayerRow)items.elementAt(index);
					// The selection only follows the drag direction: moving up accepts a smaller
					// index, moving down a larger one.
					if (index != -1 && index != selected && (index < selected && direction < 0 || index > selected && direction > 0)) {
						host.vibrate(5);
						// A row just below the window scrolls it forward by step, and a row above
						// it scrolls it back.
						if (index == firstVisible + visibleRows) {
							scrollTo(firstVisible + step);
						} else if (index < firstVisible) {
							scrollTo(firstVisible - step);
						}

						selectIndex(index);
						repaint(true);
						lastFocused = -1;
					}
				}
			} else {
				handled = false;
			}
		}

		return handled;
	}
	public final boolean handleClick(int x, int y) {
		boolean handled = false;
		// A click that ends touch mode counts as handled even outside the list.
		if (isTouchMode()) {
			exitTouchMode();
			repaintScrollBar();
			handled = true;
		}

		if (hitsList(x, y) && selected == lastFocused) {
			if (animationEnabled) {
				stopMarquee();
			}

			// The bounds check covers selected being -1 when there are no player rows.
			if (selectionListener != null && selected >= 0 && selected < items.size()) {
				selectionListener.onItemSelected(selected, (SquadPlayerRow)items.elementAt(selected));
			}

			handled = true;
		}

		lastFocused = selected;
		return handled;
	}
	/**
	 * Bit 1 means a focusable row lies above the selection, bit 2 one below, and 0x10 that the
	 * selected row has a player text. A middle row with a player text gives 0x13.
	 */
	public final int getFlags() {
		int flags = 0;
		if (findPreviousSelectable() != -1) {
			flags = 1;
		}

		if (findNextSelectable() != -1) {
			flags |= 2;
		}

		if (selected >= 0 && selected < items.size() && items.elementAt(selected) instanceof SquadPlayerRow && ((SquadPlayerRow)items.elementAt(selected)).hasPlayerText) {
			flags |= 0x10;
		}

		return flags;
	}
	private int findNextSelectable() {
		return findNextSelectableFrom(selected);
	}
	private int findNextSelectableFrom(int index) {
		int next = index;
		int size = items.size();

		// Example: for items [title, row, title, row], a search from 1 skips title 2 and returns
		// 3.
		while(++next < size && !((Element)items.elementAt(next)).isFocusable()) {
			;
		}

		if (next >= size) {
			next = -1;
		}

		return next;
	}
	private int findPreviousSelectable() {
		return findPreviousFrom(selected);
	}
	private int findPreviousFrom(int index) {
		int previous = index;

		// This mirrors the forward scan and gives -1 when nothing focusable lies above.
		while(--previous >= 0 && !((Element)items.elementAt(previous)).isFocusable()) {
			;
		}

		if (previous < 0) {
			previous = -1;
		}

		return previous;
	}
	public final void repaint(boolean force) {
		scrollBar.paint(graphics);
		super.repaint(force);
	}
	protected final void paintStripes(int y, int first, int last) {
		int size = items.size();

		// Stripes only go behind player rows, because titles paint their own gradient. Parity uses
		// the list index, so a row keeps its colour while the list scrolls.
		for(int index = first; index < size && index <= last; ++index) {
			if (items.elementAt(index) instanceof SquadPlayerRow) {
				graphics.setColor(index % 2 == 0 ? lightStripe : darkStripe);
				graphics.fillRect(left, y, contentWidth, rowHeight);
			}

			y += rowHeight;
		}
	}
	protected final void paintItem(int x, int y, int index, int ignored) {
		if (items.size() > 0) {
			Element element = (Element)items.elementAt(index);
			// The normal font is shared, so its colour is set before each paint. GroupHeaderItem
			// switches it to white and restores it.
			if (index == selected) {
				AppScreens.getNormalFont().setTextColor(highlightColor);
			} else {
				AppScreens.getNormalFont().setTextColor(textColor);
			}

			element.paint(x, y, graphics);
		}
	}
	public final void selectAndScroll(int index, int first) {
		int size = items.size();
		int overflow;
		// Example: with 10 items and index 12, overflow is 2, so first drops by 3 and index
		// becomes 9.
		if ((overflow = index - size) >= 0) {
			first -= overflow + 1;
			index = size - 1;
		}

		// first is clamped so the window never runs past the end, and it is 0 when all items fit.
		if (first + visibleRows > size && (first = size - visibleRows) < 0) {
			first = 0;
		}

		if (index > 0 && index < first + visibleRows && index > first) {
			firstVisible = first;
			// Setting index + 1 makes the backward search start at index itself, so it picks index
			// if focusable or else the nearest focusable row above it.
			selected = index + 1;
			selected = findPreviousSelectable();
			// If that row lies above the window, the window moves up to start at it.
			if (selected < firstVisible) {
				firstVisible = selected;
			}
		} else {
			super.setSelected(index);
		}

		scrollBar.setPage(firstVisible);
	}

	static int getRowHeight(GroupedItemList list) {
		return list.rowHeight;
	}

	static Image getItemIcons(GroupedItemList list) {
		return list.itemIcons;
	}

	static Image getInfoIcon(GroupedItemList list) {
		return list.infoIcon;
	}

	static Graphics getGraphics(GroupedItemList list) {
		return list.graphics;
	}

	public GroupedItemList(MainCanvas canvas, Graphics graphics, int left, int top, int width, int rowCount, int rowSize, ItemSelectionListener listener) {
		super(canvas, graphics, 2, 105, 360, 14, 34, 1, 17);
		disableAnimation(false);
		selectionListener = listener;
		resetHighlight(0);
		setLightStripe(0xe2e2e2);
		setDarkStripe(0xffffff);
		getScrollBar().setTrackColor(0xc6c6c6);
		getScrollBar().setThumbColor(0xfc8707);
		setPaddingLeft(3);
		// Images are loaded once per list and reach the rows through the static accessors.
		itemIcons = DrawUtils.loadImage("infoequipo_iconos");
		infoIcon = DrawUtils.loadImage("icono_mam_info");
	}
}
