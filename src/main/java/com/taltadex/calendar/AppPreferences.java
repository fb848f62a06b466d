/*
 * Wraps one private SharedPreferences file in a lazily created, process-wide instance that offers
 * typed get and put calls and exposes the names of a few keys. Companion.getInstance(context) must
 * run before the static getInstance, which returns null until then. The context is used only on
 * the first call, to open the file; later calls ignore the context they are given.
 */
package com.taltadex.calendar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
    public static final Companion Companion = new Companion(null);
    private static AppPreferences instance = null;
    /**
     * Name of the SharedPreferences file; every value this class reads or writes lives in this one
     * file.
     */
    private static String prefsFileName = "com.taltadex.calendar";
    private static final String openCalendarTypeKey = "OPEN_CALENDER_TYPE_WEEK_OR_MONTH";
    private static final String todayLaunchDateKey = "TODAY_LAUNCH_DATE";
    private static final String firstTimeLaunchKey = "IS_FIRST_TIME_LAUNCH";
    private static String fixToolbarKey = "FIX_TOOLBAR_KEY";
    private static String vibrationKey = "VIBRATION_KEY";
    private SharedPreferences preferences;

    public AppPreferences(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    private AppPreferences(Context context) {
        // MODE_PRIVATE, so only this app can read the file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere…_FILE_NAME, MODE_PRIVATE)");
        this.preferences = sharedPreferences;
    }

    /**
     * Returns null until Companion.getInstance has created the instance.
     */
    public static final AppPreferences getInstance() {
        return instance;
    }

    public static final String getOpenCalendarTypeKey() {
        return openCalendarTypeKey;
    }

    public static final String getTodayLaunchDateKey() {
        return todayLaunchDateKey;
    }

    public static final void setInstance(AppPreferences appPreferences) {
        AppPreferences.instance = appPreferences;
    }

    public final int getInt(String key, int defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.preferences.getInt(key, defaultValue);
    }

    public final String getString(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        return this.preferences.getString(key, defaultValue);
    }

    public final void putInt(String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        // apply updates the in-memory values at once and writes them to disk in the background.
        this.preferences.edit().putInt(key, value).apply();
    }

    public final void putString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        // commit writes to disk before it returns, unlike putInt, so putString blocks the calling
        // thread.
        this.preferences.edit().putString(key, value).commit();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final String getOpenCalendarTypeKey() {
            return AppPreferences.getOpenCalendarTypeKey();
        }

        public final String getTodayLaunchDateKey() {
            return AppPreferences.getTodayLaunchDateKey();
        }

        public final AppPreferences getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Creates the instance on first use; a later caller with a different context still
            // gets the first instance.
            if (AppPreferences.getInstance() == null) {
                AppPreferences.setInstance(new AppPreferences(context, null));
            }
            AppPreferences instance = AppPreferences.getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }
}
