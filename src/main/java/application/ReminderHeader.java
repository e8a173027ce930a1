/*
 * Holds a weekday, day, month and year, visible only within the package.
 */
package application;

public final class ReminderHeader {
	byte dayOfWeek, day, month;
	short year;
}
