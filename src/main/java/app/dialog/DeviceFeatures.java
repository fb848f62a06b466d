/*
 * Answers locale questions about the device from Locale.getDefault(), which is read fresh on every
 * call so a locale change shows up at once. All the logic lives in the Companion. The outer static
 * isKorean and isTaiwan only forward to it, so plain static calls work.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public abstract class DeviceFeatures {
    public static final Companion Companion = new Companion(null);

    public static final boolean isKorean() {
        return Companion.isKorean();
    }

    public static final boolean isTaiwan() {
        return Companion.isTaiwan();
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean isHongKong() {
            // This is an exact match on toString(), so the locale must carry the Hant script; a
            // plain zh_HK locale prints without "#Hant" and returns false.
            return Intrinsics.areEqual(Locale.getDefault().toString(), "zh_HK_#Hant");
        }

        public final boolean isJapanese() {
            Locale locale = Locale.getDefault();
            if (Intrinsics.areEqual(Locale.JAPAN, locale)) {
                return true;
            }
            // Matching on language alone means any Japanese-language locale counts, so ja_US
            // returns true even though it differs from Locale.JAPAN.
            if (Intrinsics.areEqual(Locale.JAPANESE.getLanguage(), locale.getLanguage())) {
                return true;
            }
            return false;
        }

        public final boolean isKorean() {
            Locale locale = Locale.getDefault();
            if (Intrinsics.areEqual(Locale.KOREA, locale)) {
                return true;
            }
            if (Intrinsics.areEqual(Locale.KOREAN.getLanguage(), locale.getLanguage())) {
                return true;
            }
            return false;
        }

        public final boolean isTaiwan() {
            Locale locale = Locale.getDefault();
            Locale taiwanLocale = Locale.TAIWAN;
            if (Intrinsics.areEqual(taiwanLocale, locale)) {
                return true;
            }
            if (Intrinsics.areEqual(taiwanLocale.getLanguage(), locale.getLanguage()) && Intrinsics.areEqual(taiwanLocale.getCountry(), locale.getCountry())) {
                return true;
            }
            if (Intrinsics.areEqual(locale.toString(), "zh_TW_#Hant")) {
                return true;
            }
            // This also returns true for the Hong Kong Hant locale that isHongKong tests, so both
            // methods can be true at once.
            if (Intrinsics.areEqual(locale.toString(), "zh_HK_#Hant")) {
                return true;
            }
            return false;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
