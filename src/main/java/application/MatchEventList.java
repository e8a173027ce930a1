/*
 * Builds a list of lineup and team-info entries, split up by TitleWidget rows. Only items whose
 * isSelectable is true can take the selection. Taps and drags map a touch y to firstVisible plus
 * (y - top) / rowHeight. A drag that lands on a title moves on to the nearest selectable row in
 * the drag direction. A repeated click on the same row hands the ResultListener to that item's
 * accept method. The static column offsets and accessors serve the row classes.
 */
package application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtils;
import unnamed.ItemList;
import unnamed.MainCanvas;
import unnamed.ScrollBar;
import unnamed.TextLayout;

/**
 * Scrollable list of entries placed under title rows, with alternating row stripes,
 * a scroll bar and touch navigation. Entry rows can only be selected when they report
 * themselves as selectable.
 */
public final class MatchEventList extends ItemList {
	private ResultListener itemHandler;
	private Image mamiconosIcon;
	private Image infoIcon;
	private Image goalIcon;
	private int iconHeight;
	private static int columnGap = 3;
	static int yellowCardX = 3;
	static int redCardX;
	static int goalsX;
	static int substitutionX;
	static int infoIconX;
	/**
	 * Each column adds a width and columnGap to the one before it. With columnGap at 3 this gives
	 * 23, 43, 68, 90 and 114. columnGap is initialised above this line, so it already holds 3
	 * here.
	 */
	static int nameX = (infoIconX = (substitutionX = (goalsX = (redCardX = 3 + 0x11 + columnGap) + 0x11 + columnGap) + 0x16 + columnGap) + 0x13 + columnGap) + 0xf + columnGap * 3;
	/**
	 * The first up to 11 entries go under message 16 and the last entry alone under message 18.
	 * Entries between them go under message 17. Example: 14 entries give 11, then indexes 11 and
	 * 12, then 13. With 12 entries there is no middle group, with 11 only the first title, and an
	 * empty lineup adds just the first title.
	 */
	public final void addLineup(SettingEntry[] lineup) {
		int index = 0;
		items.addElement(new TitleWidget(this, Messages.getMessage(16)));

		for (; index < 11 && index < lineup.length; index++) {
			items.addElement(new ItemRenderer(this, lineup[index]));
		}

		if (index < lineup.length - 1) {
			items.addElement(new TitleWidget(this, Messages.getMessage(17)));

			do {
				items.addElement(new ItemRenderer(this, lineup[index]));
				index++;
			} while (index < lineup.length - 1);
		}

		if (index < lineup.length) {
			items.addElement(new TitleWidget(this, Messages.getMessage(18)));
			items.addElement(new ItemRenderer(this, lineup[index]));
		}

		if (items.size() > visibleRows) {
			contentWidth = width - trailingGap - scrollBarWidth;
			textWidth = contentWidth - paddingRight - paddingLeft;
			scrollBar.setPages(items.size() - visibleRows + 1);
		} else {
			contentWidth = width;
			textWidth = contentWidth - paddingRight - paddingLeft;
			scrollBar.setPages(1);
		}

		// The search starts from -1 so index 0 can be chosen. It gives -1 when nothing is
		// selectable.
		selected = -1;
		selected = findNextSelectable(selected);
		scrollBar.setPage(0);
	}
	/**
	 * The entry is appended and sizing is recomputed, but the selection and page stay unchanged.
	 */
	public final void addTeamInfoItem(Server team) {
		items.addElement(new TextEntry(this, Messages.getMessage(195), team));
		if (items.size() > visibleRows) {
			contentWidth = width - trailingGap - scrollBarWidth;
			textWidth = contentWidth - paddingRight - paddingLeft;
			scrollBar.setPages(items.size() - visibleRows + 1);
		} else {
			contentWidth = width;
			textWidth = contentWidth - paddingRight - paddingLeft;
			scrollBar.setPages(1);
		}
	}
	public final synchronized boolean handleTap(int x, int y) {
		boolean handled = true;
		int zone;
		if ((zone = scrollBar.zoneAt(x, y)) != ScrollBar.ZONE_NONE) {
			if (zone == ScrollBar.ZONE_BEFORE) {
				scrollBy(true);
			} else if (zone == ScrollBar.ZONE_AFTER) {
				scrollBy(false);
			}

			repaint(true);
		} else if (hitsList(x, y)) {
			int index;
			// Example: firstVisible 2, top 100, rowHeight 29 and y 160 give 2 + 60/29 = 4.
			if ((index = getFirstVisible() + (y - top) / rowHeight) != selected) {
				lastFocused = -1;
				if (index < items.size() && ((Component)items.elementAt(index)).isSelectable()) {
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
				if ((index = getFirstVisible() + (y - top) / rowHeight) < items.size()) {
					// Example: for items [title, row, row, title, row], a downward drag over index
					// 3 moves on to 4. The upward scan gives -1 when nothing selectable lies
					// above, and the check below then ignores it.
					if (!((Component)items.elementAt(index)).isSelectable()) {
						if (direction > 0) {
							index = findNextSelectable(index);
						} else {
							int prev = index;

							while (--prev >= 0 && !((Component)items.elementAt(prev)).isSelectable()) {
								;
							}

							if (prev < 0) {
								prev = -1;
							}

							index = prev;
						}
					}

					// The selection only follows the drag direction, and -1 from the scans is
					// rejected here.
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
		if (isTouchMode()) {
			exitTouchMode();
			repaintScrollBar();
			handled = true;
		}

		// Taps and drags that change the selection clear lastFocused, so only a second click on
		// the same row reaches the handler.
		if (hitsList(x, y) && selected == lastFocused) {
			if (animationEnabled) {
				stopMarquee();
			}

			// The item receives both its index and the handler through accept and decides what to
			// report.
			if (itemHandler != null && selected >= 0 && selected < items.size()) {
				((Component)items.elementAt(selected)).accept(selected, itemHandler);
			}

			handled = true;
		}

		// Recording the selection here lets the next click on the same row fire.
		lastFocused = selected;
		return handled;
	}
	private int findNextSelectable(int index) {
		int next = index;
		int size = items.size();

		while (++next < size && !((Component)items.elementAt(next)).isSelectable()) {
			;
		}

		if (next >= size) {
			next = -1;
		}

		return next;
	}
	public final void repaint(boolean force) {
		scrollBar.paint(graphics);
		super.repaint(force);
	}
	protected final void paintStripes(int y, int first, int last) {
		int size = items.size();

		for (int index = first; index < size && index <= last; index++) {
			Component item;
			// Stripes only go behind ItemRenderer and TextEntry rows, not titles. The parity of
			// the list index keeps a row's colour while scrolling.
			if ((item = (Component)items.elementAt(index)) instanceof ItemRenderer | item instanceof TextEntry) {
				graphics.setColor(index % 2 == 0 ? lightStripe : darkStripe);
				graphics.fillRect(left, y, contentWidth, rowHeight);
			}

			y += rowHeight;
		}
	}
	protected final void paintItem(int x, int y, int index, int ignored) {
		if (items.size() > 0) {
			Component item = (Component)items.elementAt(index);
			// The normal font is shared, so its colour is set before every item paints.
			if (index == selected) {
				AppScreens.getNormalFont().setTextColor(highlightColor);
			} else {
				AppScreens.getNormalFont().setTextColor(textColor);
			}

			item.paint(x, y, graphics);
		}
	}
	public final void selectAndScroll(int index, int first) {
		int size = items.size();
		// Any out-of-range index or first is ignored entirely, leaving the selection and page as
		// they were.
		if (index >= 0 && index < size && first >= 0 && first < size) {
			// Only an index strictly below first and inside the window keeps the given window. Any
			// other index goes to the base setSelected.
			if (index < first + visibleRows && index > first) {
				firstVisible = first;
				selected = index;
			} else {
				super.setSelected(index);
			}

			scrollBar.setPage(firstVisible);
		}
	}

	/**
	 * Static accessors for row classes.
	 */
	static int getRowHeight(MatchEventList list) {
		return list.rowHeight;
	}

	static Image getMamiconosIcon(MatchEventList list) {
		return list.mamiconosIcon;
	}

	static Graphics getGraphics(MatchEventList list) {
		return list.graphics;
	}

	static Image getGoalIcon(MatchEventList list) {
		return list.goalIcon;
	}

	static Image getInfoIcon(MatchEventList list) {
		return list.infoIcon;
	}

	static int getIconHeight(MatchEventList list) {
		return list.iconHeight;
	}

	static TextLayout getFont(MatchEventList list) {
		return list.font;
	}

	public MatchEventList(MainCanvas canvas, Graphics graphics, int left, int top, int width, int rowCount, int rowSize, ResultListener itemHandler) {
		super(canvas, graphics, left, top, width, rowCount, 0x1d, 1, 17);
		disableAnimation(false);
		this.itemHandler = itemHandler;
		resetHighlight(0);
		setLightStripe(0xe2e2e2);
		setDarkStripe(0xffffff);
		getScrollBar().setTrackColor(0xc6c6c6);
		getScrollBar().setThumbColor(0xfc8707);
		setPaddingLeft(3);
		mamiconosIcon = DrawUtils.loadImage("mamiconos");
		infoIcon = DrawUtils.loadImage("icono_mam_info");
		goalIcon = DrawUtils.loadImage("mamiconos_goles");
		// The icon height is taken from the mamiconos image and reaches rows through
		// getIconHeight.
		iconHeight = mamiconosIcon.getHeight();
	}
}
