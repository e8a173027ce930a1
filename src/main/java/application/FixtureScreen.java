/*
 * Shows a list of matches under a header naming the current round, group, team or day, with left
 * and right arrows to step through them and a bottom strip showing the current match's kick-off
 * time and teams. onShow loads rounds, groups, teams and entries once, then fills the list through
 * selectItem. Arrow taps and menu commands change mode and index, then call selectItem,
 * updateTicker, paintAll and flushGraphics in that order. In read-only mode a Timer runs a
 * RefreshTask every 10 seconds, and reloadData compares reloaded scores with the old ones to play
 * alerts. The static timeoutSetting and savedTimeout are shared by all instances and set the alarm
 * interval.
 */
package application;

import com.nokia.mid.ui.DeviceControl;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BlockingScreen;
import unnamed.ArrowListener;
import unnamed.ContextMenuPanel;
import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.EventHandler;
import unnamed.GameException;
import unnamed.MainCanvas;
import unnamed.MenuItem;
import unnamed.PopupMenu;
import unnamed.RecordTable;
import unnamed.Screen;
import unnamed.ScrollAnimator;
import unnamed.Painter;
import unnamed.TextLayout;
import unnamed.TextScreen;

/**
 * Lists matches in one of four modes: 0 filters by round, 1 by group, 2 by one of the two teams
 * of a chosen match, 3 by day. index always points into currentItems, and each mode keeps its own
 * remembered position (roundIndex, groupIndex, teamIndex, dayIndex) so switching back restores
 * it.
 */
public class FixtureScreen
extends Screen
implements Listener, EventHandler, ArrowListener, Painter {
    /**
     * Header text, also passed on as a label when a tournament screen is opened or an option is
     * dispatched.
     */
    String title;
    /**
     * Teams of this tournament, or of all tournaments in day mode. onShow throws if this is empty.
     */
    private Server[] teams;
    private short mode;
    /**
     * Refers to roundItems, groupItems or dayItems, or to a fresh two-element array in pair mode,
     * so replacing it does not touch the stored lists.
     */
    private ListItem[] currentItems;
    private ListItem[] roundItems;
    private ListItem[] dayItems;
    private ListItem[] groupItems;
    /**
     * Every loaded match. selectItem filters this array to fill the list.
     */
    private TrainService[] entries;
    /**
     * Match under the cursor when leaving for the pair or group view. Command 26 reselects it on
     * the way back to rounds.
     */
    private TrainService savedEntry;
    /**
     * Home and away team of the match chosen with command 32. reloadEntries rebuilds the pair
     * items from it.
     */
    private Server[] pair;
    private int initialIndex;
    /**
     * fromDate and toDate bound the matches loaded in day mode.
     */
    private Date fromDate;
    private Date toDate;
    /**
     * One date per day item. In day mode, dates[index] is the filter date.
     */
    private Date[] dates;
    private int dayIndex;
    private int roundIndex;
    private int groupIndex;
    private int teamIndex;
    private int index;
    /**
     * List widget. onDestroy sets it to null, which is why onPaint, onStart, onStop and reloadData
     * check it first.
     */
    private BallListCanvas menu;
    /**
     * Lets onShow load data only on its first call. Later calls only check the data again and
     * reload the arrow images.
     */
    private boolean initialized;
    private TrainService selected;
    short tournamentId;
    /**
     * Non-null only when the bottom text is wider than 360 pixels and scrolling is configured.
     */
    private ScrollAnimator ticker;
    private String tickerText;
    private int textWidth;
    private int textX;
    /**
     * True for tournament id 0 outside day mode. This is the live view: no header or arrows, a
     * refresh timer, and score alerts.
     */
    public boolean readOnly;
    /**
     * Top of the list: 85 below the header, or 38 when there is no header.
     */
    private int listY;
    private Image arrowLeftOff;
    private Image arrowLeftOn;
    private Image arrowRightOff;
    private Image arrowRightOn;
    /**
     * playSound and vibrate are set only by submitChoice, and only while a FixtureScreen is on
     * top.
     */
    private boolean playSound;
    private boolean vibrate;
    /**
     * Context menu built from options. It is null when no option is left after filtering.
     */
    private PopupMenu commands;
    private ItemData[] options;
    /**
     * Alarm interval currently scheduled: -1 before any scheduling, 60 while no match is live,
     * otherwise the user's choice.
     */
    private static int timeoutSetting;
    /**
     * The interval the user chose, restored by updateTimeout once a match is live again.
     */
    private static int savedTimeout;
    /**
     * Created only in read-only mode.
     */
    private Timer timer;
    private TimerTask refreshTask;
    /**
     * Team whose matches are listed in pair mode.
     */
    private Server selectedTeam;
    private int timeFormat;

    /**
     * args[0] is the tournament id (Short), args[1] the title, args[2] the options or, with more
     * than three arguments, the starting day index. args[3] and args[4] are the date range,
     * args[5] the day dates, and an optional args[6] says whether dates are shown.
     */
    public FixtureScreen(MainCanvas app, Object[] args) {
        super(app);
        this.ticker = null;
        this.mode = 0;
        this.options = null;
        this.tournamentId = ((Short)args[0]).shortValue();
        this.readOnly = this.tournamentId == 0;
        this.title = (String)args[1];
        // Extra options are read only for a real tournament. Id 0 gets none.
        if (args.length > 2 && this.tournamentId != 0) {
            this.options = (ItemData[])args[2];
        }
        // More than three arguments selects day mode. readOnly is then forced off, so the day view
        // keeps its header and arrows even for id 0.
        if (args.length > 3) {
            this.mode = 3;
            this.initialIndex = ((Integer)args[2]).intValue();
            this.dayIndex = this.initialIndex;
            this.fromDate = (Date)args[3];
            this.toDate = (Date)args[4];
            this.dates = (Date[])args[5];
            this.readOnly = false;
        }
        boolean showDate = true;
        // The date flag is read only when exactly seven arguments are given. Otherwise dates are
        // shown.
        if (args.length == 7) {
            showDate = ((Boolean)args[6]).booleanValue();
        }
        // The editable view places the list below the 45-pixel header at y 85. The read-only view
        // starts it at 38 and also gets the refresh timer.
        if (!this.readOnly) {
            this.listY = 85;
            this.menu = new BallListCanvas(app, this.graphics, 2, this.listY, 356, 10, 45, 17, 1, showDate);
            this.menu.setStep(1);
        } else {
            this.listY = 38;
            this.menu = new BallListCanvas(app, this.graphics, 2, this.listY, 356, 11, 45, 17, 1, showDate);
            this.menu.setStep(2);
            // A new read-only screen clears the shared interval until submitChoice schedules
            // alarms again.
            timeoutSetting = -1;
            this.timer = new Timer();
            this.refreshTask = null;
        }
        this.menu.resetHighlight(0);
        this.menu.setFocusColor(16776960);
        this.menu.setListener(this);
        this.menu.setFocusColor(16742000);
        this.menu.setLightStripe(0xFFFFFF);
        this.initialized = false;
        this.initOptions();
        // Configuration is loaded before the stripe colour and time format are read from it.
        GameConfig.loadConfig();
        this.menu.setDarkStripe(GameConfig.getDarkStripeColor());
        this.timeFormat = GameConfig.getTimeFormat();
    }

    /**
     * Options of kind 6 are left out of the context menu, but onEvent still matches their command
     * ids.
     */
    private void initOptions() {
        if (this.options != null) {
            this.commands = new PopupMenu(this.app);
            for (int i = 0; i < this.options.length; ++i) {
                if (this.options[i].kind == 6) continue;
                this.commands.addItem(new MenuItem(this.options[i].commandId, null, this.options[i].text, null));
            }
            if (this.commands.getItemCount() == 0) {
                this.commands = null;
            }
        } else {
            this.commands = null;
        }
    }

    /**
     * Blinks an arrow: off, on, off, 100 ms apart, each frame flushed at once. The calling thread
     * is blocked for about 200 ms. Drawing always uses row 48.
     */
    private void flashImage(int x, int y, Image on, Image off) {
        this.drawImageAt(x, 48, off);
        MainCanvas.sleepMillis(100L);
        this.drawImageAt(x, 48, on);
        MainCanvas.sleepMillis(100L);
        this.drawImageAt(x, 48, off);
    }

    /**
     * Bit 4 lights the left arrow and bit 8 the right one. For example, state 12 lights both and
     * state 0 neither.
     */
    private void drawArrows(int state) {
        if ((state & 4) == 4) {
            DrawUtils.drawImage(this.graphics, this.arrowLeftOn, 7, 48);
        } else {
            DrawUtils.drawImage(this.graphics, this.arrowLeftOff, 7, 48);
        }
        if ((state & 8) == 8) {
            DrawUtils.drawImage(this.graphics, this.arrowRightOn, 309, 48);
        } else {
            DrawUtils.drawImage(this.graphics, this.arrowRightOff, 309, 48);
        }
    }

    /**
     * Flushes only the image's own rectangle, so the rest of the screen is not redrawn.
     */
    private void drawImageAt(int x, int y, Image img) {
        DrawUtils.drawImage(this.graphics, img, x, y);
        this.app.flushGraphics(x, y, img.getWidth(), img.getHeight());
    }

    /**
     * Any failure while loading leaves empty arrays, so the check below throws with message 3
     * instead of showing an empty screen.
     */
    public final void onShow() {
        if (!this.initialized) {
            try {
                if (this.mode == 3) {
                    this.teams = Server.loadAllTeams();
                    this.entries = TrainService.loadBetween(
                            this.teams, this.fromDate.getTime(), this.toDate.getTime());
                    this.dayItems = ListItem.buildDayItems(this.dates);
                    this.currentItems = this.dayItems;
                } else {
                    this.roundItems = ListItem.loadRounds(this.tournamentId);
                    this.groupItems = ListItem.loadGroups(this.tournamentId);
                    this.teams = Server.loadTeams(this.tournamentId);
                    this.entries = TrainService.loadForTournament(this.tournamentId, this.teams, this.readOnly);
                    this.currentItems = this.roundItems;
                    TrainService.resolveRounds(this.entries, this.roundItems);
                    if (this.groupItems != null) {
                        TrainService.resolveGroups(this.entries, this.groupItems);
                    }
                }
            }
            catch (Throwable e) {
                this.roundItems = new ListItem[]{};
                this.groupItems = new ListItem[]{};
                this.teams = new Server[]{};
                this.entries = new TrainService[]{};
                this.currentItems = this.roundItems;
            }
            // Outside day mode the start position is the round of the match nearest to now, found
            // by a binary search over the round list. best stays -1 when there are no entries, and
            // then no item is selected.
            if (this.mode != 3) {
                int best = -1;
                if (this.entries.length > 0) {
                    ListItem[] arr = this.currentItems;
                    long now = System.currentTimeMillis();
                    // pick the entry whose kick-off is closest to the current time
                    long dist = Math.abs(this.entries[0].getKickOffTime() * 60000L - now);
                    int closest = 0;
                    for (int i = 1; i < this.entries.length; ++i) {
                        long d = Math.abs(this.entries[i].getKickOffTime() * 60000L - now);
                        if (d < dist) {
                            dist = d;
                            closest = i;
                        }
                    }
                    ListItem target = this.entries[closest].getRound();
                    best = RecordTable.binarySearch(arr, 0, arr.length - 1, target);
                }
                this.roundIndex = best;
                this.index = this.roundIndex;
            } else if (this.mode == 3) {
                this.index = this.initialIndex;
            }
            // A failed selection is ignored so the checks below still run.
            try {
                if (this.currentItems != null && this.index != -1) {
                    this.selectItem(this.currentItems[this.index]);
                }
            }
            catch (Exception ex) {
            }
            this.initialized = true;
        }
        // The screen cannot run without items, teams and entries. An empty list of any of them
        // aborts showing.
        boolean valid = this.currentItems != null && this.teams != null && this.entries != null && this.currentItems.length != 0 && this.teams.length != 0 && this.entries.length != 0;
        if (!valid) {
            throw new IllegalStateException(Messages.getMessage(3));
        }
        // Each sprite sheet holds both arrows side by side and is split in half. A 100-pixel-wide
        // sheet gives a left image from x 0 and a right one from x 50, each 50 pixels wide. Any
        // failure here is reported with message 2.
        try {
            Image arrowsOn = DrawUtils.loadImage("fixture_flechas_on");
            this.arrowLeftOn = Image.createImage(arrowsOn, 0, 0, arrowsOn.getWidth() / 2, arrowsOn.getHeight(), Sprite.TRANS_NONE);
            this.arrowRightOn = Image.createImage(arrowsOn, arrowsOn.getWidth() / 2, 0, arrowsOn.getWidth() / 2, arrowsOn.getHeight(), Sprite.TRANS_NONE);
            Image arrowsOff = DrawUtils.loadImage("fixture_flechas_off");
            this.arrowLeftOff = Image.createImage(arrowsOff, 0, 0, arrowsOff.getWidth() / 2, arrowsOff.getHeight(), Sprite.TRANS_NONE);
            this.arrowRightOff = Image.createImage(arrowsOff, arrowsOff.getWidth() / 2, 0, arrowsOff.getWidth() / 2, arrowsOff.getHeight(), Sprite.TRANS_NONE);
            this.updateTicker();
        }
        catch (Throwable e) {
            throw new IllegalStateException(Messages.getMessage(2));
        }
    }

    /**
     * Releases the arrow images. onTap reads their sizes, so onShow must run again before taps are
     * handled.
     */
    public final void onHide() {
        this.arrowLeftOff = null;
        this.arrowLeftOn = null;
        this.arrowRightOff = null;
        this.arrowRightOn = null;
    }

    /**
     * Does nothing after onDestroy has cleared menu.
     */
    public final void onPaint() {
        if (this.menu != null) {
            synchronized (this.graphics) {
                AppScreens.drawTitleBar(this.graphics, this.title, 0, 0, 360, 540);
                this.paintAll();
            }
        }
    }

    private final void startTicker() {
        if (this.ticker != null) {
            this.ticker.start();
        }
    }

    private final void stopTicker() {
        if (this.ticker != null) {
            this.ticker.stop();
        }
    }

    /**
     * The header label is centred vertically in the band from y 38 to 83. With a 21-pixel line it
     * is drawn at 38 + (45 - 21) / 2 = 50. The font is shared, so its colour is put back
     * afterwards.
     */
    private void paintAll() {
        synchronized (this.graphics) {
            if (!this.readOnly) {
                DrawUtils.fillGradient(this.graphics, 7643233, 5732425, 2, 38, 356, 45);
                TextLayout font = AppScreens.getNormalFont();
                int savedColor = font.getTextColor();
                font.setTextColor(0xFFFFFF);
                if (this.currentItems != null && this.currentItems[this.index] != null && this.currentItems[this.index].getLabel() != null) {
                    font.drawAlignedText(this.currentItems[this.index].getLabel(), 2, 38 + (-font.getLineHeight() + 45) / 2, 356, 2);
                }
                font.setTextColor(savedColor);
            }
            int prev = this.graphics.getColor();
            this.graphics.setColor(0xFFFFFF);
            // The list area is cleared to white before the list repaints itself over it.
            this.graphics.fillRect(2, this.listY, 374, 450);
            this.graphics.setColor(prev);
            if (this.menu.getItemCount() > 0) {
                this.menu.repaint(false);
            }
            if (!this.readOnly) {
                // Arrow lighting comes from getState, so it follows the mode and the list's own
                // state bits.
                this.drawArrows(this.getState());
            }
            this.drawTicker();
        }
    }

    /**
     * Restarts list and ticker animation. In read-only mode it also schedules a refresh that runs
     * at once and then every 10 seconds, in place of the one scheduled before. timer is null after
     * onDestroy, so no task is scheduled on a cancelled Timer.
     */
    public final void onStart() {
        if (this.menu != null) {
            this.menu.startAnimation();
            this.startTicker();
        }
        if (this.timer != null) {
            if (this.refreshTask != null) {
                this.refreshTask.cancel();
            }
            this.refreshTask = new RefreshTask(this);
            this.timer.schedule(this.refreshTask, 0L, 10000L);
        }
    }

    public final void onStop() {
        if (this.menu != null) {
            this.stopTicker();
            this.menu.stopAnimation();
        }
    }

    /**
     * Builds the options menu for the current mode. The group view (25) is offered only when
     * group items exist, and each mode offers its way back or over. When config flag 66 is
     * set, the whole menu is replaced by just commands 6 and 11.
     */
    public final void layout(ContextMenuPanel contextMenu) {
        // Configuration is reloaded so a change to the reduced-menu flag takes effect on the next
        // layout.
        GameConfig.loadConfig();
        PopupMenu popup = new PopupMenu(this.app);
        popup.addItem(new MenuItem(6, null, AppScreens.getLabel(6), null));
        // Read-only offers 33 (alert settings, through submitChoice) and 34 (a screen built from
        // the list text). Day mode gets no mode-specific item.
        if (this.readOnly) {
            popup.addItem(new MenuItem(33, null, AppScreens.getLabel(33), null));
            popup.addItem(new MenuItem(34, null, AppScreens.getLabel(34), null));
        } else if (this.mode == 1) {
            popup.addItem(new MenuItem(26, null, AppScreens.getLabel(26), null));
            popup.addItem(new MenuItem(32, null, AppScreens.getLabel(32), null));
        } else if (this.mode == 0) {
            if (this.groupItems != null && this.groupItems.length > 0) {
                popup.addItem(new MenuItem(25, null, AppScreens.getLabel(25), null));
            }
            popup.addItem(new MenuItem(32, null, AppScreens.getLabel(32), null));
        } else if (this.mode == 2) {
            popup.addItem(new MenuItem(26, null, AppScreens.getLabel(26), null));
        }
        popup.addItem(new MenuItem(28, null, AppScreens.getLabel(28), null));
        popup.addItem(new MenuItem(11, null, AppScreens.getLabel(11), null));
        popup.addItem(new MenuItem(3, null, AppScreens.getLabel(3), null));
        if (GameConfig.isReducedMenu()) {
            popup = new PopupMenu(this.app);
            popup.addItem(new MenuItem(6, null, AppScreens.getLabel(6), null));
            popup.addItem(new MenuItem(11, null, AppScreens.getLabel(11), null));
        }
        // The overlay is reset before the new menus are set. The context menu may be null when
        // there are no options.
        contextMenu.reset();
        contextMenu.setMenu(popup);
        contextMenu.setLeftButton(14, AppScreens.getLabel(14));
        contextMenu.setRightButton(7, AppScreens.getLabel(7));
        contextMenu.setContextMenu(this.commands);
        contextMenu.setCallback(this);
    }

    /**
     * In pair view only the arrow that leads to the other team is lit: left at index 1, right at
     * index 0. Elsewhere both arrows are lit when there is more than one item, and the list adds
     * its own bits. For example, three rounds give 12 combined with the list's state.
     */
    public final int getState() {
        int state = 0;
        if (this.mode == 2) {
            if (this.index == 1) {
                state = 4;
            } else {
                state = 8;
            }
        } else {
            if (this.currentItems != null && this.currentItems.length > 1) {
                state |= 0xC;
            }
            if (this.menu != null) {
                state |= this.menu.getState();
            }
        }
        return state;
    }

    /**
     * Opens the match detail request with alerts and options passed in state. The alerts array is
     * checked right after the request returns, and any of its first four flags set plays the
     * alerts.
     */
    public final void onSelect(int position, ItemRow row) {
        this.selected = row.getEntry();
        this.stopTicker();
        TrainService match = this.selected;
        boolean[] alerts = new boolean[]{false, false, false, false, false};
        EventRecord[] query = new EventRecord[]{new EventRecord((byte)8, match.getMatchId())};
        Object[] state = new Object[]{this, match, alerts, this.options};
        AppScreens.request((byte)7, query, false, state, this.tournamentId);
        if (alerts[0] || alerts[1] || alerts[2] || alerts[3]) {
            this.playAlerts(alerts);
        }
    }

    /**
     * Only refills the list. It does not move index or repaint. Pair mode ignores the item and
     * uses selectedTeam, and day mode uses dates[index].
     */
    private void selectItem(ListItem listItem) {
        if (this.mode == 0) {
            this.menu.setItems(TrainService.filterByRound(this.entries, listItem));
        } else if (this.mode == 1) {
            this.menu.setItems(TrainService.filterByGroup(this.entries, listItem));
        } else if (this.mode == 2) {
            this.menu.setItems(TrainService.filterByTeam(this.entries, this.selectedTeam));
        } else if (this.mode == 3) {
            this.menu.setItems(TrainService.filterByDate(this.entries, this.dates[this.index]));
        }
    }

    /**
     * Reloads entries while keeping the selected match. In read-only mode, if the reload reports
     * changes while another screen is on top, the parent chain is unwound up to the nearest
     * FixtureScreen and that screen is pushed, so the alert plays with the fixture visible. draw
     * is cleared because this instance is not the one shown.
     */
    public final void reloadData() {
        boolean draw = true;
        boolean playAlert = false;
        boolean[] alerts = new boolean[5];
        if (this.menu != null) {
            try {
                // reloadEntries also stops the spinner in its finally block, so the spinner ends
                // even when the reload throws.
                this.app.startSpinner();
                TrainService match = this.menu.getCurrentMatch();
                // The reloaded copy of the current match replaces selected. It is null when that
                // match has gone.
                this.selected = this.reloadEntries(match, alerts);
                this.app.stopSpinner();
                if (this.readOnly && (alerts[0] || alerts[1] || alerts[2] || alerts[3])) {
                    if (!(this.app.getCurrentScreen() instanceof FixtureScreen)) {
                        draw = false;
                        // The unwinding loop starts at the top screen's parent. Each screen is
                        // stopped, hidden and destroyed in that order until a FixtureScreen or the
                        // root is reached.
                        Screen parent = this.app.getCurrentScreen();
                        Screen screen = parent.getParent();
                        while (screen != null && !(screen instanceof FixtureScreen)) {
                            screen.onStop();
                            screen.onHide();
                            screen.onDestroy();
                            screen = screen.getParent();
                        }
                        if (screen != null) {
                            this.app.replaceScreen(screen);
                        }
                    }
                    playAlert = true;
                }
            }
            catch (Exception e) {
                if (this.entries != null && this.entries.length > 0) {
                    this.selectItem(this.entries[0].getRound());
                    this.applyEntry(this.entries[0]);
                    this.onPaint();
                } else {
                    this.app.popToPrevious();
                }
            }
            // Redrawing happens before the alerts play, and errors in either are ignored.
            try {
                if (draw && this.app.getCurrentScreen() instanceof FixtureScreen) {
                    this.stopTicker();
                    this.updateTicker();
                    this.startTicker();
                    this.onPaint();
                }
                if (playAlert) {
                    this.playAlerts(alerts);
                }
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Called when the list cursor moves. Only the 44-pixel bottom strip at y 536 is rebuilt and
     * flushed.
     */
    public final void onChange(byte direction, int level) {
        this.stopTicker();
        this.updateTicker();
        this.drawTicker();
        this.app.flushGraphics(0, 536, 360, 44);
        this.startTicker();
    }

    /**
     * Without a scroller, the fixed text is centred vertically in the strip. A 20-pixel line is
     * drawn at 536 + (44 - 20) / 2 = 548.
     */
    private void drawTicker() {
        synchronized (this.graphics) {
            DrawUtils.fillGradient(this.graphics, 4079166, 0, 0, 536, 360, 44);
            if (this.ticker != null) {
                this.ticker.paint(this.graphics);
            } else {
                TextLayout font = AppScreens.getSmallFont();
                int savedColor = font.getTextColor();
                font.setTextColor(0xFFFFFF);
                font.drawString(this.tickerText, this.textX, 536 + (-font.getLineHeight() + 44) / 2);
                font.setTextColor(savedColor);
            }
        }
    }

    /**
     * Final teardown. The list is disposed and the timer cancelled and nulled, so a later onStart
     * schedules nothing.
     */
    public final void onDestroy() {
        // Leaving the read-only view cancels the shared alarms and marks the app as visible again.
        if (this.readOnly) {
            MainCanvas.cancelAlarms();
            this.app.visible = true;
        }
        if (this.menu != null) {
            this.menu.dispose();
            this.menu = null;
        }
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
        }
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.refreshTask = null;
        this.timer = null;
    }

    /**
     * Options take precedence: the first option whose command id matches is dispatched, and the
     * built-in commands below run only when none matched.
     */
    public final void onEvent(int commandId, Object commandArg) {
        boolean handled = false;
        if (this.options != null) {
            for (int i = 0; !handled && i < this.options.length; ++i) {
                if (commandId != this.options[i].commandId) continue;
                AppScreens.dispatchAction(1, this.options[i].kind, this.options[i].targetId, this.title, this.options);
                handled = true;
            }
        }
        if (!handled) {
            switch (commandId) {
                case 34: {
                    // Command 34 opens screen 13 with the list's text.
                    this.app.setScreen((byte)13, new Object[]{this.menu.getText()});
                    break;
                }
                case 33: {
                    // Command 33 cancels the current alarms and forces the timeout prompt before
                    // scheduling again.
                    MainCanvas.cancelAlarms();
                    this.submitChoice(true);
                    break;
                }
                case 32: {
                    // The pair view needs both teams of the current match.
                    if (this.menu.getCurrentMatch() == null || this.menu.getCurrentMatch().getHomeTeam() == null || this.menu.getCurrentMatch().getAwayTeam() == null) break;
                    this.savedEntry = null;
                    if (this.menu != null & this.menu.getCurrentMatch() != null) {
                        this.savedEntry = this.menu.getCurrentMatch();
                    }
                    this.mode = 2;
                    this.pair = new Server[]{this.menu.getCurrentMatch().getHomeTeam(), this.menu.getCurrentMatch().getAwayTeam()};
                    this.currentItems = new ListItem[2];
                    // Team ids are narrowed to byte here, so only their low 8 bits are kept.
                    this.currentItems[0] = new ListItem((byte)this.pair[0].getId());
                    this.currentItems[0].setLabel(this.pair[0].getDisplayName());
                    this.currentItems[1] = new ListItem((byte)this.pair[1].getId());
                    this.currentItems[1].setLabel(this.pair[1].getDisplayName());
                    this.selectedTeam = this.pair[0];
                    this.teamIndex = 0;
                    this.index = 0;
                    // Animations are stopped before the list is replaced. The saved match is
                    // then reselected so the cursor stays on the same match.
                    this.onStop();
                    this.selectItem(this.currentItems[this.index]);
                    if (this.savedEntry != null) {
                        this.applyEntry(this.savedEntry);
                    }
                    this.updateTicker();
                    this.layout(this.app.getOverlay());
                    this.paintAll();
                    this.app.flushGraphics();
                    break;
                }
                case 28: {
                    // Command 28 opens the tournament screen. Read-only and day modes use the
                    // current match's tournament, and the other modes use this screen's own id and
                    // title.
                    if (this.menu.getCurrentMatch() == null) break;
                    if (this.readOnly) {
                        AppScreens.requestAndRun((byte)5, new EventRecord[]{new EventRecord((byte)9, this.menu.getCurrentMatch().getTournamentId())}, true, new Object[]{new Short(this.menu.getCurrentMatch().getTournamentId()), GameConfig.getTournamentName(this.menu.getCurrentMatch().getTournamentId())}, false, false, true, -1);
                        break;
                    }
                    if (this.mode == 3) {
                        AppScreens.requestAndRun((byte)5, new EventRecord[]{new EventRecord((byte)9, this.menu.getCurrentMatch().getTournamentId())}, false, new Object[]{new Short(this.menu.getCurrentMatch().getTournamentId()), GameConfig.getTournamentName(this.menu.getCurrentMatch().getTournamentId())}, true, false, false, -1);
                        break;
                    }
                    AppScreens.requestAndRun((byte)5, new EventRecord[]{new EventRecord((byte)9, this.tournamentId)}, false, new Object[]{new Short(this.tournamentId), this.title}, true, false, false, -1);
                    break;
                }
                case 6: {
                    boolean keepLights = this.readOnly;
                    boolean showDialog = !this.readOnly;
                    if (this.readOnly) {
                        // Read-only refreshes everything with id 0. Otherwise the current
                        // match's tournament is used, or the tournament id when the list is empty.
                        BlockingScreen.processServerResponse(this.app, new EventRecord[]{new EventRecord((byte)6, (short)0), new EventRecord((byte)4, (short)0), new EventRecord((byte)5, (short)0), this.readOnly ? new EventRecord((byte)8, (short)0) : null}, 0, keepLights, showDialog, false, 0);
                    } else if (this.menu != null && this.menu.getItemCount() > 0) {
                        BlockingScreen.processServerResponse(this.app, new EventRecord[]{new EventRecord((byte)6, this.menu.getCurrentMatch().getTournamentId()), new EventRecord((byte)4, this.menu.getCurrentMatch().getTournamentId()), new EventRecord((byte)5, this.menu.getCurrentMatch().getTournamentId()), this.readOnly ? new EventRecord((byte)8, this.menu.getCurrentMatch().getTournamentId()) : null}, 0, keepLights, showDialog, false, this.menu.getCurrentMatch().getTournamentId());
                    } else {
                        BlockingScreen.processServerResponse(this.app, new EventRecord[]{new EventRecord((byte)6, this.tournamentId), new EventRecord((byte)4, this.tournamentId), new EventRecord((byte)5, this.tournamentId), this.readOnly ? new EventRecord((byte)8, this.tournamentId) : null}, 0, keepLights, showDialog, false, this.tournamentId);
                    }
                    // After the refresh, the list is rebuilt and the scroll position, page and
                    // cursor match are restored, so the view does not jump.
                    if (this.menu != null) {
                        int oldIndex = this.menu.getFirstVisible();
                        int oldValue = this.menu.getScrollBar().getPage();
                        TrainService currentCommand = this.menu.getCurrentMatch();
                        this.selectItem(this.currentItems[this.index]);
                        this.applyEntry(currentCommand);
                        this.menu.setFirstVisible(oldIndex);
                        this.menu.getScrollBar().setPage(oldValue);
                        this.onPaint();
                        break;
                    }
                    break;
                }
                case 26: {
                    // Returns to the round view at its remembered position.
                    this.mode = 0;
                    this.currentItems = this.roundItems;
                    this.index = this.roundIndex;
                    this.onStop();
                    this.selectItem(this.currentItems[this.index]);
                    if (this.savedEntry != null) {
                        this.applyEntry(this.savedEntry);
                    }
                    this.updateTicker();
                    this.layout(this.app.getOverlay());
                    this.paintAll();
                    this.app.flushGraphics();
                    break;
                }
                // Group view. layout offers this only when groupItems is non-empty, because
                // currentItems[index] is read right after.
                case 25: {
                    this.savedEntry = null;
                    if (this.menu != null & this.menu.getCurrentMatch() != null) {
                        this.savedEntry = this.menu.getCurrentMatch();
                    }
                    this.mode = 1;
                    this.currentItems = this.groupItems;
                    this.index = this.groupIndex;
                    this.onStop();
                    this.selectItem(this.currentItems[this.index]);
                    if (this.savedEntry != null) {
                        this.applyEntry(this.savedEntry);
                    }
                    this.updateTicker();
                    this.layout(this.app.getOverlay());
                    this.paintAll();
                    this.app.flushGraphics();
                    break;
                }
                case 3: {
                    // Command 3 shows message 159 in read-only mode and 158 otherwise.
                    AppScreens.showMessage(this.readOnly ? 159 : 158);
                    break;
                }
                default: {
                    AppScreens.handleCommand(commandId, commandArg);
                }
            }
        }
    }

    /**
     * Builds the bottom text from the current match. If there is no current match, the text
     * becomes empty (width 0, centred at x 180). Text up to 360 pixels is centred, for example 300
     * pixels wide starts at x 30.
     */
    private void updateTicker() {
        try {
            Calendar timestamp = DataStore.toCalendar(this.menu.getCurrentMatch().getKickOffTime());
            // With no current match, an exception is thrown here and the text becomes empty.
            this.tickerText = AppScreens.formatTime(timestamp, this.timeFormat) + " - " + this.menu.getCurrentMatch().getHomeTeam() + " vs " + this.menu.getCurrentMatch().getAwayTeam();
        }
        catch (Exception e) {
            this.tickerText = "";
        }
        TextLayout font = AppScreens.getSmallFont();
        this.textWidth = font.stringWidth(this.tickerText);
        if (this.textWidth <= 360) {
            this.textX = (360 - this.textWidth) / 2;
            this.ticker = null;
        } else {
            GameConfig.loadConfig();
            int tickerCycles = GameConfig.getTickerCycles();
            int tickerStep = GameConfig.getTickerStep();
            if (tickerCycles <= 0) {
                // no scrolling configured: cut the text and end it with an ellipsis
                this.textX = 0;
                this.ticker = null;
                // Characters are removed from the end one at a time until the text plus "..." fits
                // in 360 pixels. The ellipsis is then appended for good.
                this.textWidth = font.stringWidth(this.tickerText + "...");
                while (this.textWidth > 360) {
                    this.tickerText = this.tickerText.substring(0, this.tickerText.length() - 1);
                    this.textWidth = font.stringWidth(this.tickerText + "...");
                }
                this.tickerText = this.tickerText + "...";
            } else {
                this.textX = 0;
                // Wider text scrolls using the configured step and cycle count.
                this.ticker = new ScrollAnimator(this.app, 1000, tickerStep, tickerCycles);
                this.ticker.setRegion(0, 536 + (-font.getLineHeight() + 44) / 2, 360);
                this.ticker.setColor(0xFFFFFF);
                this.ticker.configure(0, 0, this.tickerText, font);
                this.ticker.setBackgroundPainter(this);
            }
        }
    }

    /**
     * Moves the cursor to the row showing the given match and recomputes the remembered round and
     * group positions from its ids. The loop does not stop at the first match, so the last
     * matching row wins.
     */
    private void applyEntry(TrainService match) {
        for (int i = 0; i < this.menu.getItemCount(); ++i) {
            Item d = this.menu.itemAt(i);
            if (!(d instanceof ItemRow) || ((ItemRow)d).getEntry().getMatchId() != match.getMatchId()) continue;
            if (this.mode == 0) {
                // The round position is recomputed only in round mode. The group position is
                // recomputed whenever the match has a group.
                this.roundIndex = this.indexOfItem(this.roundItems, match.getRound().getId());
            }
            if (match.getGroup() != null) {
                this.groupIndex = this.indexOfItem(this.groupItems, match.getGroup().getId());
            }
            if (this.mode == 0) {
                this.index = this.roundIndex;
            } else if (this.mode == 1) {
                this.index = this.groupIndex;
            } else if (this.mode == 2) {
                this.index = this.teamIndex;
            } else if (this.mode == 3) {
                this.index = this.dayIndex;
            }
            this.menu.setSelected(i);
        }
    }

    /**
     * Reloads from storage and, in read-only mode, flags what changed. flags[0] means a home goals
     * change, [1] an away goals change, [2] home and away goals both leaving the value 99, [3] both
     * a home and an away change seen, and [4] exactly one matched entry of a counted status. Scroll
     * and cursor are restored only when the list keeps the same item and visible counts. Any
     * failure surfaces as an Exception with message 4.
     */
    private TrainService reloadEntries(TrainService match, boolean[] flags) throws Exception {
        try {
            // Scroll page, first visible row, visible row count and item count are captured before
            // reloading, so the old view can be restored afterwards.
            int oldValue = this.menu.getScrollBar().getPage();
            int oldIndex = this.menu.getFirstVisible();
            int oldVisible = this.menu.getVisibleRows();
            int oldItems = this.menu.getItemCount();
            TrainService[] oldEntries = this.entries;
            if (this.mode != 3) {
                this.roundItems = ListItem.loadRounds(this.tournamentId);
                this.groupItems = ListItem.loadGroups(this.tournamentId);
                // In pair mode this is replaced again below by the rebuilt pair items.
                this.currentItems = this.mode == 0 ? this.roundItems : this.groupItems;
                this.teams = Server.loadTeams(this.tournamentId);
            }
            try {
                if (this.mode != 3) {
                    this.entries = TrainService.loadForTournament(this.tournamentId, this.teams, this.readOnly);
                    TrainService.resolveRounds(this.entries, this.roundItems);
                    if (this.groupItems != null) {
                        TrainService.resolveGroups(this.entries, this.groupItems);
                    }
                }
                if (this.mode == 2) {
                    this.currentItems = new ListItem[2];
                    this.currentItems[0] = new ListItem((byte)this.pair[0].getId());
                    this.currentItems[0].setLabel(this.pair[0].getDisplayName());
                    this.currentItems[1] = new ListItem((byte)this.pair[1].getId());
                    this.currentItems[1].setLabel(this.pair[1].getDisplayName());
                    this.index = this.teamIndex;
                    this.selectedTeam = this.pair[this.index];
                } else if (this.mode == 3) {
                    this.teams = Server.loadAllTeams();
                    this.entries = TrainService.loadBetween(
                            this.teams, this.fromDate.getTime(), this.toDate.getTime());
                    this.dayItems = ListItem.buildDayItems(this.dates);
                    this.currentItems = this.dayItems;
                }
            }
            catch (TextScreen e) {
            }
            if (this.readOnly) {
                // compare the reloaded entries with the previous ones and flag the changes
                TrainService[] old = oldEntries;
                TrainService[] reloaded = this.entries;
                short firstChangedId = -1;
                int playingCount = 0;
                // All five flags are cleared first, so the caller's array reflects only this
                // reload.
                flags[4] = false;
                flags[3] = false;
                flags[2] = false;
                flags[1] = false;
                flags[0] = false;
                // Matches are paired by id. Matches present in only one of the two lists are
                // ignored.
                for (int i = 0; i < old.length; ++i) {
                    for (int j = 0; j < reloaded.length; ++j) {
                        if (old[i].getMatchId() != reloaded[j].getMatchId()) continue;
                        // Each paired entry starts with no score change before the checks below.
                        reloaded[j].setScoreChange((byte)0);
                        if (old[i].getHomeGoals() == 99 && reloaded[j].getHomeGoals() != 99 && old[i].getAwayGoals() == 99 && reloaded[j].getAwayGoals() != 99) {
                            flags[2] = true;
                            // Per-entry score change: 1 means home goals changed, 2 away goals, 3
                            // means both or the 99 transition.
                            reloaded[j].setScoreChange((byte)3);
                        }
                        // A new home goals value of 0 never counts as a change. The same applies to
                        // away goals below.
                        if (reloaded[j].getHomeGoals() != 0 && (old[i].getHomeGoals() != reloaded[j].getHomeGoals() || old[i].getHomeExtra() != reloaded[j].getHomeExtra())) {
                            reloaded[j].setScoreChange((byte)1);
                            flags[0] = true;
                        }
                        if (reloaded[j].getAwayGoals() != 0 && (old[i].getAwayGoals() != reloaded[j].getAwayGoals() || old[i].getAwayExtra() != reloaded[j].getAwayExtra())) {
                            if (reloaded[j].getScoreChange() == 0) {
                                reloaded[j].setScoreChange((byte)2);
                            } else {
                                reloaded[j].setScoreChange((byte)3);
                            }
                            flags[1] = true;
                        }
                        // flags[3] accumulates across all entries, so the home and away changes
                        // need not be on the same match.
                        if (flags[0] && flags[1]) {
                            flags[3] = true;
                        }
                        if ((flags[0] || flags[1] || flags[2]) && firstChangedId == -1) {
                            firstChangedId = reloaded[j].getMatchId();
                        }
                        // Statuses 0, 5 and 6 are left out of the count that drives flags[4].
                        if (reloaded[j].getStatus() == 6 || reloaded[j].getStatus() == 5 || reloaded[j].getStatus() == 0) continue;
                        ++playingCount;
                    }
                }
                // For example, two matched entries with status 2 and one with status 5 give a
                // count of 2, so flags[4] stays false.
                if (playingCount == 1) {
                    flags[4] = true;
                }
            }
            TrainService next = null;
            // A null match throws here, and that surfaces as message 4.
            short targetId = match.getMatchId();
            // The reloaded copy of the same match replaces the old reference. It stays null if
            // the match is no longer present.
            for (int i = 0; i < this.entries.length && next == null; ++i) {
                if (this.entries[i].getMatchId() != targetId) continue;
                next = this.entries[i];
            }
            match = next;
            // The list is refilled at the current index before the cursor is moved to the reloaded
            // match.
            this.selectItem(this.currentItems[this.index]);
            if (match != null) {
                this.applyEntry(match);
            }
            if (oldItems == this.menu.getItemCount() && oldVisible == this.menu.getVisibleRows()) {
                this.menu.getScrollBar().setPage(oldValue);
                this.menu.setFirstVisible(oldIndex);
            }
            return match;
        }
        catch (Throwable e) {
            throw new Exception(Messages.getMessage(4));
        }
        finally {
            this.app.stopSpinner();
        }
    }

    /**
     * Position of id within items (the round or the group list). It returns 0 when the id
     * is absent.
     */
    private int indexOfItem(ListItem[] items, int id) {
        for (int i = 0; i < items.length; ++i) {
            if (items[i].getId() != id) continue;
            return i;
        }
        return 0;
    }

    /**
     * Only the editable view has arrows. The flush covers the header band at x 7, y 48.
     */
    public final void repaintArrows(int state) {
        if (!this.readOnly) {
            this.drawArrows(state);
            this.app.flushGraphics(7, 48, 356, 45);
        }
    }

    /**
     * Background painter for the scrolling text. It redraws the same strip gradient as drawTicker,
     * behind each frame.
     */
    public final void paint(Graphics gfx) {
        DrawUtils.fillGradient(gfx, 4079166, 0, 0, 536, 360, 44);
    }

    /**
     * Static access to the host canvas.
     */
    static MainCanvas getHost(FixtureScreen screen) {
        return screen.app;
    }

    /**
     * The sound chosen follows priority: both changes first, then home only, away only, and the
     * 99 transition. Vibration lasts 800 ms and turns the lights on.
     */
    private void playAlerts(boolean[] alerts) {
        if (this.vibrate) {
            Display display = Display.getDisplay(this.app.getMidlet());
            display.vibrate(800);
            // On this platform API, light 0 is set to level 100.
            DeviceControl.setLights(0, 100);
        }
        if (this.playSound) {
            if (alerts[3]) {
                DrawUtils.playMidiResource("/gol.mid");
            } else if (alerts[0]) {
                DrawUtils.playMidiResource("/gol_local.mid");
            } else if (alerts[1]) {
                DrawUtils.playMidiResource("/gol_visi.mid");
            } else if (alerts[2]) {
                DrawUtils.playMidiResource("/gol.mid");
            }
        }
    }

    /**
     * Lets input through again once a refresh is finished.
     */
    public final void finishRefresh() {
        this.app.unlockInput();
    }

    /**
     * Read-only taps all go to the list. Otherwise each arrow's hit area is its image size
     * enlarged by 100 pixels, from x -43 on the left and x 259 on the right, both from y -2.
     */
    public final void onTap(int x, int y) {
        if (this.readOnly) {
            this.menu.handleTap(x, y);
        } else if (DrawUtils.isPointInRect(x, y, -43, -2, this.arrowLeftOff.getWidth() + 100, this.arrowLeftOff.getHeight() + 100)) {
            this.onStop();
            if (this.mode == 0) {
                // Rounds wrap around. With 5 rounds, left from 0 goes to 4, and right from 4 goes
                // back to 0.
                this.roundIndex = this.roundIndex > 0 ? --this.roundIndex : this.currentItems.length - 1;
                this.index = this.roundIndex;
            } else if (this.mode == 1) {
                this.groupIndex = this.groupIndex > 0 ? --this.groupIndex : this.currentItems.length - 1;
                this.index = this.groupIndex;
            } else if (this.mode == 3) {
                // Day mode steps from index, not from dayIndex, and then copies the result back
                // into both.
                this.dayIndex = this.index > 0 ? --this.index : this.currentItems.length - 1;
                this.index = this.dayIndex;
            } else if (this.mode == 2) {
                // The pair view has only two positions and does not wrap. onStop has already
                // stopped the animations, so even an ignored tap must restart them.
                if (this.teamIndex == 0) {
                    this.onStart();
                    return;
                }
                this.teamIndex = 0;
                this.index = this.teamIndex;
                this.selectedTeam = this.pair[this.index];
            }
            // A short vibration and an arrow blink confirm the step before the list is refilled
            // and the screen redrawn.
            this.app.vibrate(5);
            this.flashImage(7, 48, this.arrowLeftOn, this.arrowLeftOff);
            this.selectItem(this.currentItems[this.index]);
            this.updateTicker();
            this.paintAll();
            this.app.flushGraphics();
            this.onStart();
        } else if (DrawUtils.isPointInRect(x, y, 259, -2, this.arrowRightOff.getWidth() + 100, this.arrowRightOff.getHeight() + 100)) {
            this.onStop();
            if (this.mode == 0) {
                this.roundIndex = this.roundIndex < this.currentItems.length - 1 ? ++this.roundIndex : 0;
                this.index = this.roundIndex;
            } else if (this.mode == 1) {
                this.groupIndex = this.groupIndex < this.currentItems.length - 1 ? ++this.groupIndex : 0;
                this.index = this.groupIndex;
            } else if (this.mode == 3) {
                this.dayIndex = this.index < this.currentItems.length - 1 ? ++this.index : 0;
                this.index = this.dayIndex;
            } else if (this.mode == 2) {
                if (this.teamIndex == 1) {
                    this.onStart();
                    return;
                }
                this.teamIndex = 1;
                this.index = this.teamIndex;
                this.selectedTeam = this.pair[this.index];
            }
            this.app.vibrate(5);
            this.flashImage(309, 48, this.arrowRightOn, this.arrowRightOff);
            this.selectItem(this.currentItems[this.index]);
            this.updateTicker();
            this.paintAll();
            this.app.flushGraphics();
            this.onStart();
        } else {
            this.menu.handleTap(x, y);
        }
    }

    /**
     * Drags and releases go straight to the list.
     */
    public final void onDrag(int x, int y, int dx, int dy) {
        this.menu.handleDrag(x, y, dx, dy);
    }

    public final void onRelease(int x, int y) {
        this.menu.handleClick(x, y);
    }

    /**
     * Asks for the timeout when none is stored or when forced, then stores it under key 12. Unless
     * alertsOff is set, alarms are scheduled with 60 while the list has no active animation and
     * with the chosen value otherwise. Sound and vibration choices apply only if a FixtureScreen
     * is on top.
     */
    public final void submitChoice(boolean force) {
        SettingsCode settings = NumberEntryScreen.loadSettings();
        if (settings.alertMinutes == 0 || force) {
            // The prompt receives the bounds 2 and 300 and starts from -1 when no timeout is
            // stored yet, together with the stored vibrate and sound choices.
            settings = BlockingScreen.promptForNumber(this.app, 2, 300, settings.alertMinutes == 0 ? -1 : settings.alertMinutes, settings.vibrate, settings.sound);
            try {
                // Errors while saving are ignored, so the chosen settings still apply to this
                // session.
                DataStore.writeString((byte)12, settings.encode());
                DataStore.close();
            }
            catch (GameException e) {
            }
        }
        if (!settings.alertsOff) {
            savedTimeout = settings.alertMinutes;
            // Without a live match the alarms run every 60. With one, they use the user's value,
            // which updateTimeout later switches between.
            timeoutSetting = !this.menu.hasLiveMatch() ? 60 : settings.alertMinutes;
            MainCanvas.scheduleAlarms(this.app, new EventRecord[]{new EventRecord((byte)6, (short)0), new EventRecord((byte)4, (short)0), new EventRecord((byte)5, (short)0), new EventRecord((byte)8, (short)0)}, timeoutSetting);
            if (this.app.getCurrentScreen() instanceof FixtureScreen) {
                this.playSound = settings.sound;
                this.vibrate = settings.vibrate;
            }
        }
    }

    /**
     * Moves the alarms between 60 and the saved value as live matches start or end, rescheduling
     * only on a change. For example, with 5 scheduled and no live match they move to 60, and once
     * a match is live they return to 5.
     */
    public final void updateTimeout() {
        int updateTo = -1;
        boolean isActive = this.menu.hasLiveMatch();
        if (!isActive && timeoutSetting != 60) {
            updateTo = 60;
        }
        if (isActive && timeoutSetting != savedTimeout) {
            updateTo = savedTimeout;
        }
        if (updateTo != -1) {
            timeoutSetting = updateTo;
            MainCanvas.cancelAlarms();
            MainCanvas.scheduleAlarms(this.app, new EventRecord[]{new EventRecord((byte)6, (short)0), new EventRecord((byte)4, (short)0), new EventRecord((byte)5, (short)0), new EventRecord((byte)8, (short)0)}, timeoutSetting);
        }
    }

    /**
     * Current alarm interval shared by all instances, or -1 when none is scheduled.
     */
    static int getTimeout() {
        return timeoutSetting;
    }

    static {
        // Both intervals start at -1, meaning nothing is scheduled.
        timeoutSetting = -1;
        savedTimeout = -1;
    }
}
