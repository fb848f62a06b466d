/*
 * Static helpers over PreferenceStore for the premium purchase state. They test the stored status
 * against fixed values, read and write the purchase token, and stamp hold, pause and expiry times.
 * Each call builds a new PreferenceStore from the application context, which opens the same
 * preferences file, so nothing is held here between calls.
 */
package app.dialog;

import A3.DefaultConstructorMarker;
import A3.Intrinsics;

import android.content.Context;

import com.taltadex.calendar.MyApplication;

public abstract class PurchaseStatus {

    /**
     * The only entry point; the abstract outer class has no members of its own.
     */
    public static final PurchaseStatus.Companion companion = new PurchaseStatus.Companion((DefaultConstructorMarker) null);

    public static final class Companion {

        private Companion() {
        }

        /**
         * Active means the stored status is 2, 3 or 5; any other value, including the unset
         * default of 1, gives false. The status is read again for each comparison, so a write
         * between reads can change the outcome.
         */
        public final boolean isPremiumActive() {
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
        public final boolean isPremiumStatusThree() {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            return preferenceStore.getPremiumStatus() == 3;
        }

        public final boolean isPremiumStatusFive() {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            return preferenceStore.getPremiumStatus() == 5;
        }

        /**
         * Returns null when no token has been saved.
         */
        public final String getPurchaseToken() {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            return preferenceStore.getPremiumPurchaseToken();
        }

        /**
         * Overwrites any earlier token; the store commits before returning.
         */
        public final void setPurchaseToken(String token) {
            Intrinsics.f(token, "token");
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            preferenceStore.setPremiumPurchaseToken(token);
        }

        public final void setPremiumStatus(int status) {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            preferenceStore.setPremiumStatus(status);
        }

        /**
         * Stores DateHelper's formatting of the current time with pattern yyyyMMddhhmmss. The
         * pause and expiry recorders do the same for their own keys, and each call replaces the
         * last stamp.
         */
        public final void recordHoldTime() {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            DateHelper dateHelper = new DateHelper();
            preferenceStore.setPremiumHoldTime(dateHelper.formatNow("yyyyMMddhhmmss"));
        }

        public final void recordPauseTime() {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            DateHelper dateHelper = new DateHelper();
            preferenceStore.setPremiumPauseTime(dateHelper.formatNow("yyyyMMddhhmmss"));
        }

        public final void recordExpiredTime() {
            Context context = MyApplication.Companion.getInstance().getApplicationContext();
            PreferenceStore preferenceStore = new PreferenceStore(context);
            DateHelper dateHelper = new DateHelper();
            preferenceStore.setPremiumExpiredTime(dateHelper.formatNow("yyyyMMddhhmmss"));
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
