/*
 * Picks a size label for widgets and asks them to redraw. requestWidgetUpdate broadcasts the
 * standard app-widget update action through the MyApplication instance's application context.
 * getSizeCategory sorts a stored height, read through CalendarPrefs, into one of three labels.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;

import com.taltadex.calendar.MyApplication;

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
     * The intent carries only the action, with no component or widget IDs. It goes out through the
     * application context, so callers need no Context of their own.
     */
    public final void requestWidgetUpdate() {
        Intent intent = new Intent();
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        MyApplication.Companion.getInstance().getApplicationContext().sendBroadcast(intent);
    }

    public final String getSizeCategory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        int spHeight = new CalendarPrefs(context).getSpRealSizeHeight();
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
