/*
 * A scrollable list of rows drawn straight onto a shared Graphics, with a selected row under a
 * gradient focus bar and a scroll bar at the right edge. Rows come in through addItem, and once
 * they outnumber the window every row is narrowed to leave room for the scroll bar. Key and
 * pointer input move the selection through selectIndex, which walks nextItem or prevItem one row
 * at a time so that selected, previousSelected, firstVisible and the scroll-bar page change
 * together; repaint then draws stripes, focus bar and row content inside a temporary clip. While
 * animation is enabled, a marquee for labels too wide for the text area is stopped before each
 * selection change and started after it. Static helpers fill placeholders in a tagged body and
 * turn its first SMS or URL tag into an action object.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import application.AppScreens;
import application.Messages;

public class ItemList
{
  /**
   * Window position and full width, in screen coordinates; width includes the scroll-bar column.
   */
  protected int left;
  protected int top;
  protected int width;


  /**
   * Holds ListItem objects in display order; their indices are the row numbers kept in selected,
   * previousSelected and firstVisible.
   */
  protected Vector items;

  // Observador que será notificado cuando se pulse un elemento
  private RowClickListener listener;


  /**
   * height is always recomputed as visibleRows * rowHeight.
   */
  protected int visibleRows;
  /**
   * Index of the focused row; selectIndex and setSelected only accept indices in 0..size-1, and it
   * is 0 on an empty list.
   */
  protected int selected;
  /**
   * Row focused before the last step; paintItem also highlights it where the moving focus bar
   * overlaps it.
   */
  protected int previousSelected;
  /**
   * Index of the top row on screen; scrollBy and scrollTo keep it within 0..size-visibleRows,
   * which is also the scroll-bar page.
   */
  protected int firstVisible;
  protected int rowHeight;
  protected int height;
  /**
   * Rows of margin kept between the selection and the window edge before stepping scrolls the
   * window.
   */
  protected int step;

  protected int lightStripe;


  protected int darkStripe;


  protected int focusColor;
  protected int highlightColor;
  protected int textColor;
  /**
   * Equals width until addItem reserves the scroll bar, then width - trailingGap - scrollBarWidth.
   */
  protected int contentWidth;
  protected int paddingLeft;
  protected int paddingRight;
  /**
   * contentWidth minus both paddings; every ListItem wraps its text to this, and the marquee and "
   * ..." checks measure against it.
   */
  protected int textWidth;
  /**
   * x where row content starts, left + paddingLeft; only the constructor and setPaddingLeft
   * recompute it.
   */
  protected int textX;
  protected int iconGap;
  /**
   * Most text lines drawn in one row; further lines are cut in paintText.
   */
  protected int maxLines;
  protected int trailingGap;
  protected int scrollBarWidth;
  protected MainCanvas host;
  protected Graphics graphics;
  protected ScrollBar scrollBar;
  protected TextLayout font;
  protected ScrollAnimator scrollTimer;
  /**
   * Non-null only while a scrolling label is shown for the selected row.
   */
  protected MenuButton marquee;
  protected boolean animationEnabled;
  /**
   * Set when a drag begins on the scroll bar; while set, drags move the window to the page under
   * the pointer and the next click ends it.
   */
  private boolean touchActive;
  /**
   * Selected row at the last click; a click only fires the listener if the selection has not
   * changed since then.
   */
  protected int lastFocused;
  /**
   * True once rows have been narrowed for the scroll bar; clear() resets it.
   */
  private boolean scrollBarReserved;


  /**
   * Sets only the touch and scroll-bar flags; items, scrollBar, font and graphics stay null.
   */
  public ItemList ()
  {
    this.touchActive = false;
    this.lastFocused = 0;
    this.scrollBarReserved = false;

  }

  /**
   * Derives the text area and list height from the arguments, e.g. width 240, visibleRows 5,
   * rowHeight 30 gives height 150 and textWidth 235 with the 5-pixel left padding.
   */
  public ItemList (MainCanvas host, Graphics graphics, int left, int top, int width, int visibleRows, int rowHeight, int maxLines, int scrollBarWidth)
  {
    this.paddingLeft = 5;
    this.paddingRight = 0;
    this.iconGap = 4;
    this.trailingGap = 1;
    this.touchActive = false;
    this.lastFocused = 0;
    this.scrollBarReserved = false;


    this.host = host;
    this.graphics = graphics;

    this.left = left;
    this.top = top;
    this.width = width;


    this.maxLines = maxLines;


    this.visibleRows = visibleRows;

    this.items = new Vector();
    this.listener = null;
    this.selected = 0;
    this.focusColor = 0x060964;
    this.lightStripe = 0xE6E6E6;


    this.darkStripe =0xC0C0C0;


    this.highlightColor = 0xFFFFFF;
    this.textColor = 0x000000;
    this.rowHeight = rowHeight;
    this.step = 1;

    this.contentWidth = width;
    // Rows use the full width until there are more items than visibleRows.
    textWidth  = this.contentWidth - paddingRight  - paddingLeft;
    textX      = left + paddingLeft;
    height     = this.visibleRows * this.rowHeight;
    this.scrollBarWidth = scrollBarWidth;

    scrollBar = new ScrollBar();
    // The scroll bar covers the rightmost scrollBarWidth columns of the window and spans the full
    // list height.
    scrollBar.setPosition(left + width - scrollBarWidth, top);
    scrollBar.setSize(scrollBarWidth, height);

    font = AppScreens.getNormalFont();
    scrollTimer = new ScrollAnimator(host, 500, 10, 3);
    animationEnabled = true;
  }

  public void addItem (String text, Image icon, Object data)
  {
    // Each item is built with this list as its owner.
    items.addElement(new ListItem(this, text, icon, data));
    // The first time the list outgrows its window, every row is narrowed to leave room for the
    // scroll bar. clear() resets scrollBarReserved so this can happen again.
    if (items.size() > visibleRows) {
      if (!scrollBarReserved) {
        this.contentWidth = this.width - this.trailingGap - scrollBarWidth;
        this.textWidth = this.contentWidth - this.paddingRight - this.paddingLeft;
        for (int i = 0; i < this.items.size(); i++) {
          ((ListItem) this.items.elementAt(i)).setWidth(this.textWidth);
        }
        this.scrollBarReserved = true;
      }
      // One page per possible firstVisible value, e.g. 8 items in 5 rows give 4 pages
      // (firstVisible 0 to 3).
      this.scrollBar.setPages(this.items.size() - this.visibleRows + 1);
    }
  }

  /**
   * Returns selection, window and scroll bar to the top; the next overflow in addItem narrows the
   * rows again.
   */
  public final void clear ()
  {
    items.removeAllElements();
    selected = 0;
    previousSelected = 0;
    firstVisible = 0;
    scrollBar.setPages(1);
    scrollBarReserved = false;

  }

  /**
   * Returns null for any index outside the list instead of throwing.
   */
  public final ListItem getItem (int index)
  {
    try {
      return (ListItem) items.elementAt(index);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Scroll-bar zones move the window one row without changing the selection; a tap on a row
   * selects it; returns false only when the point misses both.
   */
  public boolean handleTap (int x, int y)
  {
    boolean handled = true;

    int zone;
    if ((zone = scrollBar.zoneAt(x, y)) != ScrollBar.ZONE_NONE) {
      if (animationEnabled) {
        stopMarquee();
      }
      if (zone == ScrollBar.ZONE_BEFORE) {
        scrollBy(true);
      }
      else if (zone == ScrollBar.ZONE_AFTER) {
        scrollBy(false);
      }
      repaint(true);
    }
    else if (hitsList(x, y)) {
      // Row under the pointer, e.g. top 40, rowHeight 30, y 105 and firstVisible 3 give 3 + 65 /
      // 30 = 5.
      int index = firstVisible + (y - top) / rowHeight;
      if (index != selected) {
        int oldStep = step;
        // With step 0, nextItem and prevItem only scroll when moving past the window edge, so
        // selecting a row already on screen leaves the window still; step is restored afterwards.
        step = 0;
        host.vibrate(5);
        selectIndex(index);
        repaint(true);
        step = oldStep;
      }
    }
    else {
      handled = false;
    }

    return handled;
  }

  /**
   * Returns false only when not in touch mode and the point is off both the scroll bar and the
   * rows.
   */
  public boolean handleDrag (int x, int y, int dx, int dy)
  {
    boolean handled = true;

    if (touchActive) {
      int page;
      // pageAt gives a page number, which is used directly as the new firstVisible.
      if ((page = scrollBar.pageAt(x, y)) != firstVisible) {
        scrollTo(page);
        repaint(true);
        host.flushGraphics();
      }
    }
    else {
      int zone;
      if ((zone = scrollBar.zoneAt(x, y)) != ScrollBar.ZONE_NONE) {
        // A drag that starts on the scroll bar switches to touch mode, so later drags follow the
        // pointer until handleClick ends it.
        enterTouchMode();
        if (animationEnabled) {
          stopMarquee();
        }
        if (zone == ScrollBar.ZONE_BEFORE) {
          scrollBy(true);
        }
        else if (zone == ScrollBar.ZONE_AFTER) {
          scrollBy(false);
        }
        repaint(true);
      }
      else if (hitsList(x, y)) {
        int index = firstVisible + (y - top) / rowHeight;
        if (index != selected) {
          // only follow the drag when it moves towards the touched row
          if ((index > selected || dy >= 0) &&
              (index < selected || dy <= 0)) {
            return true;
          }
          // Makes the release after a drag-selection not count as a click on an already focused
          // row.
          lastFocused = -1;
          host.vibrate(5);
          if (index == firstVisible + visibleRows) {
            scrollTo(firstVisible + step);
          }
          else if (index < firstVisible) {
            scrollTo(firstVisible - step);
          }
          selectIndex(index);
          repaint(true);
        }
      }
      else {
        handled = false;
      }
    }

    return handled;
  }

  /**
   * Fires the listener only on a second click on the same row: a tap on row 2 with lastFocused 0
   * selects it, this click sees 2 != 0 and only records 2, and the next click on row 2 fires.
   */
  public boolean handleClick (int x, int y)
  {
    boolean handled = false;

    // Ending touch mode restores the normal thumb colour, so only the scroll bar is repainted.
    if (touchActive) {
      exitTouchMode();
      if (animationEnabled) {
        startMarquee();
      }
      repaintScrollBar();
      handled = true;
    }
    else if (hitsList(x, y) && selected == lastFocused) {
      if (animationEnabled) {
        stopMarquee();
      }
      if (listener != null && selected >= 0 && selected < items.size()) {
        listener.onRowClick(selected, (ListItem) items.elementAt(selected));
      }
      handled = true;
    }
    // Recorded on every click, whether or not it was handled.
    lastFocused = selected;

    return handled;
  }

  /**
   * Rectangle covers only rows that exist, capped at visibleRows, and leaves out the scroll-bar
   * column once reserved; e.g. 3 items of 30 pixels give a 90-pixel-high area.
   */
  protected final boolean hitsList (int x, int y)
  {
    int count;
    if ((count = items.size()) > visibleRows) {
      count = visibleRows;
    }
    return DrawUtils.isPointInRect(x, y, left, top, contentWidth, count * rowHeight);
  }

  /**
   * Draws stripes, then the focus bar, then row content so text lands on top of the bar; the
   * caller's clip is saved and restored around it.
   */
  public void repaint (boolean flush)
  {
    int oldClipX = graphics.getClipX();
    int oldClipY = graphics.getClipY();
    int oldClipWidth = graphics.getClipWidth();
    int oldClipHeight = graphics.getClipHeight();
    graphics.setClip(left, top, width, height);

    paintRows();

    int focusY = top + (selected - firstVisible) * rowHeight;
    if (items.size() > 0) {
      paintFocusBar(left, focusY);
    }
    // Rows past the end of the list are skipped because paintRowRange stops at the first missing
    // item.
    paintRowRange(firstVisible, firstVisible + visibleRows - 1, focusY);

    graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    scrollBar.paint(graphics);

    // Flushes only the list rectangle.
    if (flush)
      host.flushGraphics(left, top, width, height);
  }

  /**
   * Colour follows the item index, even rows light and odd rows dark, so a row keeps its stripe as
   * the list scrolls.
   */
  protected void paintStripes (int y, int firstItem, int lastItem)
  {
    for (int i = firstItem; i <= lastItem; i++) {
      graphics.setColor(i % 2 == 0 ? lightStripe : darkStripe);
      graphics.fillRect(left, y, contentWidth, rowHeight);
      y += rowHeight;
    }
  }

  /**
   * Clamps the range to the last item; an empty list gives lastVisible -1 and nothing is drawn.
   */
  protected void paintRows ()
  {
    int lastVisible = firstVisible + visibleRows - 1;
    if (lastVisible > items.size() - 1) {
      lastVisible = items.size() - 1;
    }
    paintStripes(top + (firstVisible - firstVisible) * rowHeight, firstVisible, lastVisible);
  }

  /**
   * Stops at the first index past the end of the list, where elementAt throws
   * ArrayIndexOutOfBoundsException.
   */
  protected final void paintRowRange (int firstRow, int lastRow, int focusY)
  {
    int x = textX;
    int y = top + (firstRow - firstVisible) * rowHeight;
    try {
      for (int i = firstRow; i <= lastRow; i++) {
        paintItem(x, y, i, focusY);
        y += rowHeight;
      }
    }
    catch (ArrayIndexOutOfBoundsException e) {
      return;
    }
  }

  /**
   * Centres the icon and the text block in the row, e.g. rowHeight 40, line height 14 and 2 lines
   * give a text offset of (40 - 28) / 2 = 6.
   */
  protected void paintItem (int x, int y, int index, int focusY)
  {
    if (items.size() > 0) {
      ListItem item = (ListItem) items.elementAt(index);

      if (item.icon != null) {
        DrawUtils.drawImage(graphics, item.icon, x, y +
                            (rowHeight - item.icon.getHeight()) / 2);
        x += item.icon.getWidth() + iconGap;
      }

      if (item.wrappedText != null) {
        int lines = TextLayout.countSegments(item.wrappedText);
        lines = Math.min(maxLines, lines);
        y += (rowHeight - font.getLineHeight() * lines) / 2;
        // Draws the text in its normal colour, then again in highlightColor clipped to the focus
        // bar, so only the part under the bar changes colour; the clip then goes back to the list
        // area.
        if (index == selected) {
          paintText(x, y, item, false);
          if (highlightColor != textColor) {
            graphics.clipRect(x, focusY, contentWidth, rowHeight);
            paintText(x, y, item, true);
            graphics.setClip(left, top, contentWidth, height);
          }
        }
        else if (index == previousSelected) {
          paintText(x, y, item, false);
          if (focusY <= y + rowHeight && focusY + rowHeight >= y) {
            if (highlightColor != textColor) {
              graphics.clipRect(x, focusY, contentWidth, rowHeight);
              paintText(x, y, item, true);
              graphics.setClip(left, top, contentWidth, height);
            }
          }
        }
        else {
          paintText(x, y, item, false);
        }
      }
    }
  }

  /**
   * Example with maxLines 2 and four segments: segment 0 is drawn, then segment 1 with " ..."
   * appended if the result is narrower than textWidth.
   */
  protected void paintText (int x, int y, ListItem item, boolean focused)
  {
    int lines = TextLayout.countSegments(item.wrappedText);
    // The item's text colour is kept in its textColor field, which setTextColor writes.
    font.setTextColor(focused ? highlightColor : item.textColor);

    if (lines <= 1) {
      font.drawString(item.wrappedText, x, y);
    }
    else if (lines <= maxLines) {
      font.drawWrappedAt(item.wrappedText, x, y);
    }
    else {
      for (int i = 0; i < maxLines - 1; i++) {
        String str = TextLayout.getSegment(item.wrappedText, i);
        font.drawString(str, x, y);
        y += font.getLineHeight();
      }
      String str = TextLayout.getSegment(item.wrappedText, maxLines - 1);
      if (font.stringWidth(str + " ...") < textWidth) {
        str += " ...";
      }
      font.drawString(str, x, y);
    }
  }

  /**
   * Fills the whole content width at one row height with a fixed two-colour gradient.
   */
  protected void paintFocusBar (int x, int y)
  {
    DrawUtils.fillGradient(graphics, 0xFED620, 0xFF940C, x, y, contentWidth, rowHeight);
  }

  /**
   * The gradient starts iconOffset pixels to the right but is clipped to x..x+width, and the
   * caller's clip is restored after.
   */
  protected final void paintBar (short x, short y, short iconOffset, int width)
  {
    int oldClipX = graphics.getClipX();
    int oldClipY = graphics.getClipY();
    int oldClipWidth = graphics.getClipWidth();
    int oldClipHeight = graphics.getClipHeight();
    graphics.setClip(x, y, width, rowHeight);

    DrawUtils.fillGradient(graphics, 0xFED620, 0xFF940C, x + iconOffset, y, width, rowHeight);

    graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
  }

  public void setGraphics (Graphics graphics)
  {
    this.graphics = graphics;
  }

  public final int getItemCount ()
  {
    return items.size();
  }

  /**
   * Steps one row at a time so every scroll and page rule in nextItem and prevItem applies;
   * returns the repaint flag of the last step only, and false with no change for an out-of-range
   * index.
   */
  public final boolean selectIndex (int index)
  {
    boolean repaint = false;

    if (index >= 0 && index < items.size()) {
      if (animationEnabled) {
        stopMarquee();
      }
      while (selected != index) {
        if (selected > index) {
          repaint = prevItem();
        }
        else {
          repaint = nextItem();
        }
      }
      if (animationEnabled) {
        startMarquee();
      }
    }

    return repaint;
  }

  /**
   * Scrolls when the selection reaches step rows above the bottom edge, e.g. 10 items, 5 rows,
   * step 1, firstVisible 0: at selected 3 (lastVisible 4 minus 1) firstVisible becomes 1 and
   * selected 4. From the last item it wraps to the top.
   */
  private boolean nextItem ()
  {
    boolean repaint = false;
    int totalItems = items.size();

    if (selected < totalItems - 1) {
      int lastVisible = firstVisible + visibleRows - 1;
      if (lastVisible > totalItems) {
        lastVisible = totalItems;
      }
      // In the last step + 1 rows the margin drops to 0, so the window only scrolls as the
      // selection goes past the bottom.
      int threshold = (selected >= totalItems - step - 1) ? 0 : step;
      if (selected == lastVisible - threshold) {
        firstVisible++;
        repaint = true;
      }
      previousSelected = selected;
      selected++;
      scrollBar.setPage(firstVisible);
    }
    else {
      firstVisible = 0;
      repaint = true;
      previousSelected = selected;
      selected = 0;
      scrollBar.setPage(0);
    }

    return repaint;
  }

  /**
   * Mirror of nextItem: with step 1, firstVisible 2 and selected 3, the window moves to
   * firstVisible 1. From the first item it wraps to the last, with the window on the last full
   * page.
   */
  private boolean prevItem ()
  {
    boolean repaint = false;
    int totalItems = items.size();

    if (selected > 0) {
      int threshold = (selected <= step) ? 0 : step;
      if (selected == firstVisible + threshold) {
        firstVisible--;
        repaint = true;
      }
      previousSelected = selected;
      selected--;
      scrollBar.setPage(firstVisible);
    }
    else {
      firstVisible = totalItems - visibleRows;
      if (firstVisible < 0) {
        firstVisible = 0;
      }
      repaint = true;

      selected = totalItems - 1;
      previousSelected = 0;
      scrollBar.setPage(scrollBar.getPages() - 1);
    }

    return repaint;
  }

  /**
   * Moves the window by one row without changing the selection, bounded to 0..size-visibleRows,
   * and moves the scroll bar one page with it.
   */
  public final void scrollBy (boolean up)
  {
    int max = items.size() - visibleRows;
    if (max < 0) {
      max = 0;
    }
    if (up && firstVisible > 0) {
      scrollBar.previousPage();
      firstVisible--;
    }
    else if (!up && firstVisible < max) {
      scrollBar.nextPage();
      firstVisible++;
    }
  }

  /**
   * Walks page by page so the scroll bar follows; an index outside 0..max is ignored, e.g. 8 items
   * in 5 rows make max 3, so scrollTo(5) does nothing.
   */
  public final void scrollTo (int index)
  {
    int max = items.size() - visibleRows;
    if (max < 0) {
      max = 0;
    }
    if (index >= 0 && index <= max) {
      while (index != firstVisible) {
        if (index < firstVisible) {
          scrollBar.previousPage();
          firstVisible--;
        }
        else {
          scrollBar.nextPage();
          firstVisible++;
        }
      }
    }
  }

  /**
   * Jumps straight to index: with 10 items, 5 rows and step 1, index 2 gives firstVisible 1, while
   * index 7 has only 3 rows from it to the end, so firstVisible is 7 - (5 - 3) = 5 and rows 5 to 9
   * show.
   */
  public final void setSelected (int index)
  {
    int totalItems = items.size();

    if (index >= 0 && index < totalItems) {
      selected = index;

      int itemsBelow = totalItems - index;
      if (itemsBelow >= visibleRows - step + 1) {
        firstVisible = index - step;
      }
      else {
        firstVisible = index - (visibleRows - itemsBelow);
      }
      if (firstVisible < 0) {
        firstVisible = 0;
      }
      scrollBar.setPage(firstVisible);
    }
  }

  public final int getSelectedIndex ()
  {
    return selected;
  }

  public final int getLeft ()
  {
    return left;
  }

  /**
   * textX is not recomputed here; captureTransition calls setPaddingLeft after moving the list for
   * that.
   */
  public final void setLeft (int left)
  {
    this.left = left;
    scrollBar.setPosition(left + width - scrollBarWidth, scrollBar.getY());
  }

  public final int getTop ()
  {
    return top;
  }

  public final void setTop (int top)
  {
    this.top = top;
    scrollBar.setPosition(scrollBar.getX(), top);
  }

  public final int getWidth ()
  {
    return width;
  }

  /**
   * Recomputes the text width, keeping the scroll-bar column if reserved, and rewraps every item.
   */
  public final void setWidth (int width)
  {
    this.width = width;

    contentWidth = width;
    if (scrollBarReserved) {
      contentWidth -= trailingGap + scrollBarWidth;
    }
    textWidth    = contentWidth - paddingRight - paddingLeft;

    for (int i = 0; i < items.size(); i++) {
      if (items.elementAt(i) instanceof ListItem) {
        ((ListItem) items.elementAt(i)).setWidth(textWidth);
      }
    }

    scrollBar.setPosition(left + width - scrollBarWidth, top);
    scrollBar.setSize(scrollBarWidth, height);
  }

  public final int getHeight ()
  {
    return height;
  }

  public final int getContentWidth ()
  {
    return contentWidth;
  }

  /**
   * Changes the list height too, since height is visibleRows * rowHeight.
   */
  public final void setRowHeight (int rowHeight)
  {
    this.rowHeight = rowHeight;
    height = visibleRows * this.rowHeight;
    scrollBar.setSize(scrollBarWidth, height);
  }

  public final void setFocusColor (int color)
  {
    this.focusColor = color;
  }

  public final void resetHighlight (int color)
  {
    this.highlightColor = 0;
  }

  /**
   * Overwrites the colour of every existing item as well.
   */
  public final void setTextColor (int color)
  {
    textColor = color;
    for (int i = 0; i < items.size(); i++) {
      ((ListItem) items.elementAt(i)).textColor = color;
    }
  }

  public final int getPaddingLeft ()
  {
    return paddingLeft;
  }

  /**
   * Also refreshes textX from the current left and rewraps every item.
   */
  public final void setPaddingLeft (int padding)
  {
    paddingLeft = padding;
    textWidth   = contentWidth - paddingRight - padding;
    textX       = left + padding;

    for (int i = 0; i < items.size(); i++) {
      if (items.elementAt(i) instanceof ListItem) {
        ((ListItem) items.elementAt(i)).setWidth(textWidth);
      }
    }
  }

  public final void setPaddingRight (int padding)
  {
    paddingRight = padding;
    textWidth  = contentWidth - paddingRight - paddingLeft;

    for (int i = 0; i < items.size(); i++) {
      if (items.elementAt(i) instanceof ListItem) {
        ((ListItem) items.elementAt(i)).setWidth(textWidth);
      }
    }
  }

  public final void setListener (RowClickListener listener)
  {
    this.listener = listener;
  }

  /**
   * Negative values are ignored; 0 removes the scroll margin.
   */
  public final void setStep (int step)
  {
    if (step >= 0) {
      this.step = step;
    }
  }

  public final void setLightStripe (int color)
  {
    lightStripe = color;
  }

  public final void setDarkStripe (int color)
  {
    darkStripe = color;
  }

  public final int getVisibleRows ()
  {
    return visibleRows;
  }

  /**
   * Unlike getItem, throws when selected is not a valid index, e.g. on an empty list.
   */
  public final ListItem getCurrentItem ()
  {
    return (ListItem) items.elementAt(selected);
  }

  public final ScrollBar getScrollBar ()
  {
    return scrollBar;
  }

  public final int getFirstVisible ()
  {
    return firstVisible;
  }

  /**
   * Accepted only if the window stays full and the selection keeps step rows of margin on both
   * sides; otherwise ignored.
   */
  public final void setFirstVisible (int index)
  {
    if (index + visibleRows <= items.size() &&
        selected >= index + step &&
        selected <= index + visibleRows - step) {
      firstVisible = index;
    }
  }

  /**
   * Slides the visible rows down from one row above top: row i moves from startY by (i + 1) *
   * rowHeight * frame / steps, e.g. rowHeight 30 and 3 steps put row 0 at startY+10, +20, +30 =
   * top. The focus bar moves the same way.
   */
  public final void animateScroll (int steps, int interval)
  {
    int rows;
    if ((rows = items.size()) > visibleRows) {
      rows = visibleRows;
    }
    if (rows == 0) {
      return;
    }

    int[] delta = new int[rows];
    int currY, startY = (currY = top - rowHeight);
    for (int i = 0; i < rows; i++) {
      currY += rowHeight;
      delta[i] = currY - startY;
    }
    int focusDelta = (selected - firstVisible + 1) * rowHeight;

    graphics.setClip(left, top, contentWidth, height);
    for (int frame = 1; frame <= steps; frame++) {
      paintRows();
      int focusY = startY + focusDelta * frame / steps;
      paintFocusBar(left, focusY);
      // Rows are drawn bottom to top, each frame flushed and followed by a sleep of interval.
      for (int i = rows - 1; i >= 0; i--) {
        int itemY = startY + delta[i] * frame / steps;
        paintItem(textX, itemY, firstVisible + i, focusY);
      }
      host.flushGraphics(left, top, contentWidth, height);
      MainCanvas.sleepMillis(interval);
    }
    graphics.setClip(0, 0, 360, 640);
    scrollBar.paint(graphics);
    host.flushGraphics();
  }

  /**
   * Paints the list into an offscreen copy of the background region with left and top set to 0,
   * then restores the host graphics and position and hands both images to
   * DrawUtils.crossfadeImages.
   */
  public final void captureTransition (int steps, int interval, Image background)
  {
    if (items.size() > 0) {
      Image clipped = Image.createImage(width, height);
      // buffer keeps the untouched background region; clipped gets the list drawn over the same
      // region.
      Image buffer  = Image.createImage(background, left, top, width, height, 0);
      clipped.getGraphics().drawRegion(background, left, top, width, height, 0, 0, 0, 0);
      font.setGraphics(clipped.getGraphics());

      int sx = left, sy = top;
      setLeft(0);
      setTop(0);
      // Called with the same value only to recompute textX from the new left.
      setPaddingLeft(paddingLeft);

      setGraphics(clipped.getGraphics());
      int oldClipX = graphics.getClipX();
      int oldClipY = graphics.getClipY();
      int oldClipWidth = graphics.getClipWidth();
      int oldClipHeight = graphics.getClipHeight();
      graphics.setClip(left, top, width, height);

      // Only the focus bar, row content and scroll bar are drawn, not the stripes, so the
      // background shows behind the rows.
      int focusY = top + (selected - firstVisible) * rowHeight;
      paintFocusBar(left, focusY);
      paintRowRange(firstVisible, firstVisible + visibleRows - 1, focusY);

      graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
      scrollBar.paint(graphics);
      setGraphics(host.getGraphics());
      font.setGraphics(host.getGraphics());

      setLeft(sx);
      setTop(sy);
      setPaddingLeft(paddingLeft);

      DrawUtils.crossfadeImages(host, left, top, clipped, buffer, steps, interval);
    }
  }

  /**
   * After this, selection changes neither start nor stop the marquee.
   */
  public final void disableAnimation (boolean repaint)
  {
    animationEnabled = false;
    scrollTimer.reset();
  }

  /**
   * Starts only with no marquee running and the selection on screen, and only when the label is
   * wider than textWidth minus the icon space, e.g. 200 - (16 + 4) = 180.
   */
  public void startMarquee ()
  {
    if (marquee == null && selected >= 0 && selected < items.size() &&
        (selected >= firstVisible) && (selected < firstVisible + visibleRows)) {
      ListItem item = (ListItem) items.elementAt(selected);

      int iconOffset = 0;
      if (item.icon != null) {
        iconOffset = item.icon.getWidth() + iconGap;
      }

      if (font.stringWidth(item.label) > textWidth - iconOffset) {
        int y = top + (selected - firstVisible) * rowHeight;
        marquee = new MenuButton(this, selected, textX, y, textWidth, iconOffset, item.label);
        marquee.onShow();
      }
    }
  }

  public final void stopMarquee ()
  {
    if (marquee != null) {
      marquee.onHide();
      marquee = null;
    }
  }

  /**
   * Touch mode is shown by a different scroll-bar thumb colour.
   */
  public final void enterTouchMode ()
  {
    scrollBar.setThumbColor(0xFFDDAA);
    touchActive = true;
  }

  public final void exitTouchMode ()
  {
    scrollBar.setThumbColor(0xFC8707);
    touchActive = false;
  }

  public final boolean isTouchMode ()
  {
    return touchActive;
  }

  /**
   * Flushes only the scroll-bar rectangle.
   */
  protected final void repaintScrollBar ()
  {
    scrollBar.paint(graphics);
    host.flushGraphics(scrollBar.getX(), scrollBar.getY(), scrollBar.getWidth(), scrollBar.getHeight());
  }

  /**
   * Puts the app version and the user id (message 21 while there is none) in place of
   * <APP_VERSION> and <USER_ID>.
   */
  public static String fillPlaceholders (String body)
  {
    String deviceId = DataStore.readString((byte) 1);
    body = DrawUtils.replaceSubstring(body, "<APP_VERSION>",
                                           AppScreens.getAppVersion());
    return DrawUtils.replaceSubstring(body, "<USER_ID>",
        (deviceId != null && deviceId.length() > 0) ? deviceId : Messages.getMessage(21));
  }

  /**
   * Uses the content of the first tag of type 1 whose name is longer than three characters and
   * starts, in any case, with SMS or URL, e.g. "sms1"; a name that is exactly "SMS" is skipped.
   * Returns null when no such tag exists or anything throws.
   */
  public static LinkAction parseAction (String body)
  {
    LinkAction action = null;

    try {
      body = fillPlaceholders(body);

      TagParser parser = new TagParser(body);

      int type = -1;
      String data = null;

      while (parser.nextTagAny() != -1 && data == null) {
        switch (parser.getTagType()) {
          case 1:
            String name;
            if ((name = parser.getName()).length() > 3) {
              name = name.substring(0, 3).toUpperCase();
              if (name.equals("SMS") || name.equals("URL")) {
                data = parser.getContent();
                type = name.equals("SMS") ? 0 : 1;
              }
            }
            break;
        }
      }

      if (type == 0) {
        action = parseSmsAction(data);
      }
      if (type == 1) {
        action = parseUrlAction(data);
      }
    }
    catch (Throwable e) {
      action = null;
    }

    return action;
  }

  /**
   * Returns null when CONFIRMA is missing or ACCION is not a number; confirm is true for any
   * CONFIRMA value except "0".
   */
  private static SmsAction parseSmsAction (String data)
  {
    Hashtable attrs = TagParser.parseAttributes(data);

    SmsAction action;
    try {
      int accion = Integer.parseInt((String) attrs.get("ACCION"));
      String phone = (String) attrs.get("TEL");
      String message = (String) attrs.get("TEXTO_SMS");
      boolean confirm = !((String) attrs.get("CONFIRMA")).equals("0");
      String text = (String) attrs.get("TEXTO_MB");

      action = new SmsAction(accion, phone, message, confirm, text, null);
    }
    catch (RuntimeException e) {
      action = null;
    }

    return action;
  }

  /**
   * Returns null when CONFIRMA is missing; LINK and TEXTO_MB may be null.
   */
  private static ConfirmDialog parseUrlAction (String data)
  {
    Hashtable attrs = TagParser.parseAttributes(data);

    ConfirmDialog action;
    try {
      String link = (String) attrs.get("LINK");
      boolean confirm = !((String) attrs.get("CONFIRMA")).equals("0");
      String text = (String) attrs.get("TEXTO_MB");

      action = new ConfirmDialog(link, confirm, text, null);
    }
    catch (RuntimeException e) {
      action = null;
    }

    return action;
  }
}
