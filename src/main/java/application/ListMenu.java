/*
 * Turns a match's StopLabel events into LabelRow lines and shows them ITEMS_PER_PAGE at a time in
 * a fixed area of the MatchScreen, with a pager beside them. buildItems first counts the rows each
 * event needs, then fills an array of exactly that size, and finally sets the pager so the newest
 * rows are visible. refresh clears the area, draws the rows of the current window and the pager,
 * and the three navigation methods move firstRow by single rows before calling it and flushing the
 * area. buildItems must run before refresh or paging, since they read items.length.
 */
package application;

import unnamed.TextLayout;

/**
 * Scrolling list of match events, one LabelRow per line. firstRow is the index of the first
 * shown row, and the pager's page is kept equal to it.
 */
final class ListMenu extends BaseControl {
    
    private LabelRow items[];  
    private int firstRow;
    private final MatchScreen matchScreen;
    
    public ListMenu(MatchScreen owner, int areaLeft, int areaTop, int areaWidth, int areaHeight) {
        // The base control's bounds come from the constants written here, not from the
        // constructor's area arguments.
        super(owner, 4, 37 + 185, 337, 40 + 315);
        matchScreen = owner;
        items = null;
        this.firstRow = 0;
    }
    
    public final void buildItems(StopLabel events[]) {
        // Suffixes like " (Name)" tell the sides apart on player rows.
        String homeSuffix = " (" + MatchScreen.getMatch(matchScreen).getHomeTeam().getName() + ")";
        String awaySuffix = " (" + MatchScreen.getMatch(matchScreen).getAwayTeam().getName() + ")";

        // Counting pass: kind 18 needs one row per text segment, kinds 11 and 12 need two, kind 99
        // none, and every other kind one. For example, an 18 with 3 segments, an 11 and a 5 need 3
        // + 2 + 1 = 6 rows.
        int itemCount = 0;
        for(int i = 0; i < events.length; i++) {
            if(events[i].type == 18) {
                itemCount += TextLayout.countSegments(events[i].text);
            } else if(events[i].type == 11 || events[i].type == 12) {
                itemCount += 2;
            } else if(events[i].type != 99) {
                itemCount++;
            }
        }
        items = new LabelRow[itemCount];
        int currentItem = 0;
        for(int i = 0; i < events.length; i++) {
            StopLabel event = events[i];
            // The event minute labels each row; only the second row of a substitution has an empty
            // label.
            String time = Integer.toString(event.minute);
            try {
                switch(event.type) {
                case 18: // '\022'
                    int segmentCount = TextLayout.countSegments(event.text);
                    // Every segment of a long text becomes its own row, each carrying the same
                    // minute.
                    for(int segment = 0; segment < segmentCount; segment++)
                        items[currentItem++] = new LabelRow(this, time, TextLayout.getSegment(event.text, segment), (byte)9);

                    break;

                case 0: // '\0'
                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                case 4: // '\004'
                case 5: // '\005'
                case 6: // '\006'
                case 7: // '\007'
                case 8: // '\b'
                case 17: // '\021'
                    // These kinds show only the message text for their kind.
                    items[currentItem++] = new LabelRow(this, time, messageOf(event.type), (byte)1);
                    break;

                case 14: // '\016'
                    // A homePlayer of -1 means the event belongs to the away side, and awayPlayer
                    // then indexes the away lineup.
                    if(event.homePlayer != -1)
                        items[currentItem++] = new LabelRow(this, time, MatchScreen.getHomeLineup(matchScreen)[event.homePlayer].name + homeSuffix, (byte)8);
                    else
                        items[currentItem++] = new LabelRow(this, time, MatchScreen.getAwayLineup(matchScreen)[event.awayPlayer].name + awaySuffix, (byte)8);
                    break;

                case 9: // '\t'
                    if(event.homePlayer != -1)
                        items[currentItem++] = new LabelRow(this, time, MatchScreen.getHomeLineup(matchScreen)[event.homePlayer].name + homeSuffix, (byte)4);
                    else
                        items[currentItem++] = new LabelRow(this, time, MatchScreen.getAwayLineup(matchScreen)[event.awayPlayer].name + awaySuffix, (byte)4);
                    break;

                case 10: // '\n'
                    if(event.homePlayer != -1)
                        items[currentItem++] = new LabelRow(this, time, MatchScreen.getHomeLineup(matchScreen)[event.homePlayer].name + homeSuffix, (byte)5);
                    else
                        items[currentItem++] = new LabelRow(this, time, MatchScreen.getAwayLineup(matchScreen)[event.awayPlayer].name + awaySuffix, (byte)5);
                    break;

                // For kinds 11 and 12, homePlayer and awayPlayer both index one side's lineup, as
                // the outgoing and the incoming player.
                case 11: // '\013'
                    String homeOut = MatchScreen.getHomeLineup(matchScreen)[event.homePlayer].name;
                    String homeIn = MatchScreen.getHomeLineup(matchScreen)[event.awayPlayer].name;
                    items[currentItem++] = new LabelRow(this, time, homeOut + homeSuffix, (byte)7);
                    items[currentItem++] = new LabelRow(this, "", homeIn, (byte)6);
                    break;

                case 12: // '\f'
                    String awayOut = MatchScreen.getAwayLineup(matchScreen)[event.homePlayer].name;
                    String awayIn = MatchScreen.getAwayLineup(matchScreen)[event.awayPlayer].name;
                    items[currentItem++] = new LabelRow(this, time, awayOut + awaySuffix, (byte)7);
                    items[currentItem++] = new LabelRow(this, "", awayIn, (byte)6);
                    break;

                case 13: // '\r'
                    if(event.homePlayer != -1)
                        items[currentItem++] = new LabelRow(this, time, Messages.getMessage(69) + " " + homeSuffix, (byte)3);
                    else
                        items[currentItem++] = new LabelRow(this, time, Messages.getMessage(69) + " " + awaySuffix, (byte)3);
                    break;

                case 16: // '\020'
                    if(event.homePlayer != -1)
                        items[currentItem++] = new LabelRow(this, time, MatchScreen.getHomeLineup(matchScreen)[event.homePlayer].name + homeSuffix, (byte)0);
                    else
                        items[currentItem++] = new LabelRow(this, time, MatchScreen.getAwayLineup(matchScreen)[event.awayPlayer].name + awaySuffix, (byte)0);
                    break;

                case 15: // '\017'
                    if(event.homePlayer != -1)
                        items[currentItem++] = new LabelRow(this, time, MatchScreen.getHomeLineup(matchScreen)[event.homePlayer].name + homeSuffix, (byte)2);
                    else
                        items[currentItem++] = new LabelRow(this, time, MatchScreen.getAwayLineup(matchScreen)[event.awayPlayer].name + awaySuffix, (byte)2);
                    break;
                }
            } catch(Exception e) {
                // A failed lookup becomes one blank row with the minute. For a kind counted as two
                // rows, the second slot stays null.
                items[currentItem++] = new LabelRow(this, time, "", (byte)9);
            }
        }

        // Every extra row is one more page, and the list opens at the end so the latest events
        // show. With 20 rows there are 20 - 12 + 1 = 9 pages, and it starts at firstRow 8, showing
        // rows 8..19.
        if(items.length - ITEMS_PER_PAGE > 0) {
            pager.setPages(items.length - ITEMS_PER_PAGE + 1);
            pager.setPage(items.length - ITEMS_PER_PAGE);
            firstRow = items.length - ITEMS_PER_PAGE;
        } else {
            pager.setPages(1);
            pager.setPage(0);
            firstRow = 0;
        }
    }

    // Text of an event kind: message ids 56..74 follow kinds 0..18
    private static String messageOf(int kind) {
        switch(kind) {
        case 0:
            return Messages.getMessage(56);
        case 1:
            return Messages.getMessage(57);
        case 2:
            return Messages.getMessage(58);
        case 3:
            return Messages.getMessage(59);
        case 4:
            return Messages.getMessage(60);
        case 5:
            return Messages.getMessage(61);
        case 6:
            return Messages.getMessage(62);
        case 7:
            return Messages.getMessage(63);
        case 8:
            return Messages.getMessage(64);
        case 9:
            return Messages.getMessage(65);
        case 10:
            return Messages.getMessage(66);
        case 11:
            return Messages.getMessage(67);
        case 12:
            return Messages.getMessage(68);
        case 13:
            return Messages.getMessage(69);
        case 14:
            return Messages.getMessage(70);
        case 15:
            return Messages.getMessage(71);
        case 16:
            return Messages.getMessage(72);
        case 17:
            return Messages.getMessage(73);
        case 18:
            return Messages.getMessage(74);
        default:
            return "";
        }
    }

    /**
     * Redraws the visible window, which runs from firstRow up to 12 rows on.
     */
    public final void refresh() {
        TextLayout textLayout = AppScreens.getNormalFont();
        
        // Rows are stacked from areaTop, LABEL_HEIGHT apart.
        int top = areaTop;
        
        // Clamped so a short list does not read past the end. For example, firstRow 0 with 5 rows
        // draws rows 0..4.
        int lastRow = firstRow + ITEMS_PER_PAGE;
        if(lastRow > items.length)
            lastRow = items.length;

        // The whole area is cleared to white before drawing, so rows left over from the previous
        // window disappear.
        MatchScreen.getGraphics(matchScreen).setColor(0xffffff);
        MatchScreen.getGraphics(matchScreen).fillRect(areaLeft, areaTop, areaWidth, areaHeight);
        textLayout.setTextColor(0);
        textLayout.setGraphics(MatchScreen.getGraphics(matchScreen));
        for(int i = firstRow; i < lastRow; i++)
            if(items[i] != null) {
                items[i].draw(textLayout, AppScreens.getNormalFont(), areaLeft, top);
                top += LABEL_HEIGHT;
            }

        // The pager is drawn last, over the rows.
        pager.paint(MatchScreen.getGraphics(matchScreen));
    }

    /**
     * Moves one row at a time, never below 0. The pager moves in step so page and firstRow stay
     * equal.
     */
    public final void onPrevious() {
        if(firstRow > 0) {
            firstRow--;
            pager.previousPage();
        }
        refresh();
        // Flushes a strip 360 pixels wide starting at areaTop.
        MatchScreen.getHost(matchScreen).flushGraphics(0, areaTop, 360, areaHeight);
    }

    public final void onNext() {
        // The last first row is items.length - 12; 20 rows stop at 8. With 12 or fewer rows, the
        // list never moves.
        if(firstRow < items.length - ITEMS_PER_PAGE) {
            firstRow++;
            pager.nextPage();
        }
        refresh();
        MatchScreen.getHost(matchScreen).flushGraphics(0, areaTop, 360, areaHeight);
    }

    /**
     * Steps the pager one page at a time toward the dragged-to page, moving firstRow along with it.
     * The loop ends only once the pager's page equals pageAt.
     */
    protected final void onDragTo(int newX, int newY) {
        int pageAt;
        if((pageAt = pager.pageAt(newX, newY)) != pager.getPage()) {
            // For example, going from page 2 to pageAt 5 takes three nextPage steps, and firstRow
            // rises by 3 with them.
            do {
                if(pager.getPage() == pageAt)
                    break;
                if(pager.getPage() < pageAt) {
                    firstRow++;
                    pager.nextPage();
                } else {
                    firstRow--;
                    pager.previousPage();
                }
            } while(true);
            refresh();
            MatchScreen.getHost(matchScreen).flushGraphics(0, areaTop, 360, areaHeight);
        }
    }

    /**
     * Package access to the owning screen.
     */
    static MatchScreen getOwner(ListMenu menu) {
        return menu.matchScreen;
    }

    /**
     * Row pitch in pixels, so a full window is 12 × 29 = 348 pixels tall.
     */
    private static final int LABEL_HEIGHT = 29;
    private static final int ITEMS_PER_PAGE = 12;

}
