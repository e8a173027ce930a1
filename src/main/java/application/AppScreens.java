/*
 * Central static hub: it ties the app's MainCanvas to screen creation, the startup flow, menu
 * commands, shared fonts, drawing helpers and date and time formatting. setCanvas must run before
 * any method that uses canvas, midlet or graphics, and initFonts must run before the font getters
 * or drawTitleBar. requestAndRun carries most navigation: it checks whether the required event
 * records are stored, fetches them through BlockingScreen when they are not, and then asks the
 * canvas to open the screen of the given kind. startApp chooses between first-run setup, the menu
 * and the main menu from strings kept in DataStore.
 */
package application;

import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BlockingScreen;
import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.GameException;
import unnamed.ImageDialog;
import unnamed.MainCanvas;
import unnamed.MenuEntry;
import unnamed.MessageBoxScreen;
import unnamed.Screen;
import unnamed.TextLayout;
import unnamed.TextPainter;
import unnamed.UpdateScreen;

public final class AppScreens {

	/**
	 * Shared by every method here; null until setCanvas runs.
	 */
	private static MainCanvas canvas;
	private static Midlet midlet;
	private static Graphics graphics;
	private static TextLayout smallFont;
	private static TextLayout normalFont;
	private static TextLayout boldFont;

	/**
	 * Two pairs of RGB colours, each a lighter shade followed by a darker one.
	 */
	public static final int[][] colorPairs = {
			{ 0xffffff, 0xebebeb },
			{ 0xdfdfdf, 0xcecece }
	};

	/**
	 * Stays null until loadHomeEntries first succeeds.
	 */
	private static EventData[] homeEntries = null;

	/**
	 * Must be called before any method that uses canvas, midlet or graphics.
	 */
	public static void setCanvas(MainCanvas canvas) {
		AppScreens.canvas = canvas;
		AppScreens.midlet = canvas.getMidlet();
		AppScreens.graphics = canvas.getGraphics();
	}

	public static String getAppName() {
		return midlet.getAppProperty("MIDlet-Name");
	}

	public static String getAppVersion() {
		return midlet.getAppProperty("MIDlet-Version");
	}

	/**
	 * Builds a new screen for a kind byte and passes args through unchecked. Kinds 3 and 14 both
	 * give ItemListScreen, which also receives the kind. Kinds 8 and 9 both give TextInputScreen
	 * without args. Any other value throws IllegalArgumentException.
	 */
	public static Screen createScreen(byte kind, Object[] args) {
		Screen screen;
		switch (kind) {
			case 1 : screen = new MainScreen(canvas); break;
			case 2 : screen = new CountryScreen(canvas); break;
			case 3 :
			case 14: screen = new ItemListScreen(canvas, args, kind); break;
			case 4 : screen = new MessageScreen(canvas, args); break;
			case 5 : screen = new ItemBrowser(canvas, args); break;
			case 6 : screen = new FixtureScreen(canvas, args); break;
			case 7 : screen = new MatchScreen(canvas, args); break;
			case 8 : screen = new TextInputScreen(canvas); break;
			case 9 : screen = new TextInputScreen(canvas); break;
			case 10: screen = new MenuScreen(canvas); break;
			case 11: screen = new CalendarScreen(canvas, null); break;
			case 12: screen = new EquipmentScreen(canvas, args); break;
			case 13: screen = new ContactPickerScreen(canvas, args); break;
			case 100: screen = new UpdateScreen(canvas, args); break;
			case 101: screen = new MessageBoxScreen(canvas, args); break;
			case 102: screen = new ImageDialog(canvas, args); break;
			case 104: screen = new NumberEntryScreen(canvas, args); break;
			default: throw new IllegalArgumentException();
		}
		return screen;
	}

	/**
	 * Starting from the home screen, it picks a path from stored strings. If key 0 holds "0", it
	 * runs first-time setup as kind 2. Otherwise, if key 8 holds "1", it opens the menu, and in
	 * any other case it shows the main menu.
	 */
	public static void startApp() {
		canvas.popToHome();
		if (DataStore.readString((byte) 0).equals("0")) {
			// forceRequest is true, so the six setup records are fetched even when they are
			// already stored.
			boolean success = requestAndRun((byte) 2,
					new EventRecord[] {
							new EventRecord((byte) 17, (short) 1),
							new EventRecord((byte) 14, (short) 0, true, false),
							new EventRecord((byte) 16, (short) 1),
							new EventRecord((byte) 18, (short) 1),
							new EventRecord((byte) 19, (short) 1),
							new EventRecord((byte) 7, (short) 0, true, false)
					}, true, (Object[]) null, true, false, false, -1);
			// If setup fails or is abandoned, the app exits rather than continuing without its
			// data.
			if (!success) {
				canvas.exit();
			}
		} else if (DataStore.readString((byte) 8).equals("1")) {
			openMenu(false);
		} else {
			showMainMenu();
		}
	}

	/**
	 * returnCode 0 means success. It starts at 0, so when data is already ready the config and tip
	 * step runs directly.
	 */
	public static void showMainMenu() {
		int returnCode = 0;
		if (!GameConfig.isDataReady()) {
			EventRecord[] records = {
					new EventRecord((byte) 17, (short) 1),
					new EventRecord((byte) 14, (short) 0, true, false),
					new EventRecord((byte) 16, (short) 1),
					new EventRecord((byte) 18, (short) 1),
					new EventRecord((byte) 19, (short) 1),
					new EventRecord((byte) 7, (short) 0, true, false)
			};

			// If required records are missing, they are fetched; after a successful fetch,
			// messages and the overlay are reloaded and the stack is popped to home. If all
			// records are present, only an update is run.
			if (!areRecordsSatisfied(records)) {
				returnCode = BlockingScreen.processServerResponseCode(canvas, records, -1);
				if (returnCode == 0) {
					Messages.loadCache();
					canvas.getOverlay().reset();
					canvas.popToHome();
				}
			} else {
				returnCode = BlockingScreen.runUpdate(canvas);
			}
		}

		if (returnCode == 0) {
			GameConfig.loadConfig();
			// Tip 10 is shown only when config flag 2 is set, and showTip also skips it once it
			// has been marked as seen.
			if (GameConfig.getTipFlag(2) == 1) {
				showTip((byte) 10, false);
			}
		}
	}

	/**
	 * A second field of 0 opens screen 8. Any other value stores "0" under key 5 for action 1 and
	 * "1" otherwise, then shows the main menu.
	 */
	public static void openMenu(boolean closeCurrent) {
		GameConfig.loadConfig();
		short menuAction = GameConfig.getSecondField();
		if (menuAction == 0) {
			canvas.setScreen((byte) 8, null);
		} else {
			if (closeCurrent) {
				canvas.popToHome();
			}
			// A failed save is ignored, and the main menu is still shown.
			try {
				DataStore.writeString((byte) 5, String.valueOf(menuAction == 1 ? 0 : 1));
				DataStore.save();
			} catch (GameException ex) {
			}
			showMainMenu();
		}
	}

	/**
	 * The three painters draw on g; until this runs, the getters below return null.
	 */
	public static void initFonts(Graphics g) {
		smallFont = new TextPainter(g, Font.SIZE_SMALL);
		normalFont = new TextPainter(g, Font.SIZE_MEDIUM);
		boldFont = new TextPainter(g, Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	}

	public static TextLayout getSmallFont() {
		return smallFont;
	}

	public static TextLayout getNormalFont() {
		return normalFont;
	}

	public static TextLayout getBoldFont() {
		return boldFont;
	}

	/**
	 * Returns false for unknown commands so the caller can handle them itself.
	 */
	public static boolean handleCommand(int command, Object param) {
		boolean handled = true;
		switch (command) {
			case 1 : canvas.getMidlet().notifyDestroyed(); break;
			// Opens message screen 4 with these fixed params: byte 0, short -3, the title from
			// message 24, the info page, and integer -1.
			case 2 : canvas.setScreen((byte) 4, new Object[]
			{
					new Byte((byte) 0),
					new Short((short) -3),
					Messages.getMessage(24),
					GameConfig.buildInfoPage(),
					new Integer(-1)
			});
			break;
			case 6 : BlockingScreen.runUpdate(canvas); break;
			case 7 : canvas.popToPrevious(); break;
			case 8 : restartApp(true, true); break;
			case 11: canvas.popToHome(); break;
			case 15: canvas.setScreen((byte) 9, null); break;
			case 19: {
				GameConfig.loadConfig();
				// Both flags are read before any dialog opens. Passing alwaysShow true shows tips
				// 10 and 11 even if they were seen before.
				boolean showSecondTip = GameConfig.getTipFlag(2) == 1;
				boolean showThirdTip = GameConfig.getTipFlag(3) == 1;
				if (showSecondTip) {
					showTip((byte) 10, true);
				}
				if (showThirdTip) {
					showTip((byte) 11, true);
				}
				break;
			}
			case 20: canvas.setScreen((byte) 10, null); break;
			case 27: canvas.setScreen((byte) 11, null); break;
			default: handled = false; break;
		}
		return handled;
	}

	/**
	 * yesResult starts at 9, so skipping the dialog acts as a confirmation. With showConfirm, the
	 * dialog's result must equal 9 to proceed.
	 */
	public static void restartApp(boolean showConfirm, boolean resetState) {
		int yesResult = 9;
		if (showConfirm) {
			yesResult = BlockingScreen.showTextDialog(canvas,
					Messages.getMessage(8), 1, 9, 10);
		}
		if (yesResult == 9) {
			// The tick stamp is zeroed, and the store is closed. With resetState, "0" is written
			// under key 0 so that startApp runs first-time setup again.
			MainCanvas.setTickStamp(0L);
			canvas.startSpinner();
			try {
				DataStore.close();
				if (resetState) {
					DataStore.writeString((byte) 0, "0");
					DataStore.save();
				}
			} catch (Throwable ignored) {
				// Errors are only logged; the spinner is still stopped and startApp still runs.
				MainCanvas.logLine(ignored);
			}
			canvas.stopSpinner();
			startApp();
		}
	}

	/**
	 * Maps label ids to message ids. Id 0, id 23 and unknown ids give "". Ids 24 to 26 are not in
	 * message order: 24 gives 122, 25 gives 124 and 26 gives 123.
	 */
	public static String getLabel(int labelId) {
		switch (labelId) {
			case 0 : return "";
			case 1 : return Messages.getMessage(43);
			case 2 : return Messages.getMessage(44);
			case 3 : return Messages.getMessage(45);
			case 4 : return Messages.getMessage(46);
			case 5 : return Messages.getMessage(47);
			case 6 : return Messages.getMessage(48);
			case 7 : return Messages.getMessage(49);
			case 8 : return Messages.getMessage(50);
			case 9 : return Messages.getMessage(51);
			case 10: return Messages.getMessage(52);
			case 11: return Messages.getMessage(53);
			case 12: return Messages.getMessage(54);
			case 13: return Messages.getMessage(55);
			case 14: return Messages.getMessage(25);
			case 15: return Messages.getMessage(104);
			case 16: return Messages.getMessage(109);
			case 17: return Messages.getMessage(110);
			case 18: return Messages.getMessage(111);
			case 19: return Messages.getMessage(112);
			case 20: return Messages.getMessage(118);
			case 21: return Messages.getMessage(120);
			case 22: return Messages.getMessage(121);
			case 24: return Messages.getMessage(122);
			case 25: return Messages.getMessage(124);
			case 26: return Messages.getMessage(123);
			case 27: return Messages.getMessage(125);
			case 28: return Messages.getMessage(127);
			case 29: return Messages.getMessage(128);
			case 30: return Messages.getMessage(129);
			case 31: return Messages.getMessage(130);
			case 32: return Messages.getMessage(160);
			case 33: return Messages.getMessage(161);
			case 34: return Messages.getMessage(164);
			default: return "";
		}
	}

	/**
	 * Paints white over the 360-pixel-wide area above the overlay, for example 640 minus an
	 * 80-pixel overlay gives 560 rows. Any exception, such as graphics being null before
	 * setCanvas, is swallowed.
	 */
	public static void clearBackground() {
		try {
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, 360, 640 - canvas.getOverlayHeight());
		} catch (Throwable ignored) {
		}
	}

	public static void loadHomeEntries() {
		try {
			// On failure homeEntries keeps its previous value, which is null before the first
			// successful load.
			homeEntries = GameConfig.parseItems(DataStore.loadRecord((byte) 2, (short) 1));
		} catch (Exception ignored) {
		}
	}

	/**
	 * May return null if no load has succeeded yet.
	 */
	public static EventData[] getHomeEntries() {
		return homeEntries;
	}

	/**
	 * Draws a 36-pixel gradient bar across sw at the top and fills the rest of sh white. The
	 * shared normal font's graphics and colour are swapped to g and white, then restored so other
	 * users keep theirs.
	 */
	public static void drawTitleBar(Graphics g, String title, int sx, int sy, int sw, int sh) {
		int origColor = g.getColor();
		Graphics origGraphics = normalFont.getGraphics();
		int prevTextColor = normalFont.getTextColor();

		DrawUtils.fillGradient(g, 0x538645, 0x104711, 0, 0, sw, 36);
		normalFont.setGraphics(g);
		normalFont.setTextColor(0xffffff);

		// A title that fits the 338 pixels left by 11-pixel margins is drawn across sw in
		// alignment mode 2. A longer title starts at x 11. The vertical offset is (36 - line
		// height) / 2, so a 20-pixel line sits at y 8.
		if (normalFont.stringWidth(title) <= 360 - 11 - 11) {
			normalFont.drawAlignedText(title, 0, 0 + (36 - normalFont.getLineHeight()) / 2, sw, 2);
		} else {
			normalFont.drawString(title, 11, 0 + (36 - normalFont.getLineHeight()) / 2);
		}

		normalFont.setTextColor(prevTextColor);
		normalFont.setGraphics(origGraphics);
		g.setColor(0xffffff);
		g.fillRect(0, 36, sw, sh - 36);
		g.setColor(origColor);
	}

	/**
	 * Like drawTitleBar but with no text, and its width is fixed at 360 instead of sw.
	 */
	public static void drawHeaderBackground(Graphics g, int sx, int sy, int sw, int sh) {
		int origColor = g.getColor();
		DrawUtils.fillGradient(g, 0x538645, 0x104711, 0, 0, 360, 36);
		g.setColor(0xffffff);
		g.fillRect(0, 36, 360, sh - 36);
		g.setColor(origColor);
	}

	/**
	 * Adds zeros in front until the string is width characters long: 7 with width 2 gives "07".
	 * Longer values are left unchanged, and a minus sign counts toward the width, so -5 with width
	 * 2 stays "-5".
	 */
	private static String padNumber(int value, int width) {
		String result = String.valueOf(value);
		for (int pad = width - result.length(); pad > 0; pad--) {
			result = "0" + result;
		}
		return result;
	}

	/**
	 * Format 2 puts the month first, and every other format puts the day first. Day 5, month 3,
	 * year 123 gives "03/05/0123" with format 2 and "05/03/0123" otherwise.
	 */
	public static String formatDate(int day, int month, int year, int format) {
		String result;
		switch (format) {
			case 1 : result = padNumber(day, 2) + "/" + padNumber(month, 2) + "/" + padNumber(year, 4); break;
			case 2 : result = padNumber(month, 2) + "/" + padNumber(day, 2) + "/" + padNumber(year, 4); break;
			default: result = padNumber(day, 2) + "/" + padNumber(month, 2) + "/" + padNumber(year, 4); break;
		}
		return result;
	}

	public static String formatCalendarDate(Calendar cal, int format) {
		// Calendar.MONTH counts from zero, so 1 is added.
		return formatDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), format);
	}

	/**
	 * Format 2 gives a 12-hour clock. Calendar.HOUR is 0 at midnight and noon, so it becomes 12:
	 * minute 7 past midnight gives "12:07 AM". All other formats give a 24-hour "HH:mm".
	 */
	public static String formatTime(Calendar cal, int format) {
		String result;
		switch (format) {
			case 1 : result = padNumber(cal.get(Calendar.HOUR_OF_DAY), 2) + ":" + padNumber(cal.get(Calendar.MINUTE), 2); break;
			case 2 : {
				int hour = cal.get(Calendar.HOUR);
				if (hour <= 0) {
					hour = 12;
				}
				result = padNumber(hour, 2) + ":" + padNumber(cal.get(Calendar.MINUTE), 2) + " " + (cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
				break;
			}
			default: result = padNumber(cal.get(Calendar.HOUR_OF_DAY), 2) + ":" + padNumber(cal.get(Calendar.MINUTE), 2); break;
		}
		return result;
	}

	/**
	 * First pops popCount screens. Kind 3 fetches record (3, id), kind 5 fetches record (9, id),
	 * and kind 6 fetches three records; each then opens its screen. Kinds 5 and 6 also reload when
	 * the canvas is visible. For any other kind, only the pop happens.
	 */
	public static void dispatchAction(int popCount, byte kind, short id, String name, ItemData[] items) {
		canvas.popScreens(popCount);
		Object[] params;
		switch (kind) {
			case 3: {
				params = new Object[] {
						new Byte((byte) 0),
						new Short((short) 0),
						new Short(id),
						name,
						items
				};
				requestAndRun(kind, new EventRecord[] { new EventRecord((byte) 3, id) },
						false, params, false, true, false, -1);
				break;
			}
			case 5: {
				requestAndRun(kind, new EventRecord[] { new EventRecord((byte) 9, id) },
						false, new Object[] {
								new Short(id), name, items
						}, false, true, true, -1);
				return;
			}
			case 6: {
				// The trailing null entry is skipped by both areRecordsSatisfied and buildQuery.
				requestAndRun(kind, new EventRecord[] {
						new EventRecord((byte) 6, id),
						new EventRecord((byte) 4, id),
						new EventRecord((byte) 5, id), null
				}, false, new Object[] {
						new Short(id), name, items
				}, false, true, true, -1);
				return;
			}
		}
	}

	/**
	 * A server call runs when forceRequest is set or a required record is missing, and its
	 * response decides what follows. The forceReload path fetches too, but its result is
	 * discarded, so response keeps its initial value. Returns true only if the screen was opened.
	 */
	public static boolean requestAndRun(byte kind, EventRecord[] records, boolean forceRequest,
			Object[] params, boolean showProgress, boolean allowRetry, boolean forceReload, int timeoutMs) {
		boolean success = false;
		MenuEntry response = new MenuEntry(0, "");

		if (forceRequest || !areRecordsSatisfied(records)) {
			response = BlockingScreen.processServerResponse(canvas, records, 0,
					showProgress, allowRetry, false, timeoutMs);
		} else if (canvas.visible && forceReload) {
			BlockingScreen.processServerResponse(canvas, records, 0,
					showProgress, allowRetry, true, timeoutMs);
		}

		if (response.resultCode == 0 && !response.focused) {
			// The second check catches a fetch that succeeded without storing every required
			// record; that case shows message 9 and returns false.
			if (!areRecordsSatisfied(records)) {
				BlockingScreen.showTextDialog(canvas, Messages.getMessage(9), 1, 0, 4);
			} else {
				// Kind 2 finishes first-time setup: saves the current language, reloads messages
				// and config, and may show the key 9 image once.
				if (kind == 2) {
					GameConfig.saveCurrentLanguage();
					Messages.loadCache();
					canvas.getOverlay().reset();
					GameConfig.loadConfig();
					if (GameConfig.getTipFlag(1) == 1) {
						showTip((byte) 9, false);
					}
				}
				success = canvas.setScreen(kind, params);
			}
		}
		return success;
	}

	/**
	 * Same as requestAndRun with no progress display, retry allowed and no forced reload.
	 */
	public static boolean request(byte kind, EventRecord[] records, boolean forceRequest,
			Object[] params, int timeoutMs) {
		return requestAndRun(kind, records, forceRequest, params, false, true, false, timeoutMs);
	}

	// kind, forceRequest and timeoutMs are not used: this always opens screen 12.
	public static boolean requestDirect(byte kind, EventRecord[] records, boolean forceRequest,
			Object[] params, int timeoutMs) {
		int screenKind = 12;
		boolean success = false;
		MenuEntry response = new MenuEntry(0, "");

		// The server is contacted only when a required record is missing; there is no forced or
		// reload path here.
		if (!areRecordsSatisfied(records)) {
			response = BlockingScreen.processServerResponse(canvas, records, 0,
					false, true, false, -1);
		}

		if (response.resultCode == 0 && !response.focused) {
			if (screenKind == 2) {
				GameConfig.saveCurrentLanguage();
				Messages.loadCache();
				canvas.getOverlay().reset();
				GameConfig.loadConfig();
				if (GameConfig.getTipFlag(1) == 1) {
					showTip((byte) 9, false);
				}
			}
			success = canvas.setScreen((byte) screenKind, params);
		}
		return success;
	}

	public static void showTipOnce(byte configKey) {
		showTip(configKey, false);
	}

	/**
	 * A stored "0" under configKey means the tip has not been seen yet. Keys 9, 10 and 11 select
	 * tip image 1, 2 or 3, any other key leaves -1, and a null image shows nothing. Unless
	 * alwaysShow is set, the key is then set to "1" so the tip appears only once; all exceptions
	 * are swallowed.
	 */
	private static void showTip(byte configKey, boolean alwaysShow) {
		try {
			boolean shouldShow = DataStore.readString(configKey).equals("0") || alwaysShow;
			if (shouldShow) {
				GameConfig.loadConfig();
				short imageNumber = -1;
				if (configKey == 9) {
					imageNumber = GameConfig.getTipImageId(1);
				} else if (configKey == 10) {
					imageNumber = GameConfig.getTipImageId(2);
				} else if (configKey == 11) {
					imageNumber = GameConfig.getTipImageId(3);
				}

				Image image = GameConfig.loadImage((byte) 14, imageNumber);
				if (image != null) {
					BlockingScreen.showImageDialog(canvas, image, 0, 17, "");
				}

				if (!alwaysShow) {
					DataStore.writeString(configKey, "1");
					DataStore.save();
				}
			}
		} catch (Exception ignored) {
		}
	}

	public static void showMessage(int messageId) {
		BlockingScreen.showTextDialog(canvas, Messages.getMessage(messageId), 1, 0, 4);
	}

	/**
	 * Only records with required set are checked; a null array or null entries count as
	 * satisfied, and the check stops at the first miss.
	 */
	public static boolean areRecordsSatisfied(EventRecord[] records) {
		boolean allSatisfied = true;
		if (records != null) {
			for (int i = 0; i < records.length && allSatisfied; i++) {
				if (records[i] != null && records[i].required) {
					allSatisfied = DataStore.isSatisfied(records[i].kind, records[i].id);
				}
			}
		}
		return allSatisfied;
	}

	/**
	 * Only requested records are listed, each followed by a comma: kinds 3 and 4 with id 7 give
	 * "&k=3,4,&i=7,7,". A null array gives "".
	 */
	public static String buildQuery(EventRecord[] records, String kindParam, String idParam) {
		String result = "";
		try {
			if (records != null) {
				String kinds = kindParam + "=";
				String ids = idParam + "=";
				for (int i = 0; i < records.length; i++) {
					if (records[i] != null && records[i].requested) {
						kinds = kinds + records[i].kind + ",";
						ids = ids + records[i].id + ",";
					}
				}
				// An array with no requested entries still yields "&k=&i=" when the params are "k"
				// and "i".
				result = "&" + kinds + "&" + ids;
			}
		} catch (Exception ignored) {
		}
		return result;
	}

}
