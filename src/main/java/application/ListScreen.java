/*
 * A team line-up tab: a MatchEventList fills the base area in place of the pager. The press, drag
 * and release handlers pass straight to that list and skip the base's hit testing. As the list's
 * ResultListener, it receives row events in the two handleEvent methods and turns them into
 * AppScreens requests for a player or the team. The constructor adds the team summary row, and
 * setLineup appends players after it.
 */
package application;

/**
 * Tab showing a team's line-up.
 */
final class ListScreen extends BaseControl implements ResultListener {
    MatchEventList list;
    private int index;
    private final MatchScreen matchScreen;
    
    public ListScreen(MatchScreen owner, int areaLeft, int areaTop,
                      int areaWidth, int areaHeight,
                      Server team) {
        // The base always gets the area at 0,222 sized 356 by 355, whatever area values are
        // passed, and the list is built at the same place.
        super(owner, 0, 222, 356, 355);
        matchScreen=owner;
        pager = null;
        list = new MatchEventList(MatchScreen.getHost(owner),
                MatchScreen.getGraphics(owner), 0, 222, 356,
                12, 29, this);
        list.disableAnimation(false);
        // The summary row is added only when the team has content.
        if (team.hasContent()) {
            list.addTeamInfoItem(team);
        }
    }
    
    public final void setLineup(SettingEntry[] lineup) {
        // A null line-up leaves the list as it is.
        if( lineup== null) return;
        list.addLineup( lineup);
    }

    public final boolean hasNext() {
        // Next and previous follow the list's selected row, not a page: with 5 rows, row 4 has no
        // next.
        return list.getSelectedIndex() < list.getItemCount() - 1;
    }
    
    public final boolean hasPrevious() {
        return list.getSelectedIndex() > 0;
    }
    
    public final boolean handlePress(int x, int y) {
        return list.handleTap(x, y);
    }
    
    public final boolean handleDrag(int x, int y, int dx, int dy, int dragDistance, boolean[] pageTurned) {
        return list.handleDrag(x, y, dx, dy);
    }
    
    public final boolean handleRelease(int x, int y) {
        return list.handleClick(x, y);
    }
    
    public final void selectAndScroll(int index, int firstVisible) {
        list.selectAndScroll(index, firstVisible);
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
     * Rows with player text 0 do nothing. Otherwise rebuildTabs is cleared before the request is
     * issued.
     */
    public final void handleEvent(int rowIndex, ItemRenderer row) {
        if( row.player.playerTextId != 0) {
            matchScreen.rebuildTabs = false;
            // The request carries one text record of kind 7 for the player's text id. Its
            // arguments are that id, the player name, an empty string and 196.
            AppScreens.request(
                    (byte) 4, 
                    new EventRecord[] {
                        new EventRecord((byte) 7, (short) row.player.playerTextId)
                    }, 
                    false, 
                    new Object[] {
                        new Byte((byte) 7), 
                        new Short((short) row.player.playerTextId), 
                        row.player.name, 
                        "", 
                        new Integer(196)
                    }, -1
            );
        }
    }
    
    /**
     * Squad and team text records are included only for nonzero ids, and null fills the other
     * slots.
     * The third slot is always null.
     */
    public final void handleEvent(int rowIndex, TextEntry row) {
        short squadId = row.team.getSquadId();
        short teamTextId = row.team.getTextId();
        String teamName = row.team.getDisplayName();
        AppScreens.requestDirect((byte) 12, new EventRecord[] { (squadId != 0 ? new EventRecord((byte) 21, squadId) : null),
                (teamTextId != 0 ? new EventRecord((byte) 7, teamTextId) : null), null }, false,
                new Object[] { new Short(squadId), new Short(teamTextId), teamName }, -1);
    }

    protected final void onDragTo(int x, int y) {
        int page = pager.pageAt(x, y);
        if (page == pager.getPage()) {
            return;
        }
        // The pager steps one page at a time toward the target and index moves with each step:
        // going from page 1 to page 3 calls nextPage twice and adds 2.
        while (page != pager.getPage()) {
            if (pager.getPage() < page) {
                index++;
                pager.nextPage();
            } else {
                index--;
                pager.previousPage();
            }
        }
        refresh();
        // Only the tab's band is flushed: the full 360 width, from areaTop for areaHeight rows.
        MatchScreen.getHost(matchScreen).flushGraphics(0, areaTop, 360, areaHeight);
    }
   
}
