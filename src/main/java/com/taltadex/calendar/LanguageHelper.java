/*
 * Maps the default locale to one of five language names, or to a resource id. Japanese is the
 * fallback for any locale that matches none of the listed constants.
 */
package com.taltadex.calendar;

import A3.j_2;
import A3.r_2;

import java.util.Locale;

public abstract class LanguageHelper {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(j_2 marker) {
            this();
        }

        private Companion() {
        }

        public final String getLanguageCode() {
            Locale locale = Locale.getDefault();
            locale.getLanguage();
            // Each test compares the whole default locale, through r_2.a, against a country locale
            // and a language-only locale. The checks run in order and the first match wins.
            if (r_2.a(locale, Locale.JAPAN) || r_2.a(locale, Locale.JAPANESE)) {
                return "JAPANEASE";
            }
            if (r_2.a(locale, Locale.US) || r_2.a(locale, Locale.ENGLISH)) {
                return "ENGLISH";
            }
            if (r_2.a(locale, Locale.KOREA) || r_2.a(locale, Locale.KOREAN)) {
                return "KOREAN";
            }
            if (r_2.a(locale, Locale.CHINA) || r_2.a(locale, Locale.CHINESE)) {
                return "CHINESE";
            }
            // A default locale that matches none of the ten constants returns "JAPANEASE", the
            // same result as a Japanese locale.
            return (r_2.a(locale, Locale.TAIWAN) || r_2.a(locale, Locale.TRADITIONAL_CHINESE)) ? "TAIWANESE" : "JAPANEASE";
        }

        // Resource id for Japanese locales, another one for every other locale
        public final int getLanguageNameResource() {
            Locale locale = Locale.getDefault();
            locale.getLanguage();
            // The non-Japanese condition yields the same id as the final fallback, so only the
            // Japanese test changes the result.
            return (r_2.a(locale, Locale.JAPAN) || r_2.a(locale, Locale.JAPANESE)) ? 2131165713 : (r_2.a(locale, Locale.US) || r_2.a(locale, Locale.ENGLISH) || r_2.a(locale, Locale.KOREA) || r_2.a(locale, Locale.KOREAN) || r_2.a(locale, Locale.CHINA) || r_2.a(locale, Locale.CHINESE) || r_2.a(locale, Locale.TAIWAN) || r_2.a(locale, Locale.TRADITIONAL_CHINESE)) ? 2131165714 : 2131165714;
        }
    }
}
