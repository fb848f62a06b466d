/*
 * Wraps one private SharedPreferences file and gives typed read and write calls for the app's
 * settings: flags, counters, codes, a generated install id, an alarm set stored as strings, and
 * several lists kept as Gson JSON. Every accessor goes through the single prefs field. So all
 * instances see the same file, whether they come from the companion's lazy singleton or are built
 * directly with new. Key names live in static fields, and the companion publishes many of them so
 * callers can reach the same entries through getBooleanForKey, getStringForKey or getPreferences.
 * Most setters commit synchronously and a few apply in the background. The alarm reader cleans its
 * data and the weather readers gate theirs before returning anything.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.taltadex.calendar.MyApplication;
import com.taltadex.calendar.jobScheduler.response.WeatherRecent;
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly;
import com.taltadex.calendar.scheduleAlarm.MemoAlarmScheduler;
import com.taltadex.calendar.setting.color.ColorTheme;
import com.taltadex.calendar.setting.font.UserInputStringFontSetting;

import app.todo.adapter.WidgetConfig;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public final class PreferenceStore {
    public static final Companion Companion = new Companion(null);
    /**
     * Filled by Companion.getInstance on its first call and never cleared here. The constructor
     * stays public, so other code can also build separate instances on the same file.
     */
    private static PreferenceStore instance;
    /**
     * Sentinel that getUuid returns when no id has been stored; generateUuidIfMissing compares
     * against this exact string to decide whether to create one.
     */
    private final String defaultUuid;
    /**
     * Name of the one preferences file that holds every key below; the constructor opens it.
     */
    private static String prefsFileName = "com.taltadex.calendar";
    private static String premiumStatusKey = "PREMIUM_STATUS_KEY";
    private static String premiumPurchaseTokenKey = "PREMIUM_PURCHASE_TOKEN_KEY";
    private static String premiumPurchaseHoldTimeKey = "PREMIUM_PURCHASE_HOLD_TIME_KEY";
    private static String premiumPurchasePauseTimeKey = "PREMIUM_PURCHASE_PAUSE_TIME_KEY";
    private static String premiumPurchaseExpiredTimeKey = "PREMIUM_PURCHASE_EXPIRED_TIME_KEY";
    public static String backgroundCharaKey = "BACKGROUND_CHARA_KEY";
    public static String alarmInfoKey = "ALARM_INFO_KEY";
    public static String fixToolbarKey = "FIX_TOOLBAR_KEY";
    public static String holidayKey = "HOLIDAY_KEY";
    public static String eventKey = "EVENT_KEY";
    /**
     * Keys declared final get their values in the static block at the end of the class; the
     * non-final ones are initialised inline.
     */
    private static final String appLaunchCountKey;
    private static final String uuidKey;
    public static String kisekaeColorKey = "KISEKAE_COLOR_KEY";
    public static String startDayOfWeekKey = "START_DAY_OF_WEEK";
    public static String stampMakerSelectFontKey;
    public static String weatherPrefectureCodeKey = "WEATHER_PREFECTURE_CODE";
    public static String weatherWeeklyAreaCodeKey = "WEATHER_WEEKLY_AREA_CODE";
    public static String weatherPointAreaCodeKey = "WEATHER_POINT_AREA_CODE";
    public static String weatherWeeklyKey = "WEATHER_WEEKLY";
    public static String weatherRecentKey = "WEATHER_RECENT";
    public static String weatherDisplayOnKey;
    public static final String pointSettingToRealmDoneKey;
    private static String userInputStringFontSettingKey = "USER_INPUT_STRING_FONT_SETTING";
    private static String widgetSettingKey = "WIDGET_SETTING";
    private static String stampLatestOrderKey = "STAMP_LATEST_ORDER_KEY";
    private static String stampMaxOrderKey = "STAMP_MAX_ORDER_KEY";
    public static String stampDropContinueKey = "STAMP_DROP_CONTINUE_KEY";
    public static String spRealSizeHeightKey = "SP_REAL_SIZE_HEIGHT";
    public static String spRealSizeWidthKey = "SP_REAL_SIZE_WIDTH";
    public static String doneWidgetIntroKey = "DONE_WIDGET_INTRO";
    private static String calendarScrollKey = "CALENDAR_SCROLL";
    private static String deviceCutoutHeightKey = "DEVICE_CUTOUT_HEIGHT";
    private static String horizontalGrayDayKey = "HORIZONTAL_GRAY_DAY";
    private static String horizontalStampList3RowKey = "HORIZONTAL_STAMP_LIST_3_ROW";
    private static String scheduleListOneTwoKey = "SCHEDULE_LIST_ONE_TWO";
    public static String matomeTodayLaunchKey = "MATOME_TODAY_LAUNCH_KEY";
    public static String matomeAlarmInfoKey = "MATOME_ALARM_INFO_KEY";
    public static String matomeAlarmInfoPopupKey = "MATOME_ALARM_INFO_POPUP_KEY";
    public static String weekWidgetMemoKey = "WEEK_WIDGET_MEMO_KEY";
    public static String weekWidgetRecentWeatherKey = "WEEK_WIDGET_RECENT_WEATHER_KEY";
    public static String monthWidgetKey = "MONTH_WIDGET_KEY";
    public static final String todayBackupCountKey;
    public static final String todayRestoreCountKey;
    /**
     * Joined to a fixed suffix in isUpdateDialogShown and setUpdateDialogShown, so each suffix
     * gets its own independent flag.
     */
    public static String updateDialogKeyPrefix = "FINISHED_SHOWING_UPDATE_DIALOG_KEY_";
    public static String beginnerDialogKey = "FINISHED_SHOWING_BEGINNER_DIALOG_KEY_FIRST";
    private static String checkedHorizontalCalendarKey;
    /**
     * Handle to the preferences file, set once in the constructor; every getter and setter reads
     * or writes through it.
     */
    private SharedPreferences prefs;

    /**
     * Static side of the class: the lazy singleton plus read-only getters for key names, so other
     * code can address the same entries through the generic key methods or the raw preferences.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds the store from the given context only when none exists yet. On later calls the
         * context argument is ignored and the first instance is returned.
         */
        public final PreferenceStore getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (PreferenceStore.instance == null) {
                PreferenceStore.instance = new PreferenceStore(context);
            }

            // Read back from the static field so that both the fresh path and the existing path
            // return the same object.
            PreferenceStore preferenceStore = PreferenceStore.instance;
            Intrinsics.checkNotNull(preferenceStore);
            return preferenceStore;
        }

        /**
         * The key getters only return the static names. Renaming a key here moves the setting to a
         * new entry, and values stored under the old name are no longer read.
         */
        public final String getBackgroundCharaKey() {
            return PreferenceStore.backgroundCharaKey;
        }

        public final String getAlarmInfoKey() {
            return PreferenceStore.alarmInfoKey;
        }

        public static String getFixToolbarKey() {
            return PreferenceStore.fixToolbarKey;
        }

        public final String getHolidayKey() {
            return PreferenceStore.holidayKey;
        }

        public final String getEventKey() {
            return PreferenceStore.eventKey;
        }

        public final String getKisekaeColorKey() {
            return PreferenceStore.kisekaeColorKey;
        }

        public final String getStartDayOfWeekKey() {
            return PreferenceStore.startDayOfWeekKey;
        }

        public final String getStampMakerSelectFontKey() {
            return PreferenceStore.stampMakerSelectFontKey;
        }

        public final String getWeatherPrefectureCodeKey() {
            return PreferenceStore.weatherPrefectureCodeKey;
        }

        public final String getWeatherWeeklyAreaCodeKey() {
            return PreferenceStore.weatherWeeklyAreaCodeKey;
        }

        public final String getWeatherPointAreaCodeKey() {
            return PreferenceStore.weatherPointAreaCodeKey;
        }

        public final String getWeatherWeeklyKey() {
            return PreferenceStore.weatherWeeklyKey;
        }

        public final String getWeatherRecentKey() {
            return PreferenceStore.weatherRecentKey;
        }

        public final String getPointSettingToRealmDoneKey() {
            return PreferenceStore.pointSettingToRealmDoneKey;
        }

        public final String getSpRealSizeHeightKey() {
            return PreferenceStore.spRealSizeHeightKey;
        }

        public final String getSpRealSizeWidthKey() {
            return PreferenceStore.spRealSizeWidthKey;
        }

        public final String getDoneWidgetIntroKey() {
            return PreferenceStore.doneWidgetIntroKey;
        }

        public final String getMatomeTodayLaunchKey() {
            return PreferenceStore.matomeTodayLaunchKey;
        }

        public final String getMatomeAlarmInfoKey() {
            return PreferenceStore.matomeAlarmInfoKey;
        }

        public final String getMatomeAlarmInfoPopupKey() {
            return PreferenceStore.matomeAlarmInfoPopupKey;
        }

        public final String getWeekWidgetMemoKey() {
            return PreferenceStore.weekWidgetMemoKey;
        }

        public final String getWeekWidgetRecentWeatherKey() {
            return PreferenceStore.weekWidgetRecentWeatherKey;
        }

        public final String getMonthWidgetKey() {
            return PreferenceStore.monthWidgetKey;
        }

        public final String getTodayBackupCountKey() {
            return PreferenceStore.todayBackupCountKey;
        }

        public final String getTodayRestoreCountKey() {
            return PreferenceStore.todayRestoreCountKey;
        }

        public final String getUpdateDialogKeyPrefix() {
            return PreferenceStore.updateDialogKeyPrefix;
        }

        public final String getBeginnerDialogKey() {
            return PreferenceStore.beginnerDialogKey;
        }

        /** The summary notification time key, read by the schedule widget. */
        public final String getWidgetDateKey() {
            return PreferenceStore.matomeAlarmInfoKey;
        }

        /**
         * Delegates to the private constructor; the marker argument is not used.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /** Static forms of the companion's calls, as Kotlin callers make them. */
    public static PreferenceStore getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static PreferenceStore from(Context context) {
        return Companion.getInstance(context);
    }

    public static String getBackgroundCharaKey() {
        return backgroundCharaKey;
    }

    public PreferenceStore(Context context) {
        // The private mode, and opening by name means every instance shares one backing
        // file.
        this.prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        this.defaultUuid = "FIRST";
    }

    /**
     * Base URL (scheme, host and port) that every HTTP call of the app goes to in place of the
     * host the code names; unset, each call keeps its own URL.
     */
    public static final String SERVER_BASE_URL_KEY = "SERVER_BASE_URL";

    /** The given URL with its scheme and host replaced by the server base URL setting, if set. */
    public String resolveServerUrl(String url) {
        String base = prefs.getString(SERVER_BASE_URL_KEY, null);
        if (base == null || base.isEmpty()) {
            return url;
        }
        java.net.URI uri = java.net.URI.create(url);
        String rest = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        return base.replaceAll("/+$", "") + rest;
    }

    /**
     * Exposes the raw SharedPreferences so callers can work with keys published by the companion;
     * writes made this way bypass the typed setters.
     */
    public final SharedPreferences getPreferences() {
        return this.prefs;
    }

    /**
     * Returns 0 before any launch is recorded; LaunchHelper reads this value and stores it plus
     * one.
     */
    public final int getAppLaunchCount() {
        return this.prefs.getInt(appLaunchCountKey, 0);
    }

    public final void setAppLaunchCount(int i) {
        // commit writes synchronously on the calling thread; no setter in this class uses the
        // success flag it returns.
        this.prefs.edit().putInt(appLaunchCountKey, i).commit();
    }

    public final String getPremiumPurchaseToken() {
        // Null when no token has been saved.
        return this.prefs.getString(premiumPurchaseTokenKey, null);
    }

    public final void setPremiumPurchaseToken(String token) {
        this.prefs.edit().putString(premiumPurchaseTokenKey, token).commit();
    }

    /**
     * The hold, pause and expired times have setters only here; PurchaseStatus fills them with
     * formatted current times, and each call overwrites the previous value.
     */
    public final void setPremiumHoldTime(String str) {
        this.prefs.edit().putString(premiumPurchaseHoldTimeKey, str).commit();
    }

    public final void setPremiumPauseTime(String str) {
        this.prefs.edit().putString(premiumPurchasePauseTimeKey, str).commit();
    }

    public final void setPremiumExpiredTime(String str) {
        this.prefs.edit().putString(premiumPurchaseExpiredTimeKey, str).commit();
    }

    public final int getPremiumStatus() {
        // Defaults to 1 when nothing is stored. PurchaseStatus counts only 2, 3 and 5 as active,
        // so an unset status reads as not active.
        return this.prefs.getInt(premiumStatusKey, 1);
    }

    public final void setPremiumStatus(int premiumStatus) {
        this.prefs.edit().putInt(premiumStatusKey, premiumStatus).commit();
    }

    /**
     * Reads the alarm set stored as strings and drops entries that do not yield an Integer,
     * writing the cleaned set back. It falls back to a default set built from MemoAlarmScheduler's
     * maximum alarm count and migrates the older single-int form. Example: stored {"3","x","5"}
     * keeps 3 and 5. That is two values against three stored strings, so the set of 3 and 5 is
     * saved and returned.
     */
    public final Set<Integer> getAlarmInfo() {
        // Default result, returned when the key is absent, when no stored entry survives parsing,
        // or when the old int form is also absent.
        Set<Integer> intSetOf = SetsKt.setOf(MemoAlarmScheduler.Companion.getMaxAlarmCount());

        try {
            // If the key holds a value of another type, getStringSet throws ClassCastException,
            // which sends control to the catch block below.
            Set<String> stringSet = this.prefs.getStringSet(alarmInfoKey, null);

            if (stringSet != null) {
                Collection parsed = new ArrayList();
                Iterator iterator = stringSet.iterator();

                while (iterator.hasNext()) {
                    String item = (String) iterator.next();
                    Intrinsics.checkNotNullExpressionValue(item, "it");
                    // Only non-null results of toIntOrNull are kept, so one bad entry is skipped
                    // instead of failing the whole read.
                    Integer valueOf = StringsKt.toIntOrNull(item);
                    if (valueOf != null) {
                        parsed.add(valueOf);
                    }
                }

                Set<Integer> value = CollectionsKt.toSet((Iterable) parsed);
                // Fewer values than stored strings means something was discarded, so the cleaned
                // set is persisted and the next read finds matching sizes.
                if (value.size() != stringSet.size()) {
                    AppLog.logWithTag("AlarmData", "不正なデータがあったので、intSetの値を保存します。");
                    this.setAlarmInfo(value);
                }

                // An empty cleaned set, for example when every entry fails to parse, still returns
                // the default rather than an empty set.
                return !value.isEmpty() ? value : intSetOf;
            }
        } catch (ClassCastException e) {
            // Older data was stored as a single int under the same key
            AppLog.logWithTag("AlarmData", "新しい形式のデータが見つからなかったため、旧形式を確認します。");
            // A value of -1 means nothing is stored in the old format. Any other int becomes the
            // result and is rewritten in string-set form, so later reads take the normal path.
            int i = this.prefs.getInt(alarmInfoKey, -1);

            if (i != -1) {
                intSetOf = SetsKt.setOf(i);
                this.setAlarmInfo(intSetOf);
            }
        }

        return intSetOf;
    }

    /**
     * Replaces the stored alarm set with each value's decimal string. Every element must be a
     * Number or the cast throws. apply makes the new set visible to later reads in this process at
     * once and writes it to disk in the background.
     */
    public final void setAlarmInfo(Set<Integer> intSet) {

        Intrinsics.checkNotNullParameter(intSet, "values");

        Collection strings = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) intSet, 10));

        Set stringSet;

        Iterator iterator = intSet.iterator();

        while (iterator.hasNext()) {

            int item = ((Number) iterator.next()).intValue();

            strings.add(String.valueOf(item));

        }

        stringSet = CollectionsKt.toSet((Iterable) strings);
        this.prefs.edit().putStringSet(alarmInfoKey, stringSet).apply();
    }

    /**
     * These three flags default to true, so the features read as on until false is stored.
     */
    public final boolean isFixToolbar() {
        return this.prefs.getBoolean(fixToolbarKey, true);
    }

    public final boolean isHolidayEnabled() {
        return this.prefs.getBoolean(holidayKey, true);
    }

    public final boolean isEventEnabled() {
        return this.prefs.getBoolean(eventKey, true);
    }

    /**
     * Generic accessors for any boolean entry, including those named by the companion key getters;
     * the caller chooses the default.
     */
    public final boolean getBooleanForKey(String key, boolean defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.getBoolean(key, defValue);
    }

    public final void putBooleanForKey(String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * defaultValue is returned only when the key is absent; a stored string comes back unchanged.
     */
    public final String getStringForKey(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        return this.prefs.getString(key, defaultValue);
    }

    public final void putStringForKey(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        this.prefs.edit().putString(key, value).commit();
    }

    public final String getKisekaeColor() {
        // Falls back to the code of ColorTheme.ROSE_PINK when no theme has been stored.
        String code = this.prefs.getString(kisekaeColorKey, ColorTheme.ROSE_PINK.getCode());
        Intrinsics.checkNotNull(code);
        return code;
    }

    /**
     * The code is stored as given and is not checked against ColorTheme, so an unknown code is
     * later returned unchanged.
     */
    public final void setKisekaeColor(String kisekaeCode) {
        Intrinsics.checkNotNullParameter(kisekaeCode, "kisekaeCode");
        this.prefs.edit().putString(kisekaeColorKey, kisekaeCode).commit();
    }

    /**
     * Default 1 when unset; the stored int is not range-checked on read or write.
     */
    public final int getStartDayOfWeek() {
        return this.prefs.getInt(startDayOfWeekKey, 1);
    }

    public final void setStartDayOfWeek(int startDayOfWeek) {
        this.prefs.edit().putInt(startDayOfWeekKey, startDayOfWeek).commit();
    }

    /**
     * Default 4 when unset; any int can be stored.
     */
    public final int getStampMakerSelectFont() {
        return this.prefs.getInt(stampMakerSelectFontKey, 4);
    }

    public final void setStampMakerSelectFont(int stampMakerSelectFont) {
        this.prefs.edit().putInt(stampMakerSelectFontKey, stampMakerSelectFont).commit();
    }

    /**
     * 0 is the unset value for the prefecture and area codes. The weather list readers treat a
     * point area code of 0 as having no location and return null.
     */
    public final int getWeatherPrefectureCode() {
        return this.prefs.getInt(weatherPrefectureCodeKey, 0);
    }

    public final void setWeatherPrefectureCode(int weatherPrefectureCode) {
        this.prefs.edit().putInt(weatherPrefectureCodeKey, weatherPrefectureCode).commit();
    }

    public final int getWeatherPointAreaCode() {
        return this.prefs.getInt(weatherPointAreaCodeKey, 0);
    }

    public final void setWeatherPointAreaCode(int weatherPointAreaCode) {
        this.prefs.edit().putInt(weatherPointAreaCodeKey, weatherPointAreaCode).commit();
    }

    public final void setWeatherWeeklyAreaCode(int weatherWeeklyAreaCode) {
        this.prefs.edit().putInt(weatherWeeklyAreaCodeKey, weatherWeeklyAreaCode).commit();
    }

    /**
     * Returns the cached weekly weather list. The result is null when nothing is cached, when no
     * point area code is set, or when weather display is off; the JSON is parsed only after all
     * three checks pass. Example: cached "[]" with point area code 100 and display on gives an
     * empty list.
     */
    public final List<WeatherWeekly> getWeatherWeeklyList() {
        List result;
        lookup:
        {
            // The empty string marks an absent entry, so an empty string stored on purpose also
            // reads as nothing cached.
            String json = this.prefs.getString(weatherWeeklyKey, "");
            if (!Intrinsics.areEqual(json, "")) {
                // The point area code, not the weekly area code, decides whether the weekly list
                // is returned.
                if (this.getWeatherPointAreaCode() != 0) {
                    Context context = MyApplication.Companion.getInstance().getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(context, "MyApplication.instance.applicationContext");
                    // The display flag is read through a separate instance built from the
                    // application context. It opens the same preferences file, so it sees the same
                    // value as this instance.
                    if (!(new PreferenceStore(context)).isWeatherDisplayOn()) {
                        result = null;
                        // Leaves the labelled block with result null, skipping the parse.
                        break lookup;
                    }

                    // A List-of-WeatherWeekly type is built so that Gson creates WeatherWeekly
                    // elements; malformed JSON makes fromJson throw instead of returning null.
                    ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, List.class, WeatherWeekly.class);
                    result = (List) (new Gson()).fromJson(json, type);
                } else {
                    result = null;
                }
            } else {
                result = (List) null;
            }
        }

        return result;
    }

    /**
     * Serialises the whole list and overwrites the cached entry. A null list is written as the
     * text null, which the reader then parses back to null.
     */
    public final void setWeatherWeekly(List weatherWeekly) {
        Gson gson = new Gson();
        String json = gson.toJson(weatherWeekly);
        this.prefs.edit().putString(weatherWeeklyKey, json).commit();
    }

    /**
     * Same checks in the same order as getWeatherWeeklyList, but on the recent-weather entry with
     * WeatherRecent elements.
     */
    public final List<WeatherRecent> getWeatherRecentList() {
        List result;
        lookup:
        {
            String json = this.prefs.getString(weatherRecentKey, "");
            if (!Intrinsics.areEqual(json, "")) {
                if (this.getWeatherPointAreaCode() != 0) {
                    Context context = MyApplication.Companion.getInstance().getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(context, "MyApplication.instance.applicationContext");
                    if (!(new PreferenceStore(context)).isWeatherDisplayOn()) {
                        result = null;
                        break lookup;
                    }

                    ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, List.class, WeatherRecent.class);
                    result = (List) (new Gson()).fromJson(json, type);
                } else {
                    result = null;
                }
            } else {
                result = (List) null;
            }
        }

        return result;
    }

    public final void setWeatherRecent(List weatherRecent) {
        Gson gson = new Gson();
        String json = gson.toJson(weatherRecent);
        this.prefs.edit().putString(weatherRecentKey, json).commit();
    }

    /**
     * Defaults to true, so the weather readers return cached data until display is switched off.
     */
    public final boolean isWeatherDisplayOn() {
        return this.prefs.getBoolean(weatherDisplayOnKey, true);
    }

    public final void setWeatherDisplayOn(boolean weatherDisplayOn) {
        this.prefs.edit().putBoolean(weatherDisplayOnKey, weatherDisplayOn).commit();
    }

    /**
     * Returns null when no font settings have been saved; otherwise the JSON is parsed as a list
     * of UserInputStringFontSetting with no further checks.
     */
    public final List<UserInputStringFontSetting> getUserInputStringFontSettings() {
        String json = this.prefs.getString(userInputStringFontSettingKey, "");
        if (!Intrinsics.areEqual(json, "")) {
            ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, List.class, UserInputStringFontSetting.class);
            return (List) (new Gson()).fromJson(json, type);
        } else {
            return (List) null;
        }
    }

    public final void setUserInputStringFontSettings(List<UserInputStringFontSetting> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        this.prefs.edit().putString(userInputStringFontSettingKey, json).commit();
    }

    /**
     * Parsed as a list of WidgetConfig. The setter uses apply, so a read right after a set in the
     * same process already sees the new list.
     */
    public final List<WidgetConfig> getWidgetSettings() {
        String json = this.prefs.getString(widgetSettingKey, "");
        if (!Intrinsics.areEqual(json, "")) {
            ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, List.class, WidgetConfig.class);
            return (List) (new Gson()).fromJson(json, type);
        } else {
            return (List) null;
        }
    }

    public final void setWidgetSettings(List widgetSettings) {
        Gson gson = new Gson();
        String json = gson.toJson(widgetSettings);
        this.prefs.edit().putString(widgetSettingKey, json).apply();
    }

    /**
     * Latest order defaults to true, while max order and drop continue default to false; each flag
     * lives on its own key and is independent of the others.
     */
    public final boolean isStampLatestOrder() {
        return this.prefs.getBoolean(stampLatestOrderKey, true);
    }

    public final void setStampLatestOrder(boolean b) {
        this.prefs.edit().putBoolean(stampLatestOrderKey, b).commit();
    }

    public final boolean isStampMaxOrder() {
        return this.prefs.getBoolean(stampMaxOrderKey, false);
    }

    public final void setStampMaxOrder(boolean b) {
        this.prefs.edit().putBoolean(stampMaxOrderKey, b).commit();
    }

    public final boolean isStampDropContinue() {
        return this.prefs.getBoolean(stampDropContinueKey, false);
    }

    public final void setStampDropContinue(boolean b) {
        this.prefs.edit().putBoolean(stampDropContinueKey, b).commit();
    }

    /**
     * Screen size values read 0 until one has been stored.
     */
    public final int getSpRealSizeHeight() {
        return this.prefs.getInt(spRealSizeHeightKey, 0);
    }

    public final void setSpRealSizeHeight(int height) {
        this.prefs.edit().putInt(spRealSizeHeightKey, height).commit();
    }

    public final void setSpRealSizeWidth(int width) {
        this.prefs.edit().putInt(spRealSizeWidthKey, width).commit();
    }

    public final boolean isDoneWidgetIntro() {
        return this.prefs.getBoolean(doneWidgetIntroKey, false);
    }

    public final void setDoneWidgetIntro(boolean bool) {
        this.prefs.edit().putBoolean(doneWidgetIntroKey, bool).commit();
    }

    /**
     * Defaults to 1. The setter uses apply, as do the horizontal layout flags and
     * scheduleListOneTwo below.
     */
    public final int getCalendarScroll() {
        return this.prefs.getInt(calendarScrollKey, 1);
    }

    public final void setCalendarScroll(int scroll) {
        this.prefs.edit().putInt(calendarScrollKey, scroll).apply();
    }

    public final int getDeviceCutoutHeight() {
        return this.prefs.getInt(deviceCutoutHeightKey, 0);
    }

    public final boolean isHorizontalGrayDay() {
        return this.prefs.getBoolean(horizontalGrayDayKey, false);
    }

    /**
     * Stored with apply, so the caller does not wait for the disk write.
     */
    public final void setHorizontalGrayDay(boolean bool) {
        this.prefs.edit().putBoolean(horizontalGrayDayKey, bool).apply();
    }

    public final boolean isHorizontalStampList3Row() {
        return this.prefs.getBoolean(horizontalStampList3RowKey, false);
    }

    public final void setHorizontalStampList3Row(boolean bool) {
        this.prefs.edit().putBoolean(horizontalStampList3RowKey, bool).apply();
    }

    /**
     * Defaults to 2 when unset.
     */
    public final int getScheduleListOneTwo() {
        return this.prefs.getInt(scheduleListOneTwoKey, 2);
    }

    public final void setScheduleListOneTwo(int i) {
        this.prefs.edit().putInt(scheduleListOneTwoKey, i).apply();
    }

    /**
     * The popup flag defaults to true, so isMatomeAlarmInfoPopup reports true until this setter
     * stores false.
     */
    public final void setMatomeAlarmInfoPopupShown(boolean b) {
        this.prefs.edit().putBoolean(matomeAlarmInfoPopupKey, b).commit();
    }

    public final boolean isMatomeAlarmInfoPopup() {
        return this.prefs.getBoolean(matomeAlarmInfoPopupKey, true);
    }

    public final boolean getMatomeAlarmInfoPopupShown() {
        return isMatomeAlarmInfoPopup();
    }

    /**
     * The week-widget and month-widget flags all default to false.
     */
    public final boolean isWeekWidgetMemo() {
        return this.prefs.getBoolean(weekWidgetMemoKey, false);
    }

    public final void setWeekWidgetMemo(boolean bool) {
        this.prefs.edit().putBoolean(weekWidgetMemoKey, bool).commit();
    }

    public final boolean isWeekWidgetRecentWeather() {
        return this.prefs.getBoolean(weekWidgetRecentWeatherKey, false);
    }

    public final void setWeekWidgetRecentWeather(boolean bool) {
        this.prefs.edit().putBoolean(weekWidgetRecentWeatherKey, bool).commit();
    }

    public final boolean isMonthWidget() {
        return this.prefs.getBoolean(monthWidgetKey, false);
    }

    public final void setMonthWidgetShown(boolean bool) {
        this.prefs.edit().putBoolean(monthWidgetKey, bool).commit();
    }

    public final boolean isMonthWidgetShown() {
        return isMonthWidget();
    }

    /**
     * Returns the defaultUuid sentinel until generateUuidIfMissing has stored a real id.
     */
    public final String getUuid() {
        return this.prefs.getString(uuidKey, this.defaultUuid);
    }

    /**
     * Writes a random UUID only while the stored value equals the sentinel, so repeated calls keep
     * the first generated id. commit makes the id durable before the method returns.
     */
    public final void generateUuidIfMissing() {
        if (Intrinsics.areEqual(this.getUuid(), this.defaultUuid)) {
            String value = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(value, "randomUUID().toString()");
            this.prefs.edit().putString(uuidKey, value).commit();
        }
    }

    /**
     * The string is stored as given; readers reach it through getMatomeTodayLaunch, or through
     * the companion's key name and getStringForKey.
     */
    public final void setMatomeTodayLaunch(String today) {
        this.prefs.edit().putString(matomeTodayLaunchKey, today).commit();
    }

    public final String getMatomeTodayLaunch() {
        return this.prefs.getString(matomeTodayLaunchKey, null);
    }

    public final boolean isUpdateDialogShown() {
        // The key is the prefix plus a fixed suffix, giving
        // FINISHED_SHOWING_UPDATE_DIALOG_KEY_2.63. A different suffix starts a fresh flag that
        // reads false, so the dialog counts as not shown again.
        String key = updateDialogKeyPrefix + "2.63";
        return this.prefs.getBoolean(key, false);
    }

    /**
     * Writes to the same composed key as isUpdateDialogShown, so the two methods must keep the
     * same suffix.
     */
    public final void setUpdateDialogShown(boolean finished) {
        String key = updateDialogKeyPrefix + "2.63";
        this.prefs.edit().putBoolean(key, finished).commit();
    }

    /**
     * False until setBeginnerDialogShown stores true.
     */
    public final boolean isBeginnerDialogShown() {
        return this.prefs.getBoolean(beginnerDialogKey, false);
    }

    public final void setBeginnerDialogShown(boolean finished) {
        this.prefs.edit().putBoolean(beginnerDialogKey, finished).commit();
    }

    /**
     * False until markHorizontalCalendarChecked stores true.
     */
    public final boolean isCheckedHorizontalCalendar() {
        return this.prefs.getBoolean(checkedHorizontalCalendarKey, false);
    }

    /**
     * Writes true only while the flag is still false, which avoids a redundant write; this class
     * never writes false to this key.
     */
    public final void markHorizontalCalendarChecked() {
        if (!this.isCheckedHorizontalCalendar()) {
            this.prefs.edit().putBoolean(checkedHorizontalCalendarKey, true).apply();
        }

    }

    static {
        // Assigns the key fields that are not initialised inline. Class initialisation runs this
        // before any instance method can read them.
        appLaunchCountKey = "APP_LAUNCH_COUNT_KEY";
        uuidKey = "UUID_KEY";
        todayBackupCountKey = "TODAY_BACKUP_COUNT_KEY";
        todayRestoreCountKey = "TODAY_RESTORE_COUNT_KEY";
        weatherDisplayOnKey = "WEATHER_DISPLAY_ON_KEY";
        pointSettingToRealmDoneKey = "POINT_SETTING_TO_REALM_DONE_KEY";
        stampMakerSelectFontKey = "STAMP_MAKER_SELECT_FONT";
        checkedHorizontalCalendarKey = "CHECKED_HORIZONTAL_CALENDAR";
    }
}
