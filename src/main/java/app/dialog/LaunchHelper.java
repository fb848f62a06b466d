/*
 * Runs small launch-time bookkeeping against PreferenceStore: it bumps the launch counter, makes
 * sure an install id exists and reads it, and marks the horizontal calendar as checked. Each
 * method opens a fresh store on the application context, so the helper keeps no state.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.taltadex.calendar.MyApplication;

public final class LaunchHelper {
    public final void incrementAppLaunchCount() {
        Context context = MyApplication.Companion.getInstance().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "MyApplication.instance.applicationContext");
        PreferenceStore store = new PreferenceStore(context);
        // Starts from 0 when unset, so the first call stores 1; the write commits before the
        // method returns.
        int count = store.getAppLaunchCount() + 1;
        store.setAppLaunchCount(count);
    }

    public final void generateUuid() {
        Context context = MyApplication.Companion.getInstance().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "MyApplication.instance!!.applicationContext");
        PreferenceStore store = new PreferenceStore(context);
        // Has no effect once an id exists, so calling this on every launch keeps the same id.
        store.generateUuidIfMissing();
    }

    /**
     * Returns PreferenceStore's sentinel string until generateUuid has run.
     */
    public final String getUuid() {
        Context context = MyApplication.Companion.getInstance().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "MyApplication.instance!!.applicationContext");
        PreferenceStore store = new PreferenceStore(context);
        return store.getUuid();
    }

    public final void checkHorizontalCalendar() {
        Context context = MyApplication.Companion.getInstance().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "MyApplication.instance.applicationContext");
        PreferenceStore store = new PreferenceStore(context);
        store.markHorizontalCalendarChecked();
    }
}
