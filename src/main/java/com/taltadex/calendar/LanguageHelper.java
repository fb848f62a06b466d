/*
 * Maps the default locale to one of five language names, or to a resource id. Japanese is the
 * fallback for any locale that matches none of the listed constants.
 */
package com.taltadex.calendar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public abstract class LanguageHelper {
    public static final Companion Companion = new Companion(null);

    public static String getLanguageCode() {
        return Companion.getLanguageCode();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final String getLanguageCode() {
            Locale locale = Locale.getDefault();
            locale.getLanguage();
            // Each test compares the whole default locale, through Intrinsics.areEqual, against a
            // country locale and a language-only locale. The checks run in order and the first
            // match wins.
            if (Intrinsics.areEqual(locale, Locale.JAPAN) || Intrinsics.areEqual(locale, Locale.JAPANESE)) {
                return "JAPANEASE";
            }
            if (Intrinsics.areEqual(locale, Locale.US) || Intrinsics.areEqual(locale, Locale.ENGLISH)) {
                return "ENGLISH";
            }
            if (Intrinsics.areEqual(locale, Locale.KOREA) || Intrinsics.areEqual(locale, Locale.KOREAN)) {
                return "KOREAN";
            }
            if (Intrinsics.areEqual(locale, Locale.CHINA) || Intrinsics.areEqual(locale, Locale.CHINESE)) {
                return "CHINESE";
            }
            // A default locale that matches none of the ten constants returns "JAPANEASE", the
            // same result as a Japanese locale.
            return (Intrinsics.areEqual(locale, Locale.TAIWAN) || Intrinsics.areEqual(locale, Locale.TRADITIONAL_CHINESE)) ? "TAIWANESE" : "JAPANEASE";
        }

        // Resource id for Japanese locales, another one for every other locale
        public static int getLanguageNameResource() {
            Locale locale = Locale.getDefault();
            locale.getLanguage();
            // The non-Japanese condition yields the same id as the final fallback, so only the
            // Japanese test changes the result.
            return (Intrinsics.areEqual(locale, Locale.JAPAN) || Intrinsics.areEqual(locale, Locale.JAPANESE)) ? 2131165713 : (Intrinsics.areEqual(locale, Locale.US) || Intrinsics.areEqual(locale, Locale.ENGLISH) || Intrinsics.areEqual(locale, Locale.KOREA) || Intrinsics.areEqual(locale, Locale.KOREAN) || Intrinsics.areEqual(locale, Locale.CHINA) || Intrinsics.areEqual(locale, Locale.CHINESE) || Intrinsics.areEqual(locale, Locale.TAIWAN) || Intrinsics.areEqual(locale, Locale.TRADITIONAL_CHINESE)) ? 2131165714 : 2131165714;
        }
    }
}
