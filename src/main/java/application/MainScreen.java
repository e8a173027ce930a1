/*
 * Runs the home screen: a background, a banner strip that can open a link when tapped, a title
 * line, a countdown and a scrolling list of home entries that can nest into groups. Root rows come
 * from a stored record of entry ids looked up in the home entries. Choosing a group swaps the list
 * in place, pushing the parent id and selected row on navStack and the group label on labelStack;
 * the back and home events unwind them. Choosing any other entry builds event records and
 * arguments and hands them to AppScreens.requestAndRun. onShow loads the images and the list
 * animation that refreshView and onResume run, and onHide drops them again.
 */
package application;

import java.util.Calendar;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.BlockingScreen;
import unnamed.ContextMenuPanel;
import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.EventHandler;
import unnamed.RowClickListener;
import unnamed.ImageScroller;
import unnamed.ListItem;
import unnamed.MainCanvas;
import unnamed.MenuItem;
import unnamed.PopupMenu;
import unnamed.Screen;
import unnamed.TextLayout;

public class MainScreen extends Screen implements EventHandler, RowClickListener {
  private ScrollList menu;
  /**
   * Id of the group the list shows, 0 for the root list; layout picks the soft-key set from it.
   */
  private short currentMenu;
  /**
   * Holds one short[]{parent menu id, selected row} per opened group, so each back event can
   * reopen the level above.
   */
  private Stack navStack = new Stack();
  private Image background = null;
  private TextLayout font;
  private ImageScroller bannerScroller;
  /**
   * Root list as consecutive 2-byte entry ids, read two bytes at a time by reloadMenu; it stays
   * null if the first load fails.
   */
  private byte[] data;
  /**
   * Title path with the root caption at the bottom and one label per opened group; the top label
   * is the title drawn at x 22, y 132.
   */
  private Stack labelStack = new Stack();
  /**
   * Days until a group's countdown time. Only values above 0 are drawn, so -1 and 0 both hide the
   * countdown.
   */
  private long daysLeft;
  private int animationMode;
  private int animationSteps;
  private int animationDelay;
  /**
   * Entry animation for the list, chosen in onShow from the configured mode; refreshView and
   * onResume run it and navigation undoes it first, so onShow must have run before those paths.
   */
  private BaseTask listAnimation = null;
  /**
   * Set by onShow, so the first onStart after showing starts the banner with a 3000 ms delay
   * instead of none.
   */
  private boolean started;

  /**
   * Loads the root list once at construction, while images and font are loaded only in onShow.
   */
  public MainScreen(MainCanvas app) {
    super(app);
    GameConfig.loadConfig();
    this.menu = new ScrollList(this, this.app, this.graphics, 52, 184, 308, 46, 7);
    this.menu.setListener(this);
    this.menu.setFocusColor(16763699);
    this.menu.setTextColor(16777215);
    this.menu.setDarkStripe(GameConfig.getDarkStripeColor());
    this.menu.resetHighlight(0);
    this.menu.setLightStripe(16777215);
    this.menu.setPaddingLeft(8);
    this.menu.setStep(1);
    this.menu.getScrollBar().setThumbColor(16627733);
    loadData();
    reloadMenu();
    adjustMenuScroll();
  }

  public final void onDestroy() {
  }

  public final void onShow() {
    this.font = AppScreens.getSmallFont();
    GameConfig.loadConfig();
    this.background = GameConfig.loadImageOrDefault((byte) 14, GameConfig.getBackgroundImageId(), "fondo_nokia_goal");
    this.bannerScroller = new ImageScroller(this.app, GameConfig.loadImage((byte) 14, GameConfig.getBannerImageId()), 9, 518, 54);
    this.bannerScroller.prepareStrip();
    // app.menuReloadPending asks for pages and menu to be reloaded once. Clearing it lets later
    // shows reuse what was loaded.
    if (this.app.menuReloadPending) {
      AppScreens.loadHomeEntries();
      loadData();
      reloadMenu();
      // Hides the countdown until a group with a positive target is opened again.
      this.daysLeft = -1L;
      this.app.menuReloadPending = false;
    }
    GameConfig.loadConfig();
    this.animationMode = GameConfig.getHomeAnimationMode();
    this.animationSteps = GameConfig.getHomeAnimationSteps();
    this.animationDelay = GameConfig.getHomeAnimationDelay();
    
    // Mode 1 picks ButtonAction and mode 2 UrlAction; any other value, 0 included, uses
    // ShowAction, all with the configured step count and delay.
    switch(this.animationMode){
    case 1:
      this.listAnimation = new ButtonAction(this, this.animationSteps, this.animationDelay);
      break;
    case 2:
      this.listAnimation = new UrlAction(this, this.animationSteps, this.animationDelay);
      break;
    default:
      this.listAnimation = new ShowAction(this, this.animationSteps, this.animationDelay);
    }
    this.started = true;
  }

  /**
   * Drops the banner, font and background; onShow reloads them before the screen is painted again.
   */
  public final void onHide() {
    if (this.bannerScroller != null) this.bannerScroller.release();
    this.bannerScroller = null;
    this.font = null;
    this.background = null;
  }

  public final void onStart() {
    if (this.bannerScroller != null)
    {
      if (this.started)
      {
        this.bannerScroller.start(3000L, 3000L, 10L);
        this.started = false;
      } else {
        this.bannerScroller.start(0L, 3000L, 10L);
      }
    }this.menu.startMarquee();
  }

  public final void onStop() {
    if (this.bannerScroller != null) this.bannerScroller.stop();
    this.menu.stopMarquee();
  }

  public final void onPaint() {
    paintAll(true, true);
  }

  /**
   * Paints back to front: background, caption for stored version 0, title, countdown, overlay,
   * banner, then list. refreshView passes false for both flags so it can draw or slide the title
   * itself and let the list animation run afterwards.
   */
  public final void paintAll(boolean paintList, boolean drawTitle)
  {
	  DrawUtils.drawImage(this.graphics, this.background, 0, 0);

	    if (GameConfig.getStoredVersion() == 0)
	    {
	      drawText(Messages.getMessage(0), 90, 0, 260);}
	    String caption;
	    if ((this.menu.getItemCount() > 0) && (drawTitle)){
	      caption = getCurrentLabel();
	      drawText(caption, 22, 132, 318);
	    }
	    if (this.daysLeft > 0L)
	    {
	      // Exactly one day uses message 162; more days put the number into message 163 at XXX, so
	      // 5 days turns XXX into 5.
	      caption = this.daysLeft == 1L ? Messages.getMessage(162) : DrawUtils.replaceSubstring(Messages.getMessage(163), "XXX", String.valueOf(this.daysLeft));

	      caption = this.font.wrapText(caption, 85);
	      // wrapped lines are separated by '|'
	      Vector text = new Vector();
	      // Splits the wrapped text at each '|': for a|b, cur 0 and nextPos 1 add a, then indexOf
	      // returns -1, the loop ends and b is added after it.
	      int cur = 0;int nextPos = caption.indexOf(124);
	      for (; cur <= nextPos; nextPos = caption.indexOf(124, cur)) {
	        text.addElement(caption.substring(cur, nextPos));
	        cur = nextPos + 1;
	      }
	      text.addElement(caption.substring(cur));

	      // Centres the lines in an 83 px band starting at y 25: three lines of 20 px start at 25
	      // + (83 - 60) / 2 = 36.
	      int linesy = 25 + (83 - text.size() * this.font.getLineHeight()) / 2;
	      for (int i = 0; i < text.size(); i++) {
	        DrawUtils.drawClippedText(this.graphics, text.elementAt(i).toString(), this.font, 16698676, 2, linesy + i * this.font.getLineHeight(), 85, this.font.getLineHeight(), 2);
	      }

	    }

	    this.app.getOverlay().paint(this);

	    if (this.bannerScroller != null)
	      this.bannerScroller.paintFrame();
	    if ((paintList) && (this.menu != null) && (this.menu.getItemCount() > 0))
	      this.menu.repaint(false);
  }

  /**
   * At the root the popup has six items, plus item 15 when stored version and second field are
   * both 0; a reduced menu replaces the whole popup with four items, dropping 15 too. Inside a
   * group the popup has items 6, 11 and 3, and the right key sends 7, which onEvent treats as
   * back.
   */
  public final void layout(ContextMenuPanel panel)
  {
    if (this.currentMenu == 0) {
      GameConfig.loadConfig();
      PopupMenu menu = new PopupMenu(this.app);

      menu.addItem(new MenuItem(6, null, AppScreens.getLabel(6), null));
      menu.addItem(new MenuItem(8, null, AppScreens.getLabel(8), null));
      menu.addItem(new MenuItem(20, null, AppScreens.getLabel(20), null));
      menu.addItem(new MenuItem(27, null, AppScreens.getLabel(27), null));
      menu.addItem(new MenuItem(2, null, AppScreens.getLabel(2), null));
      menu.addItem(new MenuItem(3, null, AppScreens.getLabel(3), null));

      if ((GameConfig.getStoredVersion() == 0) && (GameConfig.getSecondField() == 0))
        menu.addItem(new MenuItem(15, null, AppScreens.getLabel(15), null));
      if (GameConfig.isReducedMenu()) {
        menu = new PopupMenu(this.app);
        menu.addItem(new MenuItem(6, null, AppScreens.getLabel(6), null));
        menu.addItem(new MenuItem(8, null, AppScreens.getLabel(8), null));

        menu.addItem(new MenuItem(2, null, AppScreens.getLabel(2), null));
        menu.addItem(new MenuItem(3, null, AppScreens.getLabel(3), null));
      }
      panel.reset();
      panel.setMenu(menu);
      panel.setLeftButton(14, AppScreens.getLabel(14));
      panel.setRightButton(1, AppScreens.getLabel(1));
    } else {
      PopupMenu menu = new PopupMenu(this.app);
      menu.addItem(new MenuItem(6, null, AppScreens.getLabel(6), null));
      menu.addItem(new MenuItem(11, null, AppScreens.getLabel(11), null));
      menu.addItem(new MenuItem(3, null, AppScreens.getLabel(3), null));

      panel.reset();
      panel.setMenu(menu);
      panel.setLeftButton(14, AppScreens.getLabel(14));
      panel.setRightButton(7, AppScreens.getLabel(7));
    }
  }

  public final int getState() {
    return 19;
  }

  private void drawText(String text, int x, int y, int width) {
    int oldColor = this.font.getTextColor();
    this.font.setTextColor(16698676);
    this.font.drawAlignedText(text, x, y, width, 1);
    this.font.setTextColor(oldColor);
  }

  private String getCurrentLabel() {
    if (!this.labelStack.empty()) return this.labelStack.peek().toString();
    return "";
  }

  // both the argument and the current time are counted in minutes
  private void computeDaysLeft(long targetMinutes) {
    // Counts calendar days by comparing day-of-year numbers, so a target a few minutes after
    // midnight tomorrow gives 1. A past target gives 0, which hides the countdown.
    long now = System.currentTimeMillis() / 60000L;
    if (targetMinutes < now) {
      this.daysLeft = 0L;
      return;
    }
    Calendar cal1 = DataStore.toCalendar(now);
    int day1 = cal1.get(Calendar.DAY_OF_MONTH);
    int month1 = cal1.get(Calendar.MONTH) + 1;
    int year1 = cal1.get(Calendar.YEAR);
    Calendar cal2 = DataStore.toCalendar(targetMinutes);
    int day2 = cal2.get(Calendar.DAY_OF_MONTH);
    int month2 = cal2.get(Calendar.MONTH) + 1;
    int year2 = cal2.get(Calendar.YEAR);

    if (year2 == year1) {
      this.daysLeft = (DataStore.dayOfYear(day2, month2, year2) - DataStore.dayOfYear(day1, month1, year1));
      return;
    }

    // Across years: the rest of the first year, every whole year between, then the day number in
    // the target year. Today at day 364 of a 365-day year and a target at day 10 of the next year
    // give 1 + 10 = 11.
    this.daysLeft = (DataStore.daysInYear(year1) - DataStore.dayOfYear(day1, month1, year1));
    for (int i = year1 + 1; i < year2; i++) {
      this.daysLeft += DataStore.daysInYear(i);
    }
    this.daysLeft += DataStore.dayOfYear(day2, month2, year2);
  }

  private void adjustMenuScroll() {
    if (this.menu.getItemCount() < this.menu.getVisibleRows())
      this.menu.getItemCount();
  }

  /**
   * Any failure is swallowed and data keeps its previous value; with data still null, reloadMenu
   * ends with an empty list.
   */
  private void loadData()
  {
    try
    {
      this.data = DataStore.loadRecord((byte) 1, (short) 1);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Rebuilds the root list and resets the title path to message 5 alone. If a read or lookup
   * throws, the loop stops and the list keeps the rows added so far.
   */
  private void reloadMenu()
  {
    try
    {
      this.currentMenu = 0;
      this.menu.clear();
      this.menu.setWidth(308);
      this.labelStack.removeAllElements();
      this.labelStack.push(Messages.getMessage(5));

      for (int i = 0; i < this.data.length; i += 2) {
        short id = DataStore.readShort(this.data, i);
        EventData item = GameConfig.findById(AppScreens.getHomeEntries(), id);
        this.menu.addItem(item.label, null, item);
        // Highlighted entries get the title colour instead of the list's text colour.
        if (item.highlighted) this.menu.getItem(this.menu.getItemCount() - 1).textColor = 16698676;
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Picks an action from the entry type. Only the default branch changes this screen; the other
   * branches just fill in screenKind, records and args for the call at the end.
   */
  public final void onRowClick(int eventCode, ListItem selectedItem) {
    EventData entry = (EventData)selectedItem.data;

    int screenKind = -1;
    EventRecord[] records = null;
    Object[] args = null;
    boolean replace = false;
    boolean resetTimer = false;
    boolean fullscreen = false;
    boolean checkNetwork = true;

    // Types 69, 70, 77 and 78 open another screen through requestAndRun. Any other type
    // is a group that opens here as a submenu.
    switch (entry.type) {
    case 69:
      screenKind = 5;
      fullscreen = true;

      records = new EventRecord[] { new EventRecord((byte) 9, entry.targetId) };

      args = new Object[] { new Short(entry.targetId), getCurrentLabel(), getSiblingLinks() };

      break;
    case 70:
      screenKind = 6;
      fullscreen = entry.targetId != 0;
      // Target 0 clears the tick stamp, replaces the current screen and skips the network check.
      if (entry.targetId == 0) {
        MainCanvas.setTickStamp(0L);
        resetTimer = true;
        replace = true;
        checkNetwork = false;
      }

      // The fourth record, type 8, is built only for target 0; otherwise that slot holds null.
      records = new EventRecord[] { new EventRecord((byte) 6, entry.targetId), new EventRecord((byte) 4, entry.targetId), new EventRecord((byte) 5, entry.targetId), entry.targetId == 0 ? new EventRecord((byte) 8, entry.targetId, true, false) : null };

      args = new Object[] { new Short(entry.targetId), entry.targetId == 0 ? entry.label : getCurrentLabel(), getSiblingLinks() };

      break;
    case 77:
    case 78:
      int recordType;
      // Type 78 opens screen kind 3 with record type 3, type 77 screen kind 14 with record type
      // 22.
      if (entry.type == 78) {
        screenKind = 3;
        recordType = 3;
      } else {
        screenKind = 14;
        recordType = 22;
      }
      fullscreen = true;
      records = new EventRecord[] { new EventRecord((byte)recordType, entry.targetId) };
      if (entry.targetId == 0) {
        replace = true;
        checkNetwork = false;
      }
      // Target 0 or above 250 passes the entry's own label as title. Others pass the current
      // path label.
      args = new Object[] { new Byte(entry.type), new Short(entry.id), new Short(entry.targetId), entry.targetId == 0 || entry.targetId > 250 ? entry.label : getCurrentLabel(), getSiblingLinks() };

      break;
    default:
      this.listAnimation.undo();

      // Saved before the list is replaced, so back can reselect the row that opened the group.
      int idx = (short)this.menu.getSelectedIndex();
      // slideTitleOut runs before the push, so the old title slides out and refreshView then slides
      // the new one in.
      if (openSubMenu(entry.id, 0)) {
        slideTitleOut(20);

        // Back reopens parentId as the parent menu id, where 0 is the root, and restores idx as its
        // selection.
        this.navStack.push(new short[] { entry.parentId, (short)idx });

        this.labelStack.push(entry.label);

        // Only entries with a positive target set the countdown; otherwise daysLeft keeps its
        // current value.
        if (entry.targetId > 0) computeDaysLeft(entry.countdownTime);
        refreshView();
      } else {
        // When the group is empty or fails to load, the list stays as it was and message 9 is
        // shown instead.
        BlockingScreen.showTextDialog(this.app, Messages.getMessage(9), 1, 0, 4);
      }

      this.menu.startMarquee();
    }

    // Tip flag 3 equal to 1 first shows the tip of setting 11. On success the new current screen is
    // cast to FixtureScreen without a check.
    if ((screenKind == 6) && (entry.targetId == 0))
    {
      GameConfig.loadConfig();
      if (GameConfig.getTipFlag(3) == 1) {
        AppScreens.showTipOnce((byte) 11);
      }
      if (AppScreens.requestAndRun((byte)screenKind, records, replace, args, resetTimer, checkNetwork, fullscreen, -1)) {
        ((FixtureScreen)this.app.getCurrentScreen()).submitChoice(false);
        return;
      }
    }
    else if (screenKind != -1) {
      AppScreens.requestAndRun((byte)screenKind, records, replace, args, resetTimer, checkNetwork, fullscreen, -1);
    }
  }

  /**
   * Returns true only when a non-root group had at least one entry. The root case reloads the list
   * but returns false, and an exception gives false unless success was already set.
   */
  private boolean openSubMenu(short id, int selection)
  {
    boolean success = false;
    try {
      if (id == 0) {
        reloadMenu();
        this.menu.setSelected(selection);
      } else {
        EventData[] items = GameConfig.filterByGroup(AppScreens.getHomeEntries(), id);
        if ((items != null) && (items.length > 0)) {
          this.currentMenu = id;
          this.menu.clear();
          this.menu.setWidth(308);
          for (int i = 0; i < items.length; i++) {
            this.menu.addItem(items[i].label, null, items[i]);
            if (items[i].highlighted) this.menu.getItem(this.menu.getItemCount() - 1).textColor = 16698676;
          }
          success = true;
          this.menu.setSelected(selection);
        }
      }
    } catch (Exception e) {
    }
    return success;
  }

  /**
   * Event 3 opens screen 4 with the help text, 1 asks with message 126 and exits on answer 9, 7
   * goes back one level and 11 returns to the root; other codes go to AppScreens.handleCommand.
   */
  public final void onEvent(int type, Object data) {
    switch (type)
    {
    case 3:
      this.app.setScreen((byte) 4, new Object[] { new Byte((byte) 0), new Short((short) -2), Messages.getMessage(23), GameConfig.loadHelpText(), new Integer(-1) });
      break;
    case 1:
      if (BlockingScreen.showTextDialog(this.app, Messages.getMessage(126), 1, 9, 10) == 9) this.app.getMidlet().notifyDestroyed();
      break;
    case 7:
      this.menu.stopMarquee();
      this.listAnimation.undo();

      if (this.navStack.size() > 0) {
        slideTitleOut(20);

        short[] parentState = (short[])this.navStack.pop();
        openSubMenu(parentState[0], parentState[1]);
        // Going back to the root needs no pop, because reloadMenu has already reset labelStack to
        // the root caption alone.
        if (this.currentMenu != 0) this.labelStack.pop();
        this.daysLeft = -1L;
        refreshView();
      }
      this.menu.startMarquee();
      break;
    case 11:
      this.menu.stopMarquee();
      this.listAnimation.undo();
      slideTitleOut(20);
      openSubMenu((short)0, 0);
      this.daysLeft = -1L;
      refreshView();
      this.menu.startMarquee();
      break;
    default:
      AppScreens.handleCommand(type, data);
    }
  }

  /**
   * Redraws after the list changes: soft keys, then the full screen without title or list, a
   * flush, then the title, and last the list animation.
   */
  private void refreshView()
  {
    layout(this.app.getOverlay());
    adjustMenuScroll();
    paintAll(false, false);
    this.app.flushGraphics();

    // With the title animation on, the title slides in from x=360 to its right-aligned spot.
    // Otherwise it is drawn in place.
    if (DataStore.isTitleAnimationOn())
    {
      animateText(20, 360, 340 - this.font.stringWidth(getCurrentLabel()));
    }
    else {
      drawText(getCurrentLabel(), 22, 132, 318);
    }

    this.listAnimation.run();
  }

  private void slideTitleOut(int frames) {
    animateText(20, 340 - this.font.stringWidth(getCurrentLabel()), 360);
  }

  /**
   * Draws 12 frames with f = 512, 1024, up to 1 << 20, each at start + diff * f / fpow, so the
   * label moves further each frame and lands exactly on end. With start 360 and end 200 the first
   * frame stays at 360 and the last is at 200. Each frame first restores the background strip, and
   * the whole loop holds the graphics lock.
   */
  private void animateText(int frames, int start, int end) {
    String text = getCurrentLabel();

    int diff = end - start;

    Image bg = this.background;
    synchronized (this.graphics) {
      int oldclipx = this.graphics.getClipX();
      int oldclipy = this.graphics.getClipY();
      int oldclipw = this.graphics.getClipWidth();
      int oldcliph = this.graphics.getClipHeight();

      // Clipping to the title strip keeps the sliding text out of the rest of the screen.
      this.graphics.setClip(22, 132, 318, this.font.getLineHeight());

      int fpow = 1 << frames;
      for (int f = 512; f <= fpow; f <<= 1) {
        int tx = start + (diff * f / fpow);

        DrawUtils.drawImageRegion(this.graphics, bg, 22, 132, 318, this.font.getLineHeight(), 22, 132);

        int oldColor = this.font.getTextColor();
        this.font.setTextColor(16698676);
        this.font.drawString(text, tx, 132);
        this.font.setTextColor(oldColor);

        this.app.flushGraphics(22, 132, 318, this.font.getLineHeight());
        MainCanvas.sleepMillis(20L);
      }
      this.graphics.setClip(oldclipx, oldclipy, oldclipw, oldcliph);
    }
  }

  /**
   * Runs the list animation again when the app resumes.
   */
  public final void onResume() {
    GameConfig.loadConfig();
    this.listAnimation.run();
  }

  /**
   * Collects the screen-opening entries of the list, with commandId set to list position + 1000.
   * Priority 77 entries are left out. Returns null, not an empty array, when none match.
   */
  private ItemData[] getSiblingLinks()
  {
    ItemData[] items = null;
    Vector v = new Vector();

    EventData[] entries = getMenuItems();
    if (entries != null) {
      for (int i = 0; i < entries.length; i++) {
        int type = -1;
        switch (entries[i].type)
        {
        case 70:
          type = 6; break;
        case 69:
          type = 5; break;
        case 77:
          break;
        case 78:
          type = 3; break;
        case 71:
        case 72:
        case 73:
        case 74:
        case 75:
        case 76:
        default:
        }
        if (type != -1) {
          ItemData item = new ItemData();
          item.commandId = (i + 1000);
          item.kind = (byte)type;
          item.targetId = entries[i].targetId;
          item.text = entries[i].label;
          v.addElement(item);
        }
      }
    }
    if (v.size() > 0) {
      items = new ItemData[v.size()];
      v.copyInto(items);
    }
    return items;
  }

  /**
   * Copies the data object of each list row in order, or returns null for an empty list;
   * getSiblingLinks relies on each index matching the row position.
   */
  private EventData[] getMenuItems()
  {
    EventData[] cfgs = null;
    int count = this.menu.getItemCount();
    int i = 0; int j = 0;
    if (count > 0) {
      cfgs = new EventData[count];
      while (i < count) {
        ListItem item = this.menu.getItem(i++);
        cfgs[(j++)] = ((EventData)item.data);
      }
    }
    return cfgs;
  }

  /**
   * A tap inside the banner's drawn rectangle vibrates and, when a banner URL is set, opens it
   * with the stored user string as u and the banner image id as b. All other taps go to the list.
   */
  public final void onTap(int x, int y)
  {
    if ((this.bannerScroller != null) && (x >= this.bannerScroller.getDrawX()) && (y >= this.bannerScroller.getDrawY()) && (x < this.bannerScroller.getDrawX() + this.bannerScroller.getImageWidth()) && (y < this.bannerScroller.getDrawY() + this.bannerScroller.getStripHeight()))
    {
      GameConfig.loadConfig();
      short code = GameConfig.getBannerImageId();
      String url = GameConfig.getBannerUrl();
      String user = DataStore.readString((byte) 1);
      this.app.vibrate(5);
      if ((url != null) && (url.length() > 0))
        this.app.openUrl(new StringBuffer().append(url).append("?u=").append(user).append("&b=").append(code).toString());
    }
    else {
      this.menu.handleTap(x, y);
    }
  }

  public final void onDrag(int x, int y, int dx, int dy) {
    this.menu.handleDrag(x, y, dx, dy);
  }

  public final void onRelease(int x, int y) {
    this.menu.handleClick(x, y);
  }

  /**
   * Let other classes of the package reach a screen's background and list.
   */
  static Image getBackground(MainScreen screen)
  {
    return screen.background;
  }

  static ScrollList getMenu(MainScreen screen) {
    return screen.menu;
  }
}
