package com.taltadex.calendar.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * A real PendingIntent keeps a copy of its Intent; Robolectric keeps the caller's object, which the
 * week widgets go on changing for the next day cell (in Java: Kotlin cannot hide the static).
 */
@Implements(PendingIntent.class)
public class IntentCopyShadow extends ShadowPendingIntent {
    @Implementation
    protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return ShadowPendingIntent.getActivity(context, requestCode, new Intent(intent), flags);
    }
}
