/*
 * Shows one match: a title bar, a scoreboard with both scores and period boxes, a date line and
 * header line, and a row of tabs. onShow loads the images, then loadMatchData reloads the match
 * and reads stored record 8 for venue, referee, lineups, note and event lists, and then rebuilds
 * items from them. onPaint draws only from the fields filled there, so onShow has to run before
 * any paint, and onHide drops the images again. Taps, drags and menu commands go either to the tab
 * headers or to the selected tab. Static accessors give the tabs and the header blinker access to
 * private state.
 */
package application;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BaseException;
import unnamed.BlockingScreen;
import unnamed.CalendarWriter;
import unnamed.ContextMenuPanel;
import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.EventHandler;
import unnamed.MainCanvas;
import unnamed.MenuItem;
import unnamed.PopupMenu;
import unnamed.ScrollAnimator;
import unnamed.Painter;
import unnamed.Screen;
import unnamed.TextLayout;

/**
 * Match detail screen: a score board above a row of tabs. items holds the tab controls and
 * selectedIndex points into it. The first tab is whichever ListMenu eventTabIndex picks from
 * eventTabs.
 */
public class MatchScreen extends Screen
implements EventHandler, Painter
{

    /**
     * Reads "home - away". It is drawn in the title bar, or scrolled by banner when it is wider
     * than 349 pixels.
     */
    private String matchTitle;

    private String venue;

    private String referee;

    /**
     * Text drawn at y 145. onShow sets it to the referee label, and setHeader can replace it.
     */
    private String header;

    /**
     * onShow sets this to true. Other classes read and change it through isVenueNext and
     * setVenueNext.
     */
    private boolean venueNext;

    /**
     * Parsed from record field 2, or null when that field is empty. Entries with an index below 11
     * are starters.
     */
    private SettingEntry[] homeLineup;

    private SettingEntry[] awayLineup;

    /**
     * onShow rebuilds items only while this is true.
     */
    public  boolean rebuildTabs;

    /**
     * Weekday, date and time of kick-off, formatted with the configured date and time formats.
     */
    private String dateLine;

    /**
     * Up to three ListMenus built by loadMatchData. Only one of them at a time sits in items.
     */
    private Vector eventTabs;

    /**
     * Index into eventTabs of the list shown at items index 0. Commands 21 and 22 move it.
     */
    private int eventTabIndex;

    /**
     * onShow sets this to null when it is empty, and then no note tab is added.
     */
    private String noteText;

    /**
     * Replaced by the reloaded copy with the same match id in loadMatchData.
     */
    private TrainService match;

    private Image scoreboardImage;

    private Image tabLargeOn;

    private Image tabLargeOff;

    private Image tabSmallOn;

    private Image tabSmallOff;

    /**
     * Tab controls in the order their headers are painted and hit-tested.
     */
    private Vector items;

    /**
     * The last home and away tabs, kept so that a rebuild can restore their selection and scroll
     * position.
     */
    private ListScreen[] lineupTabs;

    private byte selectedIndex;

    /**
     * Number of period boxes considered in onPaint.
     */
    private short currentPeriod;

    private byte matchStatus;

    private StatusBlinker headerBlinker;

    private Image iconsImage;

    private int iconHeight;

    /**
     * Null when the title fits in the bar.
     */
    private ScrollAnimator banner;

    private FixtureScreen fixtureScreen;

    /**
     * Array shared with the caller. onPaint reads it and onStop clears it, so the caller sees the
     * reset.
     */
    private boolean[] scoreChanges;

    private boolean highlighted;

    /**
     * Vertical drag summed since the last release or since a tab consumed it.
     */
    private int dragDistance;

    /**
     * Context menu built from options, or null when there are none.
     */
    private PopupMenu optionMenu;

    /**
     * Checked before the screen's own commands in onEvent.
     */
    private ItemData[] options;

    /**
     * args[0] is the FixtureScreen, args[1] the match, args[2] the score changes array and the
     * optional args[3] the option items. The score changes array replaces the one made above, so
     * it must have at least five entries: onStop clears indexes 0 to 4.
     */
    public MatchScreen(MainCanvas parent, Object[] args)
    {
        super(parent);
        lineupTabs = new ListScreen[2];
        currentPeriod = 0;
        matchStatus = 0;
        scoreChanges = new boolean[5];
        highlighted = false;
        dragDistance = 0;
        fixtureScreen = (FixtureScreen)args[0];
        match = (TrainService)args[1];
        scoreChanges = (boolean[])args[2];
        if (args.length > 3)
            options = (ItemData[])args[3];
        items = new Vector();
        // Created here but only started in onStart.
        headerBlinker = new StatusBlinker(this, null);
        selectedIndex = 0;
        rebuildTabs = true;
        // Built once, so later changes to options do not reach the menu.
        buildOptionMenu();
    }

    /**
     * Adds every option except those of kind 6. When nothing remains the menu stays null, so
     * layout sets no context menu.
     */
    private void buildOptionMenu()
    {
        if (options != null)
        {
            optionMenu = new PopupMenu(app);
            for (int i = 0; i < options.length; i++)
                if (options[i].kind != 6)
                    optionMenu.addItem(new MenuItem(options[i].commandId,
                        null, options[i].text, null));

            if (optionMenu.getItemCount() == 0)
                optionMenu = null;
        } else
        {
            optionMenu = null;
        }
    }

    private void loadMatchData()
        throws BaseException
    {
        // The match is reloaded and this screen switches to the copy with the same match id.
        // If loading throws, the trace is printed and the match passed in stays in use.
        try
        {
            TrainService matches[];
            // In read-only mode tournament 0 is loaded instead of the match's own tournament.
            if (fixtureScreen.readOnly)
                matches = TrainService.loadForTournament((short)0, 
                    Server.loadTeams((short)0), fixtureScreen.readOnly);
            else
                matches = TrainService.loadForTournament(match.getTournamentId(), 
                    Server.loadTeams(match.getTournamentId()), fixtureScreen.readOnly);
            // Entries that do not match are nulled. If none matches, the match passed in stays in
            // use.
            for (int i = 0; i < matches.length; i++)
                if (matches[i].getMatchId() == match.getMatchId())
                    match = matches[i];
                else
                    matches[i] = null;

        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        // Record 8 is keyed by match id and holds six fields split on '|' (124): 0 venue, 1
        // referee, 2 home lineup, 3 away lineup, 4 note, 5 events.
        byte record[] = DataStore.readRecord((byte)8, 
            match.getMatchId());
        // If either getter throws, the values from the previous load stay.
        try
        {
            currentPeriod = match.getPeriod();
            matchStatus = match.getStatus();
        }
        catch (Exception exception) { }
        // The config is loaded before the formats are read so the date line uses current settings.
        GameConfig.loadConfig();
        byte dateFormat = GameConfig.getDateFormat();
        byte timeFormat = GameConfig.getTimeFormat();
        // Gives at most six fields, and a missing field is null. This is why every field is
        // checked below.
        Vector fields = DrawUtils.splitPipeBytes(record, (byte)124, 6);
        DrawUtils.splitPipeFields(new String(record), 124, 6);
        if (fields.elementAt(0) != null)
            venue = new String((byte[])fields.elementAt(0));
        else
            venue = "";
        if (fields.elementAt(1) != null)
            referee = new String((byte[])fields.elementAt(1));
        else
            referee = "";
        if (fields.elementAt(2) != null)
            homeLineup = parseLineup((byte[])fields.elementAt(2));
        else
            homeLineup = null;
        if (fields.elementAt(3) != null)
            awayLineup = parseLineup((byte[])fields.elementAt(3));
        else
            awayLineup = null;
        eventTabs = new Vector(3);
        StopLabel labels[];
        // The first event tab holds all parsed events. The later ones are narrower lists.
        if (fields.elementAt(5) != null && 
            (labels = DayGroup.parseMatchEvents((byte[])fields.elementAt(5))) != null && 
            labels.length > 0)
        {
            addEventTab(labels);
            StopLabel filtered[];
            if ((filtered = DayGroup.excludeComments(labels)) != null && 
                filtered.length > 0)
            {
                // The comment-free list gets its own tab only when it removed something. For
                // example, 10 events with 7 left gives a second tab, while 10 left gives none.
                if (filtered.length < labels.length)
                    addEventTab(filtered);
                StopLabel subset[];
                // The third list is added only when it is smaller than the comment-free one. With
                // 7 comment-free events and 3 kept, three tabs exist.
                if ((subset = DayGroup.keepGoalsAndPenaltyGoals(filtered)) != null && 
                    subset.length > 0 && 
                    subset.length < filtered.length)
                    addEventTab(subset);
            }
        }
        if (fields.elementAt(4) != null)
            noteText = new String((byte[])fields.elementAt(4));
        else
            noteText = "";
        Calendar calendar = DataStore.toCalendar(match.getKickOffTime());
        dateLine = (new StringBuffer()).append(DataStore.dayName(calendar.get(Calendar.DAY_OF_WEEK))).append(" ").append(AppScreens.formatCalendarDate(calendar, dateFormat)).append(" ").append(AppScreens.formatTime(calendar, timeFormat)).toString();
    }

    /**
     * Every event tab has the same bounds, caption and header position at x 0, y 180, because only
     * one is shown at a time.
     */
    private void addEventTab(StopLabel labels[])
    {
        ListMenu listmenu = new ListMenu(this, 4, 222, 337, 355);
        listmenu.setImages(tabLargeOn, tabLargeOff, 0, 180);
        listmenu.caption = Messages.getMessage(14);
        listmenu.buildItems(labels);
        eventTabs.addElement(listmenu);
    }

    public final void onShow()
    {
        // Images are loaded before loadMatchData because addEventTab reads the large tab images.
        scoreboardImage = DrawUtils.loadImage("scoreboard");
        iconsImage = DrawUtils.loadImage("mamiconos");
        iconHeight = iconsImage.getHeight();
        tabLargeOn = DrawUtils.loadImage("tab_grande_on");
        tabLargeOff = DrawUtils.loadImage("tab_grande_off");
        tabSmallOn = DrawUtils.loadImage("tab_chica_on");
        tabSmallOff = DrawUtils.loadImage("tab_chica_off");
        try
        {
            // Fills the fields read below. Any failure in this block becomes the
            // IllegalStateException at the end.
            loadMatchData();
            // rebuildTabs is set true again at the end, so every show rebuilds the tabs unless
            // something else clears it.
            if (rebuildTabs)
            {
                items.removeAllElements();
                // Left edge of the next tab header. With large width W and small width S, home
                // starts at W, away at W+S and the note at W+2S, or each one W earlier when there
                // is no event tab.
                int tabX = 0;
                if (eventTabs != null && eventTabs.size() > 0)
                {
                    items.addElement(eventTabs.elementAt(0));
                    eventTabIndex = 0;
                    tabX += tabLargeOn.getWidth();
                }
                Server home = match.getHomeTeam();
                // A lineup counts only with at least 11 entries. Without one, the tab still
                // appears if the team has content, but without lineup items.
                if (homeLineup != null && homeLineup.length >= 11 || 
                    home.hasContent())
                {
                    ListScreen homeTab = new ListScreen(this, 0, 222, 356, 355, 
                        home);
                    if (homeLineup != null && homeLineup.length >= 11)
                        homeTab.setLineup(homeLineup);
                    homeTab.setImages(tabSmallOn, tabSmallOff, tabX, 180);
                    tabX += tabSmallOn.getWidth();
                    homeTab.caption = home.getName();
                    items.addElement(homeTab);
                    // The new tab takes the selected row and the first visible row from the tab it
                    // replaces.
                    if (lineupTabs[0] != null)
                        homeTab.selectAndScroll(lineupTabs[0].list.getSelectedIndex(), 
                            lineupTabs[0].list.getFirstVisible());
                    lineupTabs[0] = homeTab;
                }
                Server away = match.getAwayTeam();
                if (awayLineup != null && awayLineup.length >= 11 || 
                    away.hasContent())
                {
                    ListScreen awayTab = new ListScreen(this, 0, 222, 356, 355, 
                        away);
                    if (awayLineup != null && awayLineup.length >= 11)
                        awayTab.setLineup(awayLineup);
                    awayTab.setImages(tabSmallOn, tabSmallOff, tabX, 180);
                    tabX += tabSmallOn.getWidth();
                    awayTab.caption = away.getName();
                    items.addElement(awayTab);
                    if (lineupTabs[1] != null)
                        awayTab.selectAndScroll(lineupTabs[1].list.getSelectedIndex(), 
                            lineupTabs[1].list.getFirstVisible());
                    lineupTabs[1] = awayTab;
                }
                if (noteText.equals(""))
                    noteText = null;
                if (noteText != null)
                {
                    InputScreen noteTab = new InputScreen(this, 
                        this, noteText, 4, 222, 354, 355);
                    noteTab.setImages(tabSmallOn, tabSmallOff, tabX, 180);
                    noteTab.caption = Messages.getMessage(15);
                    items.addElement(noteTab);
                }
                rebuildTabs = true;
            }
            // Keeps selectedIndex inside the rebuilt items when the previous selection no longer
            // exists.
            if (items.size() <= selectedIndex)
                selectedIndex = 0;
            header = (new StringBuffer()).append(Messages.getMessage(13)).append(": ").append(referee).toString();
            venueNext = true;
            matchTitle = (new StringBuffer()).append(match.getHomeTeam()).append(" - ").append(match.getAwayTeam()).toString();
        }
        catch (Throwable throwable)
        {
            // Every failure, including one from a tab constructor, is reported with message 9.
            throw new IllegalStateException(Messages.getMessage(9));
        }
        TextLayout textlayout;
        // The title scrolls only when it is wider than 349 pixels.
        if ((textlayout = AppScreens.getNormalFont()).stringWidth(matchTitle) <= 349)
            banner = null;
        else
        {
            banner = new ScrollAnimator(app, 500, 10, 3);
            banner.configure(0, 0, matchTitle, textlayout);
            // The region starts at x 11 and is centered vertically in the 36-pixel bar. A line
            // height of 20 gives y = (36 - 20) / 2 = 8.
            banner.setRegion(11, (36 - textlayout.getLineHeight()) / 2, 349);
            banner.setColor(0xffffff);
            // The banner calls paint(Graphics) below to clear the bar before each step.
            banner.setBackgroundPainter(this);
        }
    }

    public final void onHide()
    {
        // These images are reloaded in the next onShow.
        scoreboardImage = null;
        iconsImage = null;
        tabLargeOn = null;
        tabLargeOff = null;
        tabSmallOn = null;
        tabSmallOff = null;
    }

    public final void onPaint()
    {
        synchronized (graphics)
        {
            TextLayout textlayout;
            (textlayout = AppScreens.getNormalFont()).setGraphics(graphics);
            // While the banner runs it draws the title itself, so only the background is painted
            // here.
            if (banner != null && !banner.isStopped())
                AppScreens.drawHeaderBackground(graphics, 0, 0, 360, 580);
            else
                AppScreens.drawTitleBar(graphics, matchTitle, 0, 0, 360, 580);
            DrawUtils.drawImage(graphics, scoreboardImage, 0, 36);
            // scoreChanges[0] and scoreChanges[1] highlight the home and away score boxes.
            if (scoreChanges[0])
                DrawUtils.fillGradient(graphics, 0xf5ad27, 0xce1620, 15, 44, 143, 29);
            if (scoreChanges[1])
                DrawUtils.fillGradient(graphics, 0xf5ad27, 0xce1620, 204, 44, 143, 29);
            textlayout.setTextColor(0xffffff);
            textlayout.setGraphics(graphics);
            textlayout.drawAlignedText(formatScore(match, true), 15, 43, 143, 2);
            textlayout.drawAlignedText(formatScore(match, false), 204, 43, 143, 2);
            try
            {
                // Boxes start at x 32 and step 29 pixels. Periods 6 and 12 are not drawn but still
                // advance x, and period 7 jumps to x 211. Periods 1 to 5 land at 32, 61, 90, 119
                // and 148, and 7 to 11 at 211 to 327.
                int i = 32;
                for (int period = 1; period <= currentPeriod; period++)
                {
                    if (period != 6 && period != 12)
                    {
                        if (period == 7)
                            i = 211;
                        graphics.setColor(0xff0000);
                        // the current period is shown in green unless the match is suspended
                        if (period == currentPeriod && matchStatus != 6)
                            graphics.setColor(0x00ff00);
                        graphics.fillRect(i, 88, 24, 11);
                    }
                    i += 29;
                }

            }
            catch (Exception ignored)
            {
            }
            paintHeader(textlayout, false);
            graphics.setColor(0);
            // Black band behind the tab headers, as tall as the large tab image.
            graphics.fillRect(0, 180, 360, tabLargeOn.getHeight());
            // Each tab paints its header, and only the selected one is drawn as active.
            for (int j = 0; j < items.size(); j++)
                ((BaseControl)items.elementAt(j)).paint(j == selectedIndex);

            graphics.setColor(0xffffff);
            // Clears the content area before the selected tab redraws into it.
            graphics.fillRect(4, 222, 337, 355);
            // Only the selected tab draws its content.
            if (items.size() > 0 && items.elementAt(selectedIndex) != null)
                ((BaseControl)items.elementAt(selectedIndex)).refresh();
        }
    }

    /**
     * Builds the team name, five spaces, then the score. A value of 99 shows "--". An extra of
     * 99 shows the value alone. Otherwise it shows value(extra), for example 2 and 1 give "2(1)".
     * Any exception gives "--".
     */
    private static String formatScore(TrainService match, boolean home)
    {
        try
        {
            String teamName;
            byte goals;
            byte extra;
            if (home)
            {
                teamName = match.getHomeTeam().getName();
                goals = match.getHomeGoals();
                extra = match.getHomeExtra();
            }
            else
            {
                teamName = match.getAwayTeam().getName();
                goals = match.getAwayGoals();
                extra = match.getAwayExtra();
            }
            String score;
            if (goals == 99)
                score = "--";
            else
            if (extra == 99)
                score = String.valueOf(goals);
            else
                score = (new StringBuffer()).append(goals).append("(").append(extra).append(")").toString();
            return (new StringBuffer()).append(teamName).append("     ").append(score).toString();
        }
        catch (Exception exception)
        {
            return "--";
        }
    }

    public final void onStart()
    {
        if (banner != null)
            banner.start();
        headerBlinker.start();
    }

    /**
     * The score highlights last only until the screen stops.
     */
    public final void onStop()
    {
        if (banner != null)
            banner.stop();
        headerBlinker.stop();
        scoreChanges[4] = false;
        scoreChanges[3] = false;
        scoreChanges[2] = false;
        scoreChanges[1] = false;
        scoreChanges[0] = false;
    }

    /**
     * Builds the soft-key menu. Item 6 is always first, and the optional items depend on the
     * selected tab, the kick-off time and the parent's mode.
     */
    public final void layout(ContextMenuPanel contextmenupanel)
    {
        GameConfig.loadConfig();
        PopupMenu popupmenu;
        (popupmenu = new PopupMenu(app)).addItem(new MenuItem(6, null, AppScreens.getLabel(6), null));
        // The previous and next list items are offered only when the event tab is selected. 21
        // appears when the current list is not the first, and 22 when it is not the last. This
        // keeps eventTabIndex in range in onEvent.
        if (items != null && selectedIndex >= 0 && selectedIndex < items.size() && (items.elementAt(selectedIndex) instanceof ListMenu))
        {
            if (eventTabIndex > 0)
                popupmenu.addItem(new MenuItem(21, null, AppScreens.getLabel(21), null));
            if (eventTabIndex < eventTabs.size() - 1)
                popupmenu.addItem(new MenuItem(22, null, AppScreens.getLabel(22), null));
        }
        // Kick-off time is in minutes: times 60 000 gives milliseconds. The calendar item needs a
        // future kick-off, PIM support and a read-only parent.
        if (match.getKickOffTime() * 60L * 1000L > System.currentTimeMillis() && DrawUtils.isPimSupported() && 
            ((FixtureScreen)parent).readOnly)
            popupmenu.addItem(new MenuItem(24, null, AppScreens.getLabel(24), null));
        popupmenu.addItem(new MenuItem(28, null, AppScreens.getLabel(28), null));
        popupmenu.addItem(new MenuItem(11, null, AppScreens.getLabel(11), null));
        popupmenu.addItem(new MenuItem(3, null, AppScreens.getLabel(3), null));
        // A reduced menu throws away everything built above and offers only 6 and 11.
        if (GameConfig.isReducedMenu())
        {
            (popupmenu = new PopupMenu(app)).addItem(new MenuItem(6, null, AppScreens.getLabel(6), null));
            popupmenu.addItem(new MenuItem(11, null, AppScreens.getLabel(11), null));
        }
        contextmenupanel.reset();
        contextmenupanel.setMenu(popupmenu);
        contextmenupanel.setLeftButton(14, AppScreens.getLabel(14));
        contextmenupanel.setRightButton(7, AppScreens.getLabel(7));
        // optionMenu may be null, and then no context menu is set.
        contextmenupanel.setContextMenu(optionMenu);
    }

    /**
     * Entries are split on ';' (59). Each entry is name bytes followed by three bytes: marks, then
     * a 16-bit big-endian id. Trailing bytes 0x01 0x2C give id 256 + 44 = 300. An entry too short
     * to index fails as BaseException.
     */
    private SettingEntry[] parseLineup(byte data[])
        throws BaseException
    {
        Vector vector = DrawUtils.splitBySemicolon(data, (byte)59);
        SettingEntry entries[] = new SettingEntry[vector.size()];
        try
        {
            for (int i = 0; i < vector.size(); i++)
            {
                byte entry[] = (byte[])vector.elementAt(i);
                int length = entry.length;
                entries[i] = new SettingEntry();
                entries[i].name = DrawUtils.bytesToString(entry, 0, length - 3);
                entries[i].marks = entry[length - 3];
                int high = entry[length - 2] & 0xff;
                int low = entry[length - 1] & 0xff;
                entries[i].playerTextId = (high << 8) + low;
                // The first 11 entries in stored order are marked as starters.
                entries[i].starter = i < 11;
            }

            return entries;
        }
        catch (ArrayIndexOutOfBoundsException exception)
        {
            throw new BaseException("");
        }
    }

    /**
     * Bit flags for the selected tab: 1 it can go back, 2 it can go forward, 4 there is a tab to
     * its left, 8 there is one to its right, 0x10 it is a lineup tab. The middle tab of three, a
     * lineup tab that can go both ways, gives 0x1F. With no tabs the result is 0.
     */
    public final int getState()
    {
        int state = 0;
        if (items.size() > 0 && items.elementAt(selectedIndex) != null)
        {
            BaseControl basecontrol;
            if ((basecontrol = (BaseControl)items.elementAt(selectedIndex)).hasPrevious())
                state |= 1;
            if (basecontrol.hasNext())
                state |= 2;
            if (selectedIndex > 0)
                state |= 4;
            if (selectedIndex < items.size() - 1)
                state |= 8;
            if (basecontrol instanceof ListScreen)
                state |= 0x10;
        }
        return state;
    }

    /**
     * The header is clipped to one line at y 145. It is centered when it fits and otherwise drawn
     * from x 0 and cut by the clip. The caller's clip is restored afterwards.
     */
    private void paintHeader(TextLayout textlayout, boolean headerOnly)
    {
        // With headerOnly false, the date line is drawn first.
        if (!headerOnly)
            textlayout.drawAlignedText(dateLine, 0, 115, 360, 2);
        synchronized (graphics)
        {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            graphics.setClip(0, 145, 360, textlayout.getLineHeight());
            if (textlayout.stringWidth(header) <= 360)
                textlayout.drawAlignedText(header, 0, 145, 360, 2);
            else
                textlayout.drawString(graphics, header, 0, 145);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Painter callback for the banner. It redraws only the 36-pixel title background inside a
     * temporary clip.
     */
    public final void paint(Graphics graphics)
    {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(0, 0, 360, 36);
        AppScreens.drawHeaderBackground(graphics, 0, 0, 360, 36);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Returns null when no tabs were built, and callers check for it.
     */
    private BaseControl currentTab()
    {
        if (items.size() > 0)
            return (BaseControl)items.elementAt(selectedIndex);
        else
            return null;
    }

    /**
     * Draws one horizontal slice of the icon strip at full strip height. Each code has its own
     * offset and width, and unknown codes draw nothing.
     */
    final void paintIcon(byte icon, int x, int y)
    {
        switch (icon)
        {
        default:
            break;

        case 0:
            DrawUtils.drawImageRegion(graphics, iconsImage, 34, 0, 21, iconHeight, x, y);
            break;

        case 1:
            DrawUtils.drawImageRegion(graphics, iconsImage, 55, 0, 21, iconHeight, x, y);
            break;

        case 2:
            DrawUtils.drawImageRegion(graphics, iconsImage, 156, 0, 21, iconHeight, x, y);
            break;

        case 3:
            DrawUtils.drawImageRegion(graphics, iconsImage, 114, 0, 21, iconHeight, x, y);
            break;

        case 4:
            DrawUtils.drawImageRegion(graphics, iconsImage, 0, 0, 17, iconHeight, x, y);
            break;

        case 5:
            DrawUtils.drawImageRegion(graphics, iconsImage, 17, 0, 17, iconHeight, x, y);
            break;

        case 6:
            DrawUtils.drawImageRegion(graphics, iconsImage, 95, 0, 19, iconHeight, x, y);
            break;

        case 7:
            DrawUtils.drawImageRegion(graphics, iconsImage, 76, 0, 19, iconHeight, x, y);
            break;

        case 8:
            DrawUtils.drawImageRegion(graphics, iconsImage, 135, 0, 21, iconHeight, x, y);
            break;
        }
    }

    public final void onDestroy()
    {
    }

    /**
     * Input is unlocked only after the base refresh has finished.
     */
    public final void finishRefresh()
    {
        super.finishRefresh();
        app.unlockInput();
    }

    /**
     * Option commands are tried first, and the first option with the same command id wins. Other
     * commands are handled below or passed to the general handler.
     */
    public final void onEvent(int command, Object arg)
    {
        boolean handled = false;
        if (options != null)
        {
            for (int j = 0; !handled && j < options.length; j++)
                if (command == options[j].commandId)
                {
                    AppScreens.dispatchAction(2, options[j].kind, options[j].targetId, 
                        fixtureScreen.title, options);
                    handled = true;
                }

        }
        if (handled)
            return;
        switch (command)
        {
        case 3:
            AppScreens.showMessage(155);
            return;

        // Requests four records for the list's tournament. The match record uses id 0 in read-only
        // mode, matching the tournament 0 load in loadMatchData.
        case 6:
            BlockingScreen.processServerResponseCode(app, new EventRecord[] {
                new EventRecord((byte)5, fixtureScreen.tournamentId), 
                new EventRecord((byte)4, fixtureScreen.tournamentId), 
                new EventRecord((byte)6, fixtureScreen.tournamentId), 
                new EventRecord((byte)8, fixtureScreen.readOnly ? 0 : match.getMatchId())
            }, fixtureScreen.tournamentId);
            return;

        // Moves to the neighbouring event list, swaps it in and restarts the banner and blinker
        // through onStart.
        case 21:
            eventTabIndex--;
            selectTab();
            onStart();
            return;

        case 22:
            eventTabIndex++;
            selectTab();
            onStart();
            return;

        // Kick-off is checked again at handling time. Minutes are converted to milliseconds by
        // multiplying by 60 and then by 1000.
        case 24:
            Date kickOff = new Date();
            Date now = new Date();
            kickOff.setTime(match.getKickOffTime() * 60 * 1000L);
            if (kickOff.getTime() > now.getTime() && DrawUtils.isPimSupported())
                (new CalendarWriter()).schedule(kickOff, 
                    (new StringBuffer()).append(AppScreens.getAppName()).append(" ").append(match.getHomeTeam()).append(" vs. ").append(match.getAwayTeam()).toString());
            return;

        case 28:
            // Matches from the live list request their own tournament. Others request the list's.
            if (match.isFromLiveList())
            	AppScreens.requestAndRun((byte)5, new EventRecord[] {
                    new EventRecord((byte)9, match.getTournamentId())
                }, true, new Object[] {
                    new Short(match.getTournamentId()), GameConfig.getTournamentName(match.getTournamentId())
                }, false, false, true, -1);
            else
            	AppScreens.requestAndRun((byte)5, new EventRecord[] {
                    new EventRecord((byte)9, fixtureScreen.tournamentId)
                }, false, new Object[] {
                    new Short(match.getTournamentId()), GameConfig.getTournamentName(match.getTournamentId())
                }, true, false, false, -1);
            return;
        }
        // Commands not handled here go to the shared handler.
        AppScreens.handleCommand(command, arg);
    }

    /**
     * Replaces items index 0, which is only valid while the event tab sits there, as onShow
     * arranges. It then redraws and flushes the area below y 180.
     */
    private void selectTab()
    {
        items.setElementAt(eventTabs.elementAt(eventTabIndex), 0);
        layout(app.getOverlay());
        onPaint();
        app.getOverlay().paint(this);
        app.flushGraphics(0, 180, 360, 460);
    }

    /**
     * Hit-tests the tab headers in order, and the first header containing the point wins. x is
     * tested against an exclusive right edge, y against an inclusive bottom edge.
     */
    public final void onTap(int x, int y)
    {
        int hit = -1;
        if (items.size() > 0)
        {
            for (int index = 0; hit == -1 && index < items.size(); index++)
            {
                BaseControl basecontrol = (BaseControl)items.elementAt(index);
                int dx = x - basecontrol.imageX;
                int dy = y - basecontrol.imageY;
                if (dx >= 0 && dx < basecontrol.imageWidth && dy >= 0 && dy <= basecontrol.imageHeight)
                    hit = index;
            }

        }
        // A tap outside every header is passed to the selected tab as a press.
        if (hit == -1)
        {
            if (currentTab() != null)
                currentTab().handlePress(x, y);
        } else
        {
            // Choosing a header vibrates, selects that tab and redraws the menu, tabs and overlay.
            app.vibrate(5);
            selectedIndex = (byte)hit;
            layout(app.getOverlay());
            onPaint();
            app.getOverlay().paint(this);
            app.flushGraphics(0, 180, 360, 460);
        }
    }

    public final void onDrag(int x, int y, int dx, int dy)
    {
        // One-element array the tab sets to true when it uses the drag, which resets the summed
        // distance.
        boolean consumed[] = new boolean[1];
        consumed[0] = false;
        dragDistance += dy;
        BaseControl basecontrol;
        if ((basecontrol = currentTab()) != null)
            basecontrol.handleDrag(x, y, dx, dy, dragDistance, consumed);
        if (consumed[0])
            dragDistance = 0;
    }

    public final void onRelease(int x, int y)
    {
        BaseControl basecontrol;
        if ((basecontrol = currentTab()) != null)
            basecontrol.handleRelease(x, y);
        dragDistance = 0;
    }

    /**
     * The lighter thumb color marks the selected tab's pager as highlighted. unhighlight restores
     * the orange one.
     */
    public final void highlight()
    {
        ((BaseControl)items.elementAt(selectedIndex)).pager.setThumbColor(0xffddaa);
        highlighted = true;
    }

    public final void unhighlight()
    {
        ((BaseControl)items.elementAt(selectedIndex)).pager.setThumbColor(0xfc8707);
        highlighted = false;
    }

    public final boolean isHighlighted()
    {
        return highlighted;
    }

    // Repaints the pager of the selected tab and flushes its area to the screen.
    static void repaintPager(MatchScreen screen)
    {
        BaseControl current = (BaseControl)screen.items.elementAt(screen.selectedIndex);
        current.pager.paint(screen.graphics);
        screen.app.flushGraphics(current.pager.getX(), current.pager.getY(), current.pager.getWidth(), current.pager.getHeight());
    }

    // Package accessors for the tabs and the header blinker.
    static Graphics getGraphics(MatchScreen screen)
    {
        return screen.graphics;
    }

    static MainCanvas getHost(MatchScreen screen)
    {
        return screen.app;
    }

    static TrainService getMatch(MatchScreen screen)
    {
        return screen.match;
    }

    static SettingEntry[] getHomeLineup(MatchScreen screen)
    {
        return screen.homeLineup;
    }

    static SettingEntry[] getAwayLineup(MatchScreen screen)
    {
        return screen.awayLineup;
    }

    static boolean isVenueNext(MatchScreen screen)
    {
        return screen.venueNext;
    }

    static void setVenueNext(MatchScreen screen, boolean venueNext)
    {
        screen.venueNext = venueNext;
    }

    static void setHeader(MatchScreen screen, String header)
    {
        screen.header = header;
    }

    static String getVenue(MatchScreen screen)
    {
        return screen.venue;
    }

    static String getReferee(MatchScreen screen)
    {
        return screen.referee;
    }

    static Image getScoreboardImage(MatchScreen screen)
    {
        return screen.scoreboardImage;
    }

    static void paintHeaderFor(MatchScreen screen, TextLayout textlayout, boolean headerOnly)
    {
        screen.paintHeader(textlayout, headerOnly);
    }
}
