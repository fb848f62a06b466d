/*
 * Lists the display modes a calendar view can be in.
 */
package app.calendar;

public enum CalendarMode {
    WEEK, MONTH,YEAR,ORDER
}
