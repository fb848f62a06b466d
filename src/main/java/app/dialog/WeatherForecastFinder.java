/*
 * Looks up a stored weather forecast for one date, choosing between two lists saved in
 * CalendarPrefs. A forecast is only returned for dates from today through seven days ahead, and
 * only when a weather point area code is set; every other case returns null. Today's forecast is
 * built from the WeatherRecent list, and other days are matched against WeatherWeekly entries by
 * their date text. Any exception during the lookup is logged and becomes null, so callers only
 * ever get a forecast or null.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.taltadex.calendar.MyApplication;
import com.taltadex.calendar.jobScheduler.response.WeatherRecent;
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * 指定時刻の天気予報を取得するクラス
 */
public final class WeatherForecastFinder {

    public final WeatherWeekly findForecast(DateTime targetDateTime) {
        Intrinsics.checkNotNullParameter(targetDateTime, "targetDateTime");
        try {
            // The window is today plus 0 to 7 days. Comparing LocalDates ignores the time of day,
            // so a target late in the evening seven days from now still matches after7Days.
            DateTime today = new DateTime();
            DateTime tommorowDate = today.plusDays(1);
            DateTime after2Days = tommorowDate.plusDays(1);
            DateTime after3Days = after2Days.plusDays(1);
            DateTime after4Days = after3Days.plusDays(1);
            DateTime after5Days = after4Days.plusDays(1);
            DateTime after6Days = after5Days.plusDays(1);
            DateTime after7Days = after6Days.plusDays(1);
            if (Intrinsics.areEqual(today.toLocalDate(), targetDateTime.toLocalDate()) ||
                    Intrinsics.areEqual(tommorowDate.toLocalDate(), targetDateTime.toLocalDate()) ||
                    Intrinsics.areEqual(after2Days.toLocalDate(), targetDateTime.toLocalDate()) ||
                    Intrinsics.areEqual(after3Days.toLocalDate(), targetDateTime.toLocalDate()) ||
                    Intrinsics.areEqual(after4Days.toLocalDate(), targetDateTime.toLocalDate()) ||
                    Intrinsics.areEqual(after5Days.toLocalDate(), targetDateTime.toLocalDate()) ||
                    Intrinsics.areEqual(after6Days.toLocalDate(), targetDateTime.toLocalDate()) ||
                    Intrinsics.areEqual(after7Days.toLocalDate(), targetDateTime.toLocalDate())) {
                Context applicationContext = MyApplication.Companion.getInstance().getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "MyApplication.instance.applicationContext");
                // When the area code is 0, no list is read and control falls through to the final
                // return null.
                if (new PreferenceStore(applicationContext).getWeatherPointAreaCode() != 0) {
                    if (Intrinsics.areEqual(today.toLocalDate(), targetDateTime.toLocalDate())) {
                        Context applicationContext2 = MyApplication.Companion.getInstance().getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext2, "MyApplication.instance.applicationContext");
                        // Today is served from the recent list, whose entries carry four six-hour
                        // rain chances rather than one value.
                        List<WeatherRecent> weatherRecentList = new PreferenceStore(applicationContext2).getWeatherRecentList();
                        if (weatherRecentList == null) {
                            return null;
                        }
                        Iterator<WeatherRecent> it = weatherRecentList.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            WeatherRecent recent = it.next();
                            if (!TextUtils.isEmpty(recent.getDate_and_time())) {

                                // The four six-hour rain chances of that entry are gathered
                                // into a list, which is passed to CollectionsKt.sorted. The list's first element
                                // then becomes the single rainyPercent of the result.
                                List<String> rainyList = CollectionsKt.listOf(new String[]{recent.getRainy_percent_0_6(), recent.getRainy_percent_6_12(),
                                        recent.getRainy_percent_12_18(), recent.getRainy_percent_18_24()});

                                CollectionsKt.sorted(rainyList);
                                String rainyPercent = rainyList.get(0);
                                // The WeatherRecent fields are copied into a WeatherWeekly so both
                                // branches return one type. The constructor order is prefecture,
                                // area, weather, image, rain, max, min, date.
                                return new WeatherWeekly(recent.getPrefecture_name(), recent.getPoint_area_name(), recent.getWeather(), recent.getWeather_image_name(), rainyPercent, recent.getMax_temperature(), recent.getMin_temperature(), recent.getDate_and_time());
                            }
                        }
                    } else {
                        Context applicationContext3 = MyApplication.Companion.getInstance().getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext3, "MyApplication.instance.applicationContext");
                        List<WeatherWeekly> weeklyList = new PreferenceStore(applicationContext3).getWeatherWeeklyList();
                        if (weeklyList == null) {
                            return null;
                        }
                        Iterator<WeatherWeekly> it2 = weeklyList.iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                WeatherWeekly weekly = it2.next();
                                if (!TextUtils.isEmpty(weekly.getDate_and_time())) {
                                    // The parts returned by StringsKt.split for the "-" separator are
                                    // parsed as year, month and day. A non-numeric or short value
                                    // throws, and the catch below turns that into null.
                                    List<String> split = StringsKt.split(weekly.getDate_and_time(), new String[]{"-"}, false, 0);
                                    // The date is set on a fresh DateTime, and only its LocalDate
                                    // is kept. The ISO strings are then compared, so entries match
                                    // the target by calendar day alone.
                                    LocalDate startDate = new DateTime().withDate(Integer.parseInt(split.get(0)), Integer.parseInt(split.get(1)), Integer.parseInt(split.get(2))).toLocalDate();
                                    String dateStr = startDate.toString();
                                    LocalDate targetDate = targetDateTime.toLocalDate();
                                    if (Intrinsics.areEqual(dateStr, targetDate.toString())) {
                                        return weekly;
                                    }
                                } else {
                                    continue;
                                }
                            } else {
                                // Reaching the end of the weekly list without a match returns
                                // null.
                                return null;
                            }
                        }
                    }
                }
            }
            // Reached for dates outside the window, for an area code of 0, or when no recent entry
            // has a non-empty date.
            return null;
        } catch (Exception e) {
            // Parse errors, bad indexes and missing fields all end here: they are logged and null
            // is returned.
            AppLog.logError(e.getMessage());
            return null;
        }
    }
}
