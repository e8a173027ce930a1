/*
 * Shows a four-week calendar grid, from the week before the current one to two weeks after it, and
 * marks the days that have stored events. The constructor fixes the 28-day range, the day labels,
 * today's cell and the month title. onShow scans the type-6 records and fills hasEvent and
 * eventDays, and painting and tapping read those arrays. Tapping a marked day moves the selector
 * and opens screen 6 with the range and the event-day list. eventDays is built only in onShow, so
 * that must run before a tap.
 */
package application;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.ContextMenuPanel;
import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.MainCanvas;
import unnamed.Screen;
import unnamed.TextLayout;

public final class CalendarScreen extends Screen {

	private Date rangeStart = new Date();
	private Date rangeEnd = new Date();
	private long startMinutes, endMinutes;
	/**
	 * Four rows of seven days, where index = row * 7 + column; hasEvent and dayLabels use the same
	 * indexing.
	 */
	private Date [] days = new Date[4 * 7];
	private Date [] eventDays;
	private boolean [] hasEvent = new boolean[days.length];
	private String [] dayLabels = new String[days.length];
	private int todayIndex = 0, eventIndex = 0, selectedDay = 0, cursorIndex = 0;
	private long todayTime;
	private Date weekStart;
	private String monthTitle;
	private int monthNameBase = 138, weekdayNameBase = 131;
	private TextLayout font = AppScreens.getNormalFont();
	private Image selectorImage, calendarImage;

	public CalendarScreen(MainCanvas context, Object[] args) {
		super(context);
		wipeTransition = false;
		// Initialise calendar range and labels
        todayTime = ((new Date().getTime() / 86400000L) * 86400000L);
		todayTime -= DataStore.timeOffset;
		Date today;
		(today = new Date()).setTime(todayTime);
		DataStore.calendar.setTime(today);
		todayTime = DataStore.calendar.getTime().getTime();
		weekStart = new Date();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this steps back to the Sunday on or before
		// today; for a Wednesday that is 4 - 1 = 3 days.
		weekStart.setTime(todayTime - (DataStore.calendar.get(Calendar.DAY_OF_WEEK) - 1) * 86400000L);
		rangeStart = new Date();
		rangeStart.setTime(weekStart.getTime() - (7 * 86400000L));
		rangeEnd = new Date();
		// weekStart plus 21 days less 1000 ms is the last second of the 28th day counted from
		// rangeStart, which lies 7 days before weekStart.
		rangeEnd.setTime(weekStart.getTime() + (20 * 86400000L) + 86400000L - 1000);
		// i counts days relative to weekStart, so index 0 is rangeStart and index 27 is the last
		// day; today lands at index 7 + DAY_OF_WEEK - 1, in the second row.
		for(int i = -7 ; i < 21 ; ++i) {
			days[i + 7] = new Date();
			days[i + 7].setTime(weekStart.getTime() + (i * 86400000L));
			DataStore.calendar.setTime(days[i + 7]);
			dayLabels[i + 7] = String.valueOf(DataStore.calendar.get(Calendar.DAY_OF_MONTH));
			// Date.equals compares milliseconds, and both values come from the same todayTime
			// arithmetic, so exactly one cell matches.
			if(days[i + 7].equals(today)) {
				todayIndex = i + 7;
				todayTime = days[i + 7].getTime();
			}
		}
		selectedDay = todayIndex;
		// See if current month crosses month-year boundary
		DataStore.calendar.setTime(rangeStart);
		int currMonth = DataStore.calendar.get(Calendar.MONTH);
		String title = Messages.getMessage(monthNameBase + currMonth);
		DataStore.calendar.setTime(rangeEnd);
		// Zero-based month numbers index message ids from 138; when the range spans two months,
		// the title joins both names with " / ".
		if(currMonth != DataStore.calendar.get(Calendar.MONTH))
			title += " / " + Messages.getMessage(monthNameBase + DataStore.calendar.get(Calendar.MONTH));
		this.monthTitle = title;
	}

	public final void onDestroy() {
		rangeStart = null;
		rangeEnd = null;
		weekStart = null;
		days = null;
	}

	public final void onShow() {
		// Build list of days containing events
		Vector eventDayList = new Vector();
        // Run through all event records
		short [] tournamentIds = DataStore.listIds((byte) 6);
        // Both bounds are whole minutes since the epoch, the same unit as the stored kick-off
        // times.
        startMinutes = rangeStart.getTime() / 60000;
        endMinutes = rangeEnd.getTime() / 60000;
		for(int i = 0 ; i < tournamentIds.length ; ++i) {
			if (tournamentIds[i] == 0) continue;
			byte[] matches = DataStore.readRecord((byte) 6, tournamentIds[i]);
			if (matches == null) continue;
			// Mark the days that have an event within the current date range
			for(int pos = 0 ; pos < matches.length / TrainService.RECORD_SIZE ; ++pos) {
				long kickOff = DataStore.readLong(matches, pos * TrainService.RECORD_SIZE + 4);
                // The bounds are strict, so an event at exactly the range's first minute is not
                // marked.
                if(startMinutes < kickOff && endMinutes > kickOff) {
					long rangeOffset = kickOff - startMinutes;
					// Whole days since rangeStart pick the cell; 1500 minutes after the start
					// gives 1500 / 1440 = 1, the second cell.
					hasEvent[(int) (rangeOffset / (24 * 60))] = true;
				}
			}
		}
		// Copy all days with events into an array
		for (int i = 0; i < days.length; i++) {
			if (hasEvent[i])
				eventDayList.addElement(days[i]);
		}
		eventDays = new Date[eventDayList.size()];
		eventDayList.copyInto(eventDays);

	}

	public final void onHide() {}

	public final void onStart() {}

	public final void onStop() {}

	public final void onPaint() {
		paintCalendar(true);
	}

	private void paintCalendar(boolean completeRedraw) {
        int day = selectedDay;
        // Always performs a complete redraw
        boolean draw = true;
        if (draw) {
			// Images load on the first paint and stay cached in the fields after that.
			if (selectorImage == null)
				selectorImage = DrawUtils.loadImage("calen_selec");
			if (calendarImage == null)
				calendarImage = DrawUtils.loadImage("calendario");
        }
        if(draw) {
            app.getGraphics().drawImage(GameConfig.loadImageOrDefault((byte) 14, GameConfig.getBackgroundImageId(), "fondo_nokia_goal"), 0, 0, 0);
			DrawUtils.drawImage(graphics, calendarImage, 6, 92);
			font.setTextColor(0);
			font.drawAlignedText(monthTitle, 12, 152, 337, 2);
			// Calendar layout
			for (int i = 0; i < 7; i++) {
				// Column 0 holds the days whose DAY_OF_WEEK is 1, and its heading is drawn in red.
				font.setTextColor(i == 0? 0xC64343 : 0);
				font.drawAlignedText(Messages.getMessage(weekdayNameBase + i), 13 + i * 49, 203, 46, 2);
			}
			for (int i = 0; i < days.length; i++) {
	            int Y_day;
	            int X;
	    		// Cells sit 49 px apart from x = 12 and 53 px apart from y = 242; index 9 is
	    		// column 2, row 1, at (110, 295).
	    		X = 12 + 49 * (i % 7);
                Y_day = 242 + 53 * (i / 7);

	            if (hasEvent[i] == true) {
	                graphics.setColor(0x4E67F8);
	                graphics.fillRect(X, Y_day, 45, 47);
	                graphics.setColor(0x000000);
	                graphics.drawRect(X, Y_day, 44, 46);
	            }
				// Today's number is black and every other day is white.
				font.setTextColor(i == todayIndex ? 0 : 0xffffff);
				font.drawAlignedText(dayLabels[i], X, Y_day + (47 - font.getLineHeight()) / 2, 41, 2);
			}
            // The selector frame sits 3 px up and to the left of the selected cell.
            DrawUtils.drawImage(graphics, selectorImage, 9 + 49 * (day % 7), 239 + 53 * (day / 7));
		} else {
			DrawUtils.drawImageRegion(graphics, calendarImage, 3, 147, 49, 53, 9, 239);
            int Y_today;
            Y_today = 242 + 53 * 0;

            if (hasEvent[0] == true) {
                graphics.setColor(0x4E67F8);
                graphics.fillRect(12, Y_today, 45, 47);
                graphics.setColor(0x000000);
                graphics.drawRect(12, Y_today, 44, 46);
            }
			font.setTextColor(todayIndex == 0 ? 0 : 0xffffff);
			font.drawAlignedText(dayLabels[0], 12, Y_today + (47 - font.getLineHeight()) / 2, 41, 2);
			DrawUtils.drawImage(graphics, selectorImage, 9 + 49 * (day % 7), 239 + 53 * (day / 7));
		}

	}

	public final void layout(ContextMenuPanel softKey) {
		softKey.reset();
		softKey.setRightButton(7, AppScreens.getLabel(7));
	}

	public final int getState() {
		// The 0xF bits are always set; 0x10 is added only when the selected day has an event.
		return 0xF | (hasEvent[selectedDay] ? 0x10 : 0);
	}

	public final void onTap(int x, int y) {
		// Find the tapped day, if it has events
		int selected = -1;
		// Walks the cells in order and moves Y down a row after every seventh; each hit box starts
		// 3 px left of and above its drawn cell, like the selector.
		for (int i = 0, Y = 239; i < days.length; ++i) {
			if (DrawUtils.isPointInRect(x, y, 9 + 49 * (i % 7), Y, 45, 47)) {
				selected = (hasEvent[i] ? i : -1);
				break;
			}
			if ((i + 1) % 7 == 0)
				Y += 53;
		}
		// Taps outside the grid or on a day without events leave the selection unchanged.
		if (selected == -1) return;
		selectedDay = selected;
		paintCalendar(true);
		app.flushGraphics();
		if (hasEvent[selectedDay]) {
			// Find the position of the selected day among the days with events
			for (int i = 0; i < eventDays.length; ++i)
				if (eventDays[i].equals(days[selectedDay])) {
					eventIndex = i;
					break;
				}
			// Open the event list at the selected day
			Object [] args = new Object[] { new Short((short) 0), Messages.getMessage(178), new Integer(eventIndex), rangeStart, rangeEnd, eventDays, new Boolean(false) };
			// Screen 6 receives, in order, a Short 0, message 178, the index into eventDays, both
			// range bounds, eventDays itself and a false Boolean.
			app.setScreen((byte) 6, args);
		}
	}

	public final void onDrag(int x, int y, int dx, int dy) {}

	public final void onRelease(int x, int y) {}
}
