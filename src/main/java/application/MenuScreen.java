/*
 * Lists languages to choose from, asks for confirmation on a row, saves the choice and syncs with
 * the server. On a successful sync it reloads the message texts and returns to the home screen.
 * Taps, drags and releases are passed on to the list, which calls onRowClick.
 */
package application;

import unnamed.BlockingScreen;
import unnamed.ContextMenuPanel;
import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.EventHandler;
import unnamed.RowClickListener;
import unnamed.ItemList;
import unnamed.ListItem;
import unnamed.MainCanvas;
import unnamed.Screen;
import unnamed.ScrollBar;

/**
 * Lists the stored languages for choosing, leaving out the one whose id equals stored value 6.
 */
public final class MenuScreen extends Screen implements EventHandler, RowClickListener {
	private ItemList list;

	public MenuScreen(MainCanvas app) {
		super(app);
		GameConfig.loadConfig();
		this.list = new ItemList(app, this.graphics, 1, 38, 358, 8, 68, 2, 17);
		this.list.disableAnimation(false);
		this.list.setFocusColor(16763699);
		this.list.setLightStripe(16777215);
		this.list.setDarkStripe(GameConfig.getDarkStripeColor());
		this.list.resetHighlight(0);
		this.list.setTextColor(0);
		this.list.setListener(this);
		ScrollBar sb = this.list.getScrollBar();
		sb.setThumbColor(16549639);
		sb.setTrackColor(13092807);
		ListEntry languages[] = GameConfig.loadLanguages();
		// Stored value 6 must hold a decimal number; otherwise parseInt throws and the screen is
		// not built.
		int currentLanguageId = Integer.parseInt(DataStore.readString((byte) 6));
		for (int i = 0; i < languages.length; ++i)
			if (languages[i].getId() != currentLanguageId)
				this.list.addItem(languages[i].getName(), null, languages[i]);
		this.list.setSelected(0);
	}

	public final void onDestroy() {
		this.list = null;
	}

	public final void onShow() {
	}

	public final void onHide() {
	}

	public final void onStart() {
	}

	public final void onStop() {
	}

	public final void onPaint() {
		AppScreens.drawTitleBar(this.graphics, Messages.getMessage(119), 0, 0, 360,
				640 - this.app.getOverlayHeight());

		this.list.repaint(false);
	}

	public final int getState() {
		int i = this.list.getItemCount();
		if (i >= 2)
			return 19;
		else if (i == 1)
			return 16;
		else
			return 0;
	}

	public final void onRowClick(int id, ListItem item) {
		// Reads the list's current row rather than the item argument.
		ListEntry entry = (ListEntry) this.list.getCurrentItem().data;
		if (BlockingScreen.showTextDialog(
				this.app,
				DrawUtils.replaceSubstring(Messages.getMessage(6), "XXX",
						entry.getName()), 1, 9, 10) == 9) {
			// Only answer 9 chooses the language. The choice is saved before the server sync, so it
			// stays whatever the sync returns.
			entry.select();
			DataStore.save();

			int result;
			// Sends six event records in one request. Only result 0 reloads the message cache,
			// resets the soft-key overlay and returns to home, so the new texts show up. Any other
			// result keeps this screen open, with the choice already saved.
			if ((result = BlockingScreen.processServerResponseCode(this.app,
					new EventRecord[] {
							new EventRecord((byte) 17, (short) 1),
							new EventRecord((byte) 14, (short) 0),
							new EventRecord((byte) 16, (short) 1),
							new EventRecord((byte) 18, (short) 1),
							new EventRecord((byte) 19, (short) 1),
							new EventRecord((byte) 7, (short) 0) },
					-1)) == 0) {
				Messages.loadCache();
				this.app.getOverlay().reset();
				this.app.popToHome();
			}
		}
	}

	/**
	 * Event 3 shows message 152 and 7 returns to the previous screen; other codes are ignored.
	 */
	public final void onEvent(int id, Object data) {
		if (id == 3) {
			AppScreens.showMessage(152);
		} else if (id == 7) {
			this.app.popToPrevious();
		} 
	}

	public final void layout(ContextMenuPanel menu) {
		menu.setLeftButton(3, AppScreens.getLabel(3));
		menu.setRightButton(7, AppScreens.getLabel(7));
	}

	public final void onTap(int x, int y) {
		this.list.handleTap(x, y);
	}

	public final void onDrag(int x, int y, int dx, int dy) {
		this.list.handleDrag(x, y, dx, dy);
	}

	public final void onRelease(int x, int y) {
		this.list.handleClick(x, y);
  }
}
