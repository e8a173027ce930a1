/*
 * Shows the stored countries in a striped, scrollable list in which each row carries the
 * ThumbnailItem it came from. Choosing a row, by a click or command 12, opens a confirmation
 * dialog that names the country. Accepting saves the choice and then goes either to the menu or
 * back home to the main menu, depending on the string stored in slot 8.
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
 * Lists the countries from GameConfig.loadCountries; choosing one asks for confirmation and then
 * saves it.
 */
public class CountryScreen extends Screen implements EventHandler, RowClickListener {

	private ItemList countryList;

	public CountryScreen(MainCanvas context) {
		super(context);
		GameConfig.loadConfig();
		// Country selection list
		countryList = new ItemList(context, graphics, 1, 38, 358, 8, 68, 2, 17);
		countryList.disableAnimation(false);
		countryList.setFocusColor(0xFFCB33);
		countryList.setLightStripe(0xFFFFFF);
		countryList.setDarkStripe(GameConfig.getDarkStripeColor());
		countryList.resetHighlight(0);
		countryList.setTextColor(0x000000);
		countryList.setListener(this);
		ScrollBar scroll = countryList.getScrollBar();
		scroll.setThumbColor(0xFC8707);
		scroll.setTrackColor(0xC7C7C7);
		ThumbnailItem[] countries = GameConfig.loadCountries();
		for(int i = 0 ; i < countries.length ; ++i) {
			// Each row keeps its ThumbnailItem as data, and confirmSelection reads it back.
			countryList.addItem(countries[i].getName(), countries[i].getIcon(), countries[i]);
		}
		countryList.setSelected(0);
	}

	public final void onDestroy() {
		// Painting, getState and input all use countryList, so none may run after this.
		countryList = null;
	}

	public final void onShow() {
	}

	public final void onHide() {}

	public final void onStart() {}

	public final void onStop() {}

	public final void onPaint() {
		// Draw context title
		AppScreens.drawTitleBar(graphics, Messages.getMessage(117), 0, 0, 360, 640 - this.app.getOverlayHeight());
		// Draw paint area
		countryList.repaint(false);
	}

	public final int getState() {
		int selectionCount = countryList.getItemCount();
		// Two or more rows give 0x13, one row gives 0x10 and an empty list gives 0.
		return (selectionCount >= 2)? 0x10 | 3 : (selectionCount == 1)? 0x10 : 0;
	}
	public final void onRowClick(int command, ListItem item) {
		confirmSelection();
	}
	public final void onEvent(int command, Object param) {
        // Command 12 confirms the focused country, and command 3 shows message 150.
        if(command == 12)
        	confirmSelection();
        else if(command == 3)
			AppScreens.showMessage(150);
	}
	public final void layout(ContextMenuPanel softKey) {
		GameConfig.loadConfig();
		// Reduced menus get command 0 on the left key instead of command 3.
		if(GameConfig.isReducedMenu())
			softKey.setLeftButton(0, AppScreens.getLabel(0));
		else
			softKey.setLeftButton(3, AppScreens.getLabel(3));
		// Command 12 is offered only when the list has a country to choose.
		if(this.countryList.getItemCount() > 0)
			softKey.setRightButton(12, AppScreens.getLabel(12));
	}
	private void confirmSelection() {
        ThumbnailItem item = (ThumbnailItem) countryList.getCurrentItem().data;
        String prompt = DrawUtils.replaceSubstring(Messages.getMessage(6), "XXX", item.getName());
        // Only a dialog result of 9 saves; any other result leaves the screen as it is.
        if (BlockingScreen.showTextDialog(this.app, prompt, 1, 9, 10) == 9) {
            item.saveSelection(this.app);
            // Slot 8 holding "1" opens the menu; otherwise the stack is cleared back to home
            // before the main menu shows.
            if(DataStore.readString((byte) 8).equals("1"))
                 AppScreens.openMenu(true);
            else
            {
                this.app.popToHome();
                AppScreens.showMainMenu();
            }
        }
	}

	public final void onTap(int x, int y) {
		countryList.handleTap(x, y);
	}
	public final void onDrag(int x, int y, int dx, int dy) {
		countryList.handleDrag(x, y, dx, dy);
	}
	public final void onRelease(int x, int y) {
		countryList.handleClick(x, y);
	}
}
