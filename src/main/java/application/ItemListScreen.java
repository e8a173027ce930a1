package application;


import unnamed.BlockingScreen;
import unnamed.ContextMenuPanel;
import unnamed.DataStore;
import unnamed.EventHandler;
import unnamed.RowClickListener;
import unnamed.ItemList;
import unnamed.ListItem;
import unnamed.MainCanvas;
import unnamed.MenuItem;
import unnamed.PopupMenu;
import unnamed.Screen;
import unnamed.ScrollBar;

/**
 * News headlines of record 3/id (kind 3) or 22/id (kind 14), 62-byte entries of article id and
 * headline. Choosing one opens the article, record 7/articleId, as a text page (kind 4).
 * args: Byte, Short page id, Short record id, String title, ItemData[] links (may be null).
 */
public class ItemListScreen extends Screen implements EventHandler, RowClickListener {
	private byte kind;
	private byte recordKind;
	private short id;
	private String title;
	private ItemData[] links;
	private PopupMenu menu = null;
	private ItemList list;

	public ItemListScreen(MainCanvas app, Object[] args, byte kind) {
		super(app);
		this.kind = kind;
		this.recordKind = (byte) (kind == 3 ? 3 : 22);
		this.id = ((Short) args[2]).shortValue();
		this.title = (String) args[3];
		this.links = (ItemData[]) args[4];
		if (this.links != null) {
			this.menu = new PopupMenu(app);
			// Links of this screen's own kind get no menu entry.
			for (int i = 0; i < this.links.length; i++)
				if (this.links[i].kind != kind)
					this.menu.addItem(new MenuItem(this.links[i].commandId, null, this.links[i].text, null));
			if (this.menu.getItemCount() == 0)
				this.menu = null;
		}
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
	}

	public final void onDestroy() {
		this.list = null;
	}

	/**
	 * Reads the headlines again on every show, so an update is shown on return. The selection is
	 * kept while it still exists. No headline at all is message 9.
	 */
	public final void onShow() {
		int selected = this.list.getSelectedIndex();
		this.list.clear();
		this.list.setWidth(358);
		byte[] data = DataStore.readRecord(this.recordKind, this.id);
		for (int pos = 0; data != null && pos + 62 <= data.length; pos += 62)
			this.list.addItem(DataStore.readString(data, pos + 2, 60), null, new Short(DataStore.readShort(data, pos)));
		if (this.list.getItemCount() == 0)
			throw new IllegalStateException(Messages.getMessage(9));
		this.list.setSelected(selected);
	}

	public final void onHide() {
	}

	public final void onStart() {
	}

	public final void onStop() {
	}

	public final void onPaint() {
		AppScreens.drawTitleBar(this.graphics, this.title, 0, 0, 360, 640 - this.app.getOverlayHeight());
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

	public final void onRowClick(int index, ListItem item) {
		short articleId = ((Short) item.data).shortValue();
		AppScreens.request((byte) 4, new EventRecord[] { new EventRecord((byte) 7, articleId) }, false,
				new Object[] { new Byte((byte) 7), new Short(articleId), item.label, this.title, this.links, new Integer(154) }, -1);
	}

	public final void onEvent(int command, Object data) {
		if (this.links != null) {
			// The first link whose commandId equals the command wins.
			for (int i = 0; i < this.links.length; i++) {
				if (command == this.links[i].commandId) {
					AppScreens.dispatchAction(1, this.links[i].kind, this.links[i].targetId, this.title, this.links);
					return;
				}
			}
		}
		switch (command) {
			case 3 :
				AppScreens.showMessage(153);
				break;
			case 6 :
				BlockingScreen.processServerResponseCode(this.app,
						new EventRecord[] { new EventRecord(this.recordKind, this.id) }, this.id);
				break;
			default :
				AppScreens.handleCommand(command, data);
		}
	}

	public final void layout(ContextMenuPanel panel) {
		GameConfig.loadConfig();
		PopupMenu popup = new PopupMenu(this.app);
		popup.addItem(new MenuItem(6, null, AppScreens.getLabel(6), null));
		popup.addItem(new MenuItem(11, null, AppScreens.getLabel(11), null));
		// Help is offered only while config flag 66 is clear.
		if (!GameConfig.isReducedMenu())
			popup.addItem(new MenuItem(3, null, AppScreens.getLabel(3), null));
		panel.setMenu(popup);
		panel.setLeftButton(14, AppScreens.getLabel(14));
		panel.setRightButton(7, AppScreens.getLabel(7));
		panel.setContextMenu(this.menu);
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
