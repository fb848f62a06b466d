/*
 * Static helpers over PreferenceStore for the premium purchase state. They test the stored status
 * against fixed values, read and write the purchase token, and stamp hold, pause and expiry times.
 * Each call builds a new PreferenceStore from the application context, which opens the same
 * preferences file, so nothing is held here between calls.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.taltadex.calendar.MyApplication;

public abstract class PurchaseStatus {

        /**
         * Active means the stored status is 2, 3 or 5; any other value, including the unset
         * default of 1, gives false. The status is read again for each comparison, so a write
         * between reads can change the outcome.
         */
        public static boolean isPremiumActive() {
            // Use MyApplication context directly
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            return preferenceStore.getPremiumStatus() == 2 ||
                    preferenceStore.getPremiumStatus() == 3 ||
                    preferenceStore.getPremiumStatus() == 5;
        }

        /**
         * True only for status 3; isPremiumStatusFive makes the same test for 5.
         */
        public static boolean isPremiumStatusThree() {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            return preferenceStore.getPremiumStatus() == 3;
        }

        public static boolean isPremiumStatusFive() {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            return preferenceStore.getPremiumStatus() == 5;
        }

        /**
         * Returns null when no token has been saved.
         */
        public static String getPurchaseToken() {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            return preferenceStore.getPremiumPurchaseToken();
        }

        /**
         * Overwrites any earlier token; the store commits before returning.
         */
        public static void setPurchaseToken(String token) {
            Intrinsics.checkNotNullParameter(token, "token");
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            preferenceStore.setPremiumPurchaseToken(token);
        }

        public static void setPremiumStatus(int status) {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            preferenceStore.setPremiumStatus(status);
        }

        /**
         * Stores DateHelper's formatting of the current time with pattern yyyyMMddhhmmss. The
         * pause and expiry recorders do the same for their own keys, and each call replaces the
         * last stamp.
         */
        public static void recordHoldTime() {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            DateHelper dateHelper = new DateHelper();
            preferenceStore.setPremiumHoldTime(dateHelper.formatNow("yyyyMMddhhmmss"));
        }

        public static void recordPauseTime() {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            DateHelper dateHelper = new DateHelper();
            preferenceStore.setPremiumPauseTime(dateHelper.formatNow("yyyyMMddhhmmss"));
        }

        public static void recordExpiredTime() {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            DateHelper dateHelper = new DateHelper();
            preferenceStore.setPremiumExpiredTime(dateHelper.formatNow("yyyyMMddhhmmss"));
        }
}
