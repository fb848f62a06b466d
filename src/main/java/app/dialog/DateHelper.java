/*
 * Date helpers built on Joda-Time and the application's string resources. Weekday names are looked
 * up by Joda day numbers, Monday 1 through Sunday 7, either all at once as a map or one at a time.
 * The other methods format the current time or a given time with a Joda pattern, read the current
 * month, and copy a time of day onto another date. Resource lookups go through the application
 * singleton, which must exist before these methods are called.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import com.taltadex.calendar.MyApplication;
import com.taltadex.calendar.R;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateHelper {
    /**
     * Builds a new HashMap on every call, keyed by boxed Integer day numbers 1 to 7.
     */
    public final Map<Integer, String> getWeekdayNames() {
        int monday;
        int tuesday;
        int wednesday;
        int thursday;
        int friday;
        int saturday;
        int sunday;

        MyApplication ctx1 = MyApplication.Companion.getInstance();
        Map map1 = new HashMap();
        monday = DateTimeConstants.MONDAY;
        // Names are read in the locale that is active when the map is built, so a map kept across
        // a locale change shows the old names.
        String dayName = ctx1.getString(R.string.monday);
        Intrinsics.checkNotNullExpressionValue(dayName, "app.getString(R.string.monday)");
        map1.put(monday, dayName);
        tuesday = DateTimeConstants.TUESDAY;
        dayName = ctx1.getString(R.string.tuesday);
        Intrinsics.checkNotNullExpressionValue(dayName, "app.getString(R.string.tuesday)");
        map1.put(tuesday, dayName);
        wednesday = DateTimeConstants.WEDNESDAY;
        dayName = ctx1.getString(R.string.wednesday);
        Intrinsics.checkNotNullExpressionValue(dayName, "app.getString(R.string.wednesday)");
        map1.put(wednesday, dayName);
        thursday = DateTimeConstants.THURSDAY;
        dayName = ctx1.getString(R.string.thursday);
        Intrinsics.checkNotNullExpressionValue(dayName, "app.getString(R.string.thursday)");
        map1.put(thursday, dayName);
        friday = DateTimeConstants.FRIDAY;
        dayName = ctx1.getString(R.string.friday);
        Intrinsics.checkNotNullExpressionValue(dayName, "app.getString(R.string.friday)");
        map1.put(friday, dayName);
        saturday = DateTimeConstants.SATURDAY;
        dayName = ctx1.getString(R.string.saturday);
        Intrinsics.checkNotNullExpressionValue(dayName, "app.getString(R.string.saturday)");
        map1.put(saturday, dayName);
        sunday = DateTimeConstants.SUNDAY;
        dayName = ctx1.getString(R.string.sunday);
        Intrinsics.checkNotNullExpressionValue(dayName, "app.getString(R.string.sunday)");
        map1.put(sunday, dayName);
        return map1;
    }

    /**
     * Formats the current instant in the default time zone. forPattern throws
     * IllegalArgumentException for an invalid pattern.
     */
    public final String formatNow(String pattern) {
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        DateTime dateTime = new DateTime();
        org.joda.time.format.DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
        String formattedDate = formatter.print(dateTime);
        return formattedDate;
    }


    public final String getWeekdayName(DateTime dateTime) {
        Intrinsics.checkNotNullParameter(dateTime, "dateTime");
        int dayOfWeek = dateTime.getDayOfWeek();
        String weekdayName;
        // Cases 2 to 7 give Tuesday to Sunday. The default branch covers 1 (Monday) and also
        // catches any other value.
        switch(dayOfWeek) {
            case 2:
                weekdayName = MyApplication.Companion.getInstance().getString(R.string.tuesday);
                Intrinsics.checkNotNullExpressionValue(weekdayName, "MyApplication.instance.getString(R.string.tuesday)");
                break;
            case 3:
                weekdayName = MyApplication.Companion.getInstance().getString(R.string.wednesday);
                Intrinsics.checkNotNullExpressionValue(weekdayName, "MyApplication.instance.g…tring(R.string.wednesday)");
                break;
            case 4:
                weekdayName = MyApplication.Companion.getInstance().getString(R.string.thursday);
                Intrinsics.checkNotNullExpressionValue(weekdayName, "MyApplication.instance.g…String(R.string.thursday)");
                break;
            case 5:
                weekdayName = MyApplication.Companion.getInstance().getString(R.string.friday);
                Intrinsics.checkNotNullExpressionValue(weekdayName, "MyApplication.instance.getString(R.string.friday)");
                break;
            case 6:
                weekdayName = MyApplication.Companion.getInstance().getString(R.string.saturday);
                Intrinsics.checkNotNullExpressionValue(weekdayName, "MyApplication.instance.g…String(R.string.saturday)");
                break;
            case 7:
                weekdayName = MyApplication.Companion.getInstance().getString(R.string.sunday);
                Intrinsics.checkNotNullExpressionValue(weekdayName, "MyApplication.instance.getString(R.string.sunday)");
                break;
            default:
                weekdayName = MyApplication.Companion.getInstance().getString(R.string.monday);
                Intrinsics.checkNotNullExpressionValue(weekdayName, "MyApplication.instance.getString(R.string.monday)");
        }

        return weekdayName;
    }

    public final String formatDate(DateTime dateTime, String format) {
        Intrinsics.checkNotNullParameter(dateTime, "dateTime");
        Intrinsics.checkNotNullParameter(format, "format");
        // The result is printed in the DateTime's own zone, not the device zone, so a pattern such
        // as 'yyyy/MM/dd HH:mm' shows the local time of that zone.
        DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
        String readable = dateTime.toString(formatter);
        Intrinsics.checkNotNullExpressionValue(readable, "dateTime.toString(formatter)");
        return readable;
    }

    public final int getCurrentMonth() {
        // Returns 1 to 12 for the current month in the default time zone.
        return DateTime.now().monthOfYear().get();
    }

    /**
     * Returns base's date with source's hour, minute, second and millisecond. For example, base at
     * 09:00 and source at 14:30:15.250 give base's day at 14:30:15.250. Returns null if either
     * argument is null.
     */
    public final DateTime withTimeOf(DateTime base, DateTime source) {
        DateTime result;
        if (base != null && source != null) {
            int hour = source.getHourOfDay();
            int minute = source.getMinuteOfHour();
            int second = source.getSecondOfMinute();
            int millis = source.getMillisOfSecond();
            // withTime replaces only the time fields, so base's zone decides the resulting instant
            // even when source is in another zone.
            result = base.withTime(hour, minute, second, millis);
        } else {
            result = null;
        }

        return result;
    }

}
