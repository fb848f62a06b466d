/*
 * Reports whether the device's default locale language is Japanese, Korean or the language of
 * Locale.TAIWAN. Each call reads the current default and compares only the language code. Callers
 * use the static Companion instance.
 */
package app.dialog;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class LocaleUtils {
    public static final LocaleChecker Companion = new LocaleChecker(null);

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

        public LocaleChecker(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
