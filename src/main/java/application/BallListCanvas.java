/*
 * Shows a scrolling, selectable list of match rows, with label rows between groups, and keeps a
 * small status icon in each visible row up to date. setItems flattens the grouped TrainService
 * entries into the inherited items vector, picks a starting selection and sizes the scroll bar.
 * The tap, drag and click handlers move the selection and report it to the listener.
 * startAnimation schedules a TickTask every 100 ms, and the synchronized animate redraws the
 * icons. Because most entry points are synchronized on the canvas, the timer thread and the input
 * handlers never interleave, and the static accessors at the end expose private state to package
 * code.
 */
package application;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import unnamed.DrawUtils;
import unnamed.ItemList;
import unnamed.MainCanvas;
import unnamed.ScrollBar;

/**
 * Selectable list of match rows grouped under labels. A 100 ms timer task redraws a small
 * status icon in each visible row.
 */
public final class BallListCanvas extends ItemList {

    private Sprite ball;
    private Image checkIcon;
    private Image suspendIcon;
    private Listener listener;
    private Timer timer;
    private TimerTask animTask;
    private final boolean showDayLabels;
    private int dateFormat;
    private int timeFormat;
    /**
     * Static, so every instance shares this one ReminderHeader.
     */
    static ReminderHeader dateScratch = new ReminderHeader();

    public BallListCanvas(MainCanvas host, Graphics graphics, int left, int top, int width, int visibleRows, int rowHeight, int scrollBarWidth, int maxLines, boolean showDayLabels) {
        super(host, graphics, left, top, width, visibleRows, rowHeight, 1, scrollBarWidth);
        disableAnimation(false);
        
        scrollBar.setPage(0);
        scrollBar.setThumbColor(0xfc8707);
        scrollBar.setTrackColor(0xc7c7c7);
        
        // Each icon is loaded in turn, and a failure leaves it and any later icons null. Sprite
        // frames are 20x20, the same as the icon slot animate draws into.
        try {
            ball = new Sprite(DrawUtils.loadImage("pelota"), 20, 20);
            
            checkIcon = DrawUtils.loadImage("check");
            
            suspendIcon = DrawUtils.loadImage("suspend");
            
        } catch(Throwable e) {
            e.printStackTrace();
        }
        
        // Default listener, so the handlers can call onChange before setListener has been called.
        listener = new NoOpListener(null);
        
        timer = new Timer();
        
        animTask = null;
        
        this.showDayLabels = showDayLabels;
        // The formats are read once here and cached; later config changes are not seen by this
        // list.
        GameConfig.loadConfig();
        dateFormat = GameConfig.getDateFormat();
        timeFormat = GameConfig.getTimeFormat();
        
    }

    /**
     * The task is cancelled before the timer, and nulling timer makes later startAnimation calls
     * return at once.
     */
    public final synchronized void dispose() {
        if(animTask != null) {
            animTask.cancel();
            animTask = null;
        }
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        listener = null;
        suspendIcon = null;
        checkIcon = null;
        ball = null;
    }

    /**
     * Replaces the content with the matches flattened in group order. Each group writes its
     * count() entries starting at the running offset.
     */
    public final synchronized void setItems(TrainService[] services) {
        // Each service is handed to the grouping list, which collects the groups in its items
        // vector.
        ItemGroupList grouped = new ItemGroupList(this);
        clear();
        for(int i = 0; i < services.length; i++)
            grouped.addItem(services[i]);
        
        // A first pass sums the group sizes so that the flat array is allocated at its exact
        // length.
        int totalItems = 0;
        for(int i = 0; i < grouped.items.size(); i++)
            totalItems += ((ItemGroup)grouped.items.elementAt(i)).countItems();
        
        Item flat[] = new Item[totalItems];
        int count = 0;
        // Each group writes its entries at the running offset. For groups of 3 and 2 entries, the
        // first fills 0..2, the second fills 3..4, and flat has length 5.
        for(int i = 0; i < grouped.items.size(); i++) {
            
            ItemGroup group = (ItemGroup)grouped.items.elementAt(i);
            group.fillItems(flat, count);
            count += group.countItems();
        }
        
        for(int i = 0; i < flat.length; i++)
            items.addElement(flat[i]);

        selected = 0;
        // nextSelectable scans from index 1 upward, so the selection becomes the first selectable
        // row after row 0, or -1 if there is none.
        selected = nextSelectable();
        
        // With more rows than fit, the scroll bar takes width from the content and has one page
        // per possible first row. For example, 15 rows with 10 visible give 6 pages, for
        // firstVisible 0..5.
        if(flat.length > visibleRows) {
            
            contentWidth = width - trailingGap - scrollBarWidth;
            textWidth = contentWidth - paddingRight - paddingLeft;
            
            scrollBar.setPages(flat.length - visibleRows + 1);
        } else {
            
            contentWidth = width;
            
            textWidth = contentWidth - paddingRight - paddingLeft;
            scrollBar.setPages(1);
        }
        scrollBar.setPage(0);
    }

    /**
     * Does nothing after dispose or while a task is already running; otherwise the first tick runs
     * at once and then every 100 ms.
     */
    public final synchronized void startAnimation() {
        if(timer == null)
            return;
        if(animTask != null)
            return;
        animTask = new TickTask(this);
        timer.schedule(animTask, 0L, 100L);
    }

    public final synchronized void stopAnimation() {
        if(animTask == null) {
            return;
        } else {
            
            animTask.cancel();
            animTask = null;
            return;
        }
    }

    public final synchronized boolean handleTap(int x, int y) {
        boolean handled = true;
        int zone;
        // Hits on the scroll bar are tested first, and only the BEFORE and AFTER zones scroll; a
        // hit inside the list is checked after that.
        if((zone = scrollBar.zoneAt(x, y)) != ScrollBar.ZONE_NONE) {
            if(zone == ScrollBar.ZONE_BEFORE)
                scrollBy(true);
            else
            if(zone == ScrollBar.ZONE_AFTER)
                scrollBy(false);
            repaint(true);
        } else
        if(hitsList(x, y)) {
            int row;
            // Row under the tap: with top 40, rowHeight 30, y 100 and firstVisible 3, the row is 3
            // + 60/30 = 5. Tapping the row that is already selected does nothing here.
            if((row = getFirstVisible() + (y - top) / rowHeight) != selected) {
                // Resetting lastFocused means the following handleClick only records this row. A
                // second tap and click on the same row is needed before onSelect fires.
                lastFocused = -1;
                if(row < items.size()) {
                    Item item;
                    if((item = (Item)items.elementAt(row)).isSelectable()) {
                        
                        int sc = step;
                        step = 0;
                        host.vibrate(5);
                        selectIndex(row);
                        repaint(true);
                        listener.onChange((byte)0, selected);
                        step = sc;
                    }
                }
            }
        } else {
            // false lets the caller pass the event to other controls.
            handled = false;
        }
        return handled;
    }

    public final synchronized boolean handleDrag(int x, int y, int dx, int dy) {
        boolean handled = true;
        int zone;
        int pageAt;
        // Once a drag has entered touch mode on the scroll bar, the pointer position maps straight
        // to a page, and the result is flushed right away.
        if(isTouchMode()) {
            if((pageAt = scrollBar.pageAt(x, y)) != firstVisible) {
                scrollTo(pageAt);
                repaint(true);
                host.flushGraphics();
            }
        } else
        if((zone = scrollBar.zoneAt(x, y)) != ScrollBar.ZONE_NONE) {
            // Entering touch mode makes the following drag events follow the scroll bar rather
            // than the rows.
            enterTouchMode();
            if(zone == ScrollBar.ZONE_BEFORE)
                scrollBy(true);
            else
            if(zone == ScrollBar.ZONE_AFTER)
                scrollBy(false);
            repaint(true);
        } else
        if(hitsList(x, y)) {
            int item;
            if((item = getFirstVisible() + (y - top) / rowHeight) < items.size()) {
                Item itemObj;
                // Dragging over a non-selectable row snaps to the nearest selectable row in the
                // drag direction, or to -1 if there is none.
                if(!(itemObj = (Item)items.elementAt(item)).isSelectable()) {
                    if(dy > 0)
                        item = nextSelectableAfter(item);
                    else
                        item = previousSelectableBefore(item);
                }
                if(item != -1 && item != selected)
                    if(item < selected && dy < 0 || item > selected && dy > 0) {
                        host.vibrate(5);
                        // A row just below the window scrolls the view down by step, and a row
                        // above it scrolls the view up by step.
                        if(item == firstVisible + visibleRows)
                            scrollTo(firstVisible + step);
                        else if(item < firstVisible)
                            scrollTo(firstVisible - step);
                        selectIndex(item);
                        repaint(true);
                        listener.onChange((byte)0, selected);
                        lastFocused = -1;
                    } 
            }
        } else {
            handled = false;
        }
        return handled;
    }

    public final boolean handleClick(int x, int y) {
        boolean handled = false;
        // A click that ends a scroll-bar drag leaves touch mode and counts as handled, even off
        // the list.
        if(isTouchMode()) {
            exitTouchMode();
            repaintScrollBar();
            handled = true;
        }
        // onSelect fires only when the clicked row was already focused by the previous click.
        if(hitsList(x, y) && selected == lastFocused) {
            if(animationEnabled)
                stopMarquee();
            if(listener != null && selected >= 0 && selected < items.size())
                listener.onSelect(selected, (ItemRow)items.elementAt(selected));
            handled = true;
        }
        // Remembers the row, so the next click on it counts as a second click.
        lastFocused = selected;
        return handled;
    }

    /**
     * Bit 1 means a selectable row exists before the selection, bit 2 one after it, and 0x10 that
     * the selected row itself is selectable. For example, the first of three selectable rows gives
     * 2 | 0x10 = 0x12.
     */
    public final int getState() {
        int state = 0;
        if(previousSelectableBefore(selected) != -1)
            state = 1;
        if(nextSelectable() != -1)
            state |= 2;
        if(selected >= 0 && selected < items.size() && ((Item)items.elementAt(selected)).isSelectable())
            state |= 0x10;
        return state;
    }

    private synchronized void animate(TimerTask task) {
        // A task that is no longer the current animTask, for example after a stop and start,
        // cancels itself instead of drawing.
        if(task != animTask) {
            task.cancel();
            return;
        }
        long now = System.currentTimeMillis();
        // Clamped so a part-filled last page stops at the final item.
        int lastVis = Math.min(items.size() - 1, firstVisible + visibleRows - 1);
        for(int i = firstVisible; i <= lastVis; i++) {
            if(!(items.elementAt(i) instanceof ItemRow))
                continue;
            TrainService match = ((ItemRow)items.elementAt(i)).getEntry();
            byte kind = match.getStatus();
            
            int x = textX + 10;
            // Centers the 20-pixel icon vertically. A rowHeight of 30 gives an offset of 5.
            int y = top + (i - firstVisible) * rowHeight + (rowHeight - 20) / 2;
            
            // The row's stripe colour, or -1 on the selected row so the focus bar there is not
            // painted over.
            int color = i != selected ? i % 2 != 0 ? lightStripe : darkStripe : -1;
            
            // Status 5 draws the check icon and 6 the suspend icon; both skip the live test.
            if(kind == 5) {
                DrawUtils.drawImage(graphics, checkIcon, x, y);
                continue;
            }
            if(kind == 6) {
                DrawUtils.drawImage(graphics, suspendIcon, x, y);
                continue;
            }
            // Live rows get the current ball frame. For other rows, the slot is cleared with the
            // stripe colour, and on the selected row it is left as it is.
            if(match.isLive(now)) {
                
                if(ball != null) {
                    ball.setPosition(x, y);
                    ball.paint(graphics);
                }
                continue;
            }
            
            if(color != -1) {
                
                graphics.setColor(color);
                graphics.fillRect(x, y, 20, 20);
            }
        }

        // The frame advances once per tick, after the loop, so every live row shows the same
        // frame.
        if(ball != null)
            ball.nextFrame();
        
        // Only the list rectangle is flushed.
        host.flushGraphics(left, top, width, height);
    }

    private int nextSelectable() {
        return nextSelectableAfter(selected);
    }

    /**
     * Scans from index + 1 and returns -1 past the end; an index of -1 starts the scan at 0.
     */
    private int nextSelectableAfter(int index) {
        int next = index;
        int size = items.size();
        while(++next < size && !((Item)items.elementAt(next)).isSelectable()) ;
        if(next >= size)
            next = -1;
        return next;
    }

    /**
     * Mirror of nextSelectableAfter: scans from index - 1 down and returns -1 below 0.
     */
    private int previousSelectableBefore(int index) {
        int prev = index;
        while(--prev >= 0 && !((Item)items.elementAt(prev)).isSelectable()) ;
        if(prev < 0)
            prev = -1;
        return prev;
    }

    public final void repaint(boolean repaintMarquee) {
        scrollBar.paint(graphics);
        super.repaint(repaintMarquee);
    }

    /**
     * Only ItemRow entries get stripes, and the colour follows the absolute index, so a row keeps
     * its colour while scrolling.
     */
    protected final void paintStripes(int y, int firstVisible, int lastVisible) {
        int size = items.size();
        for(int i = firstVisible; i < size && i <= lastVisible; i++) {
            if(items.elementAt(i) instanceof ItemRow) {
                graphics.setColor(i % 2 != 0 ? lightStripe : darkStripe);
                graphics.fillRect(left, y, contentWidth, rowHeight);
            }
            y += rowHeight;
        }

    }

    protected final void paintRows() {
        int y = top;
        for(int i = firstVisible; i < firstVisible + visibleRows; i++) {
            // Label rows get a gradient band. Every other slot, including empty slots past the
            // end, gets the plain stripe.
            if(i < items.size() && items.elementAt(i) instanceof LabelItem) {
            
                DrawUtils.fillGradient(graphics, 12237498, 8947848, left, y, contentWidth, rowHeight);
            } else {
                graphics.setColor(i % 2 != 0 ? lightStripe : darkStripe);
                graphics.fillRect(left, y, contentWidth, rowHeight);
            }
            y += rowHeight;
        }
    }

    protected final void paintItem(int x, int y, int index, int textOffsetY) {
        if(items.size() > 0) {
            Item item = (Item)items.elementAt(index);
            // The shared normal font is recoloured before each item paints, so the selected row
            // uses highlightColor.
            if(index == selected)
                AppScreens.getNormalFont().setTextColor(highlightColor);
            else
                AppScreens.getNormalFont().setTextColor(textColor);
            item.paint(x, y, graphics);
        }
    }

    protected final void paintFocusBar(int x, int y) {
        graphics.setColor(focusColor);
        // A one-pixel outline, then a gradient inset by one pixel on every side.
        graphics.drawRect(x, y, contentWidth - 1, rowHeight - 1);
        DrawUtils.fillGradient(graphics, 16700960, 16749580, x + 1, y + 1, contentWidth - 2, rowHeight - 2);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final TrainService getCurrentMatch() {
        // Returns null when selected is -1, is out of range, or points at a non-ItemRow such as a
        // label.
        try {
            return ((ItemRow)items.elementAt(selected)).getEntry();
        } catch(Exception e) {
            return null;
        }
    }

    public final boolean hasLiveMatch() {
        long now;
        now = System.currentTimeMillis();
        // Scans all items, not only the visible ones.
        for(int i = 0; i < items.size(); i++)
            if(items.elementAt(i) instanceof ItemRow && ((ItemRow)items.elementAt(i)).getEntry().isLive(now))
                return true;
        return false;
    }

    public final void setGraphics(Graphics g) {
        graphics = g;
        // The shared font is pointed at the new Graphics as well.
        AppScreens.getNormalFont().setGraphics(graphics);
    }

    public final Item itemAt(int index) {
        return (Item)items.elementAt(index);
    }

    /**
     * Each title followed by a newline; an empty list gives "".
     */
    public final String getText() {
        String text = "";
        for(int i = 0; i < items.size(); i++) {
            text = text + ((Item)items.elementAt(i)).getTitle() + "\n";
        }

        return text;
    }

    /**
     * Static accessors give package code access to private members and the private animate.
     */
    static void animate(BallListCanvas list, TimerTask task) {
        list.animate(task);
    }

    static int leftOf(BallListCanvas list) {
        return list.left;
    }

    static int contentWidthOf(BallListCanvas list) {
        return list.contentWidth;
    }

    static int getRowHeight(BallListCanvas list) {
        return list.rowHeight;
    }

    static int timeFormatOf(BallListCanvas list) {
        return list.timeFormat;
    }

    static Image checkIconOf(BallListCanvas list) {
        return list.checkIcon;
    }

    static Image suspendIconOf(BallListCanvas list) {
        return list.suspendIcon;
    }

    static Sprite ballOf(BallListCanvas list) {
        return list.ball;
    }

    static boolean showsDayLabels(BallListCanvas list) {
        return list.showDayLabels;
    }

    static int dateFormatOf(BallListCanvas list) {
        return list.dateFormat;
    }

}
