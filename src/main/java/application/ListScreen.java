package application;

/**
 * Tab showing a list of match events.
 */
final class ListScreen extends BaseControl implements ResultListener {
    MatchEventList list;
    private int index;
    private final MatchScreen owner2;
    
    public ListScreen(MatchScreen owner, int areaLeft, int areaTop,
                      int areaWidth, int areaHeight,
                      Server server) {
        // The tab area is fixed at (0,222), 356x355, whatever area arguments are passed.
        super(owner, 0, 222, 356, 355);
        owner2=owner;
        // The list scrolls itself, so the base scroll bar is not kept.
        pager = null;
        list = new MatchEventList(MatchScreen.getHost(owner),
                MatchScreen.getGraphics(owner), 0, 222, 356,
                12, 29, this);
        list.disableAnimation(false);
        // The summary row is added only when the server has content.
        if (server.hasContent()) {
            list.addSummaryItem(server);
        }
    }
    
    public final void setItems(SettingEntry[] settings) {
        // A null array leaves the list unchanged.
        if( settings== null) return;
        list.addTeamItems( settings);
    }

    public final boolean hasNext() {
        return list.getSelectedIndex() < list.getItemCount() - 1;
    }
    
    public final boolean hasPrevious() {
        return list.getSelectedIndex() > 0;
    }
    
    /**
     * Press, drag and release all go to the list. A release acts as a click.
     */
    public final boolean handlePress(int x, int y) {
        return list.handleTap(x, y);
    }
    
    public final boolean handleDrag(int pressx, int pressy, int cx, int cy, int deltax, boolean[] dragPage) {
        return list.handleDrag(pressx, pressy, cx, cy);
    }
    
    public final boolean handleRelease(int x, int y) {
        return list.handleClick(x, y);
    }
    
    public final void handleTap(int index, int y) {
        list.selectAndScroll(index, y);
    }
    
    public final void refresh() {
        if (list == null) return;
        list.repaint(false);
    }
    
    public final void onPrevious() {
        if (list == null) return;
    }
    
    public final void onNext() {
        if (list == null) return;
    }

    /**
     * Rows with code 0 do nothing. Otherwise dirty2 is cleared before the request is issued.
     */
    public final void handleEvent(int i, ItemRenderer item) {
        if( item.item.value != 0) {
            owner2.dirty2 = false;
            AppScreens.request(
                    (byte) 4, 
                    new EventRecord[] {
                        new EventRecord((byte) 7, (short) item.item.value)
                    }, 
                    false, 
                    new Object[] {
                        new Byte((byte) 7), 
                        new Short((short) item.item.value), 
                        item.item.name, 
                        "", 
                        new Integer(196)
                    }, -1
            );
        }
    }
    
    /**
     * Team and player records are included only for nonzero ids, and null fills the other slots.
     * The third slot is always null.
     */
    public final void handleEvent(int i, TextEntry item) {
        short teamId = item.server.getSquadId();
        short playerId = item.server.getTextId();
        String name = item.server.getDisplayName();
        AppScreens.requestDirect((byte) 12, new EventRecord[] { (teamId != 0 ? new EventRecord((byte) 21, teamId) : null),
                (playerId != 0 ? new EventRecord((byte) 7, playerId) : null), null }, false,
                new Object[] { new Short(teamId), new Short(playerId), name }, -1);
    }

    /**
     * Steps the pager one page at a time until it reaches the page under the point, moving index
     * with each step. Only the tab strip, 360 wide from areaTop, is then flushed.
     */
    protected final void onDragTo(int x, int y) {
        int p1 = pager.pageAt(x, y);
        if (p1 == pager.getPage()) {
            return;
        }
        while (p1 != pager.getPage()) {
            if (pager.getPage() < p1) {
                index++;
                pager.nextPage();
            } else {
                index--;
                pager.previousPage();
            }
        }
        refresh();
        MatchScreen.getHost(owner2).flushGraphics(0, areaTop, 360, areaHeight);
    }
   
}
