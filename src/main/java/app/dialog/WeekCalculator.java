/*
 * Moves a Joda DateTime back to the start of its week and keeps its time of day. When
 * firstDayOfWeek is 1 it goes to the Sunday before it; otherwise it goes to the Monday of its
 * Monday-to-Sunday week.
 */
package app.dialog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public abstract class WeekCalculator {

    /**
     * DateTimeを週の開始曜日に調整する。
     * firstDayOfWeek=1 なら指定日を直前の日曜に、それ以外はその週の月曜に移動する。
     */
    public static DateTime moveToWeekStart(DateTime date, int firstDayOfWeek) {
        if (firstDayOfWeek == 1) {
            // 日曜以外のときは前週の日曜に
            if (date.getDayOfWeek() != DateTimeConstants.SUNDAY) {
                // Joda weeks run Monday to Sunday, so withDayOfWeek(SUNDAY) lands on the coming
                // Sunday; minusWeeks(1) turns that into the Sunday before, so a Wednesday goes
                // back three days.
                date = date.withDayOfWeek(DateTimeConstants.SUNDAY).minusWeeks(1);
            }
        } else {
            // 月曜以外のときはその週の月曜に
            if (date.getDayOfWeek() != DateTimeConstants.MONDAY) {
                date = date.withDayOfWeek(DateTimeConstants.MONDAY);
            }
        }
        return date;
    }
}
