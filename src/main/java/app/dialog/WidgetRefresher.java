/*
 * Picks a size label for widgets and asks them to redraw. requestWidgetUpdate sends the standard
 * app-widget update action to each provider through the MyApplication instance's application
 * context.
 * getSizeCategory sorts a stored height, read through CalendarPrefs, into one of three labels.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.taltadex.calendar.MyApplication;
import com.taltadex.calendar.appwidget.CalendarMonthMemoWidgetProvider;
import com.taltadex.calendar.appwidget.CalendarMonthWidgetProvider;
import com.taltadex.calendar.appwidget.CalendarSimpleOneWeekWidgetProvider;
import com.taltadex.calendar.appwidget.CalendarWeekMemoWidgetProvider;
import com.taltadex.calendar.appwidget.CalendarWeekRecentWeatherWidgetProvider;

public final class WidgetRefresher {
    public static final Companion Companion = new Companion(null);
    private static final String smallLabel = "small";
    private static final String middleLabel = "middle";
    private static final String largeLabel = "large";
    private static final String middleLabelAlt = "middle";
    private static final String largeLabelAlt = "large";

    public static final String getSmallSizeName() {
        return smallLabel;
    }

    /**
     * Sends the update action to each widget provider with its widget IDs, since manifest
     * receivers get no implicit broadcasts from API 26. It goes out through the application
     * context, so callers need no Context of their own.
     */
    public final void requestWidgetUpdate() {
        Context context = MyApplication.Companion.getInstance().getApplicationContext();
        for (Class<?> provider : new Class<?>[]{CalendarMonthWidgetProvider.class,
                CalendarMonthMemoWidgetProvider.class, CalendarSimpleOneWeekWidgetProvider.class,
                CalendarWeekMemoWidgetProvider.class, CalendarWeekRecentWeatherWidgetProvider.class}) {
            Intent intent = new Intent(context, provider);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                    AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, provider)));
            context.sendBroadcast(intent);
        }
    }

    public final String getSizeCategory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        int spHeight = new PreferenceStore(context).getSpRealSizeHeight();
        // The bounds include their limits: 2000 gives "small", 2001 and 2300 give "middle", and
        // 2301 gives "large".
        if (spHeight <= 2000) {
            return smallLabel;
        }
        if (spHeight <= 2300) {
            return middleLabel;
        }
        return largeLabel;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getSmallSizeName() {
            return WidgetRefresher.getSmallSizeName();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
