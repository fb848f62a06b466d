/*
 * Reports whether the device's default locale language is Japanese, Korean or the language of
 * Locale.TAIWAN. Each call reads the current default and compares only the language code. Java
 * callers use the static Companion instance, Kotlin callers the static forwarders; Hong Kong comes
 * from DeviceFeatures, and the custom fonts are used only in Japanese.
 */
package app.dialog;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class LocaleUtils {
    public static final LocaleChecker Companion = new LocaleChecker(null);

    public static boolean isJapanese() {
        return Companion.isJapanese();
    }

    public static boolean isKorean() {
        return Companion.isKorean();
    }

    public static boolean isTaiwan() {
        return Companion.isTaiwan();
    }

    public static boolean isHongKong() {
        return Companion.isHongKong();
    }

    /** Whether the app's own fonts are used; elsewhere text falls back to Typeface.DEFAULT. */
    public static boolean isCustomFontEnabled() {
        return Companion.isJapanese();
    }

    public static final class LocaleChecker {
        private LocaleChecker() {
        }

        public final boolean isJapanese() {
            String language = Locale.getDefault().getLanguage();
            return Intrinsics.areEqual(Locale.JAPANESE.getLanguage(), language);
        }

        public final boolean isKorean() {
            String language = Locale.getDefault().getLanguage();
            return Intrinsics.areEqual(Locale.KOREAN.getLanguage(), language);
        }

        public final boolean isTaiwan() {
            String language = Locale.getDefault().getLanguage();
            // Locale.TAIWAN's language is "zh", so this returns true for any Chinese locale, not
            // only Taiwan.
            return Intrinsics.areEqual(Locale.TAIWAN.getLanguage(), language);
        }

        public final boolean isHongKong() {
            return DeviceFeatures.Companion.isHongKong();
        }

        public LocaleChecker(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
