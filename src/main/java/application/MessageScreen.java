/*
 * Shows one titled text in a scrolling rich-text panel, with a title that either scrolls as a
 * ticker or is cut to fit with an ellipsis. The constructor reads kind, id, title, label and
 * optional items from args. onShow loads the body from DataStore for any id other than -2 and -3,
 * parses an optional link action from it and lays it out. layout picks the soft keys by id and
 * attaches the item menu. onEvent routes a command to the matching item, the link action, help or
 * the shared handler, in that order.
 */
package application;

import javax.microedition.lcdui.Graphics;

import unnamed.BlockingScreen;
import unnamed.ContextMenuPanel;
import unnamed.DataStore;
import unnamed.EventHandler;
import unnamed.ItemList;
import unnamed.MainCanvas;
import unnamed.LinkAction;
import unnamed.MenuItem;
import unnamed.PopupMenu;
import unnamed.RichTextPanel;
import unnamed.Screen;
import unnamed.ScrollAnimator;
import unnamed.Painter;
import unnamed.TextLayout;
import unnamed.TextScreen;

public class MessageScreen extends Screen implements EventHandler, Painter {

	private RichTextPanel textBox;
	private byte kind;
	private short id;
	private String title, text;
	private int helpMessageId;
	private String label;
	private ScrollAnimator titleScroller;
	private LinkAction linkHandler;
	private boolean returnToList = false;
	private PopupMenu menu;
	private ItemData[] items;

	public MessageScreen(MainCanvas context, Object[] args) {
		super(context);
		// Text area height below the 40-pixel title strip, less a 5-pixel margin; with a 60-pixel
		// overlay it is 640 - 100 - 5 = 535.
		int boxHeight = (640 - (app.getOverlayHeight() + 40)) - 5;
		textBox = new RichTextPanel(app, 1, 40, 357, boxHeight, 357);
		textBox.scrollToEnd(1);
		textBox.scrollToStart(1);
		textBox.setRenderer(context, graphics);
		textBox.setColors(0xC7C7C7, 0xFC8707, 0xFFFFFF);
		// Initialise message label and check if text must scroll
		if(args != null) {
			// args are kind, id, title and label, then either helpMessageId alone or items followed
			// by helpMessageId. Any other length leaves items null and helpMessageId 0.
			kind = ((Byte)args[0]).byteValue();
			id = ((Short)args[1]).shortValue();
			title = (String)args[2];
			label = (String)args[3];
			if (args.length == 5) {
				items = null;
				helpMessageId = ((Integer) args[4]).intValue();
			}
			if (args.length == 6) {
				items = (ItemData[]) args[4];
				helpMessageId = ((Integer) args[5]).intValue();
			}
			// The label is the body for ids -2 and -3; onShow replaces it for all other ids.
			text = label;
			TextLayout font = AppScreens.getNormalFont();
			// Title text starts at x = 11, which leaves 349 pixels for it.
			int maxWidth = 360 - 11;
			if(font.stringWidth(title) <= maxWidth)
				titleScroller = null;
			else {
                GameConfig.loadConfig(); int pauseTicks = GameConfig.getTitleTickerCycles(), stepInterval = GameConfig.getTitleTickerStep();
                // A positive pause count turns on the ticker; zero or less trims characters until
                // the title plus "..." fits in 349 pixels.
                if(pauseTicks > 0) {
					titleScroller = new ScrollAnimator(app, 500, stepInterval, pauseTicks);
					// Centres the ticker text vertically in the 36-pixel header.
					titleScroller.setRegion(11, 0 + (36 - font.getLineHeight()) / 2, maxWidth);
					titleScroller.setColor(0xFFFFFF);
					titleScroller.configure(0, 0, title, font);
					// The ticker calls back paint(Graphics) to redraw the header behind its text.
					titleScroller.setBackgroundPainter(this);
				} else {
					while(font.stringWidth(title + "...") > maxWidth)
						title = title.substring(0, title.length() - 1);
					title = title + "...";
				}
			}
		}
		// Runs after items is set from args; with no items there is no context menu.
		buildItems();
		// Find the enclosing fixture screen
		try {
			// Looks up the parent chain for the nearest FixtureScreen. Its readOnly flag decides
			// what reloadData does; any failure leaves it false.
			Screen returnTo = app.getCurrentScreen();
			while(returnTo != null && !(returnTo instanceof FixtureScreen)) {
				returnTo = returnTo.getParent();
			}
			if(returnTo != null && returnTo instanceof FixtureScreen)
				returnToList = ((FixtureScreen)returnTo).readOnly;
		}
		catch(Exception e) {}
	}
	private void buildItems() {
        if(items != null) {
			menu = new PopupMenu(app);
			// Items of kind 3 get no menu entry, and each entry's command is the item's commandId.
			// An empty result leaves no menu.
			for(int i = 0 ; i < items.length ; ++i)
				if (items[i].kind != 3)
					menu.addItem(new MenuItem(items[i].commandId, null, items[i].text, null));
			if(menu.getItemCount() == 0)
				menu = null;
		} else {
			menu = null;
		}
	}

	public final void onDestroy() { text = null; }
	public final void onShow() {
		try {
			// Keeps the TextScreen handler below reachable
			if (false)
				throw (TextScreen) null;
			// Ids -2 and -3 keep the label as their text instead of reading a record.
			if ((id != -2) && (id != -3)) {
				// Record bytes are decoded with the platform's default charset.
				text = new String(DataStore.loadRecord(kind, id));
			}
			linkHandler = ItemList.parseAction(text);
			showText(text);
		}
		catch(TextScreen e) {
			// A TextScreen thrown while loading or parsing shows message 1 instead of the text.
			showText(Messages.getMessage(1));
		}
		catch(Throwable e) {
			// Any other failure shows message 2 instead of the text.
			showText(Messages.getMessage(2));
		}
	}

	public final void onHide() {}
	public final void layout(ContextMenuPanel softKey) {
		if(id == -2) {
			GameConfig.loadConfig();
			// If tip flag 2 or 3 is 1, commands 19 and 11 go behind a menu button; otherwise
			// command 11 goes straight onto the left key.
			boolean tipsEnabled = ((GameConfig.getTipFlag(2) == 1) || (GameConfig.getTipFlag(3) == 1));
			if(tipsEnabled) {
				PopupMenu popup = new PopupMenu(app);
				popup.addItem(new MenuItem(19, null, AppScreens.getLabel(19), null));
				popup.addItem(new MenuItem(11, null, AppScreens.getLabel(11), null));
				softKey.setMenu(popup);
				softKey.setLeftButton(14, AppScreens.getLabel(14));
			} else {
				softKey.setLeftButton(11, AppScreens.getLabel(11));
			}
			softKey.setRightButton(7, AppScreens.getLabel(7));
        } else if(id == -3) {
			// Id -3 gets only command 7 on the right key.
			softKey.setRightButton(7, AppScreens.getLabel(7));
        } else {
			GameConfig.loadConfig();
			PopupMenu popup = new PopupMenu(app);
			popup.addItem(new MenuItem(11, null, AppScreens.getLabel(11), null));
			// Reduced menus leave out command 3, which onEvent uses to show helpMessageId.
			if(!GameConfig.isReducedMenu()) {
				popup.addItem(new MenuItem(3, null, AppScreens.getLabel(3), null));
			}
			softKey.setMenu(popup);
			softKey.setLeftButton(14, AppScreens.getLabel(14));
			softKey.setRightButton(7, AppScreens.getLabel(7));
			// The link action adds its own entries after the standard ones.
			if(linkHandler != null)
				linkHandler.populateMenu(softKey);
		}
		// Runs for every id, so the item menu, or null, is set whichever branch ran.
		softKey.setContextMenu(menu);
	}
	private void showText(String str) {
		textBox.layout(str);
	}

	public final void onPaint() {
		// Saves the clip so that the title drawing cannot narrow the area textBox repaints in.
		int previousX = graphics.getClipX(), previousY = graphics.getClipY();
		int previousWidth = graphics.getClipWidth(), previousHeight = graphics.getClipHeight();
		// A running ticker draws the title text itself, so only the bare header is drawn under it.
		if(titleScroller == null || titleScroller.isStopped()) {
			graphics.setClip(0, 0, 360, 640 - this.app.getOverlayHeight());
			AppScreens.drawTitleBar(graphics, title, 0, 0, 360, 640 - this.app.getOverlayHeight());
		} else {
			// Only the header background; the scrolling title draws itself
			graphics.setClip(0, 0, 360, 36);
			AppScreens.drawHeaderBackground(graphics, 0, 0, 360, 36);
		}
		graphics.setClip(previousX, previousY, previousWidth, previousHeight);
		// Redraw text box
		textBox.repaint();
	}
	public final void onStart() {
		if(titleScroller != null)
			titleScroller.start();
	}
	public final void onStop() {
		if(titleScroller != null)
			titleScroller.reset();
	}
	public final int getState() { return textBox.getScrollState(); }
	public final void paint(Graphics g) {
		int previousX = g.getClipX(), previousY = g.getClipY();
		int previousWidth = g.getClipWidth(), previousHeight = g.getClipHeight();
		g.setClip(0, 0, 360, 36);
		AppScreens.drawHeaderBackground(g, 0, 0, 360, 36);
		g.setClip(previousX, previousY, previousWidth, previousHeight);
	}
	public final void onEvent(int command, Object param) {
		boolean proceed = false;
		int i = 0;
		if (items != null) {
			// Only the first item whose commandId equals the command is dispatched.
			while ((!proceed) && (i < items.length)) {
	            if (command == items[i].commandId) {
	                AppScreens.dispatchAction(2, items[i].kind, items[i].targetId, label, items);
	                proceed = true;
	            }
	            ++i;
	        }
		}
		// The link action is checked before command 3, so if it accepts 3 the help message is not
		// shown.
		if (!proceed) {
			if(linkHandler != null && linkHandler.acceptsCommand(command)) {
				// When confirm is set, the action runs only if the dialog returns 9.
				proceed = (!linkHandler.confirm ||
						(BlockingScreen.showTextDialog(app, linkHandler.confirmText, 1, 9, 10) == 9));
				if(proceed) {
					linkHandler.execute(app);
				}
			} else if(command == 3) {
				AppScreens.showMessage(helpMessageId);
			} else {
				AppScreens.handleCommand(command, param);
			}
		}
	}

	public final void reloadData() {
		// Under a read-only FixtureScreen the parent's reload runs; otherwise the text is reloaded
		// and painted again in place.
		if(returnToList)
			super.reloadData();
		else {
			onShow();
			onPaint();
		}
	}
	public final void onTap(int x, int y) {}
	public final void onDrag(int x, int y, int dx, int dy) {
		textBox.onDrag(x, y, dx, dy);
	}
	public final void onRelease(int x, int y) {
		textBox.onPointerReleased(x, y);
	}
}
