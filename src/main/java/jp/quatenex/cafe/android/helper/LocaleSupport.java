/*
 * Maps the current locale to one the app supports, falling back to English. Matching uses Locale
 * equality, so language and country must both match a listed entry. For example, ja_JP and ko are
 * returned as they are, while en_US or zh_HK give ENGLISH.
 */
package jp.quatenex.cafe.android.helper;

import java.util.HashSet;
import java.util.Locale;

import jp.quatenex.cafe.android.util.LocaleUtil;

public final class LocaleSupport {

    static HashSet<Locale> SUPPORTED_LOCALES = new HashSet<Locale>();

    static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

    static {
        SUPPORTED_LOCALES.add(Locale.JAPANESE);
        SUPPORTED_LOCALES.add(Locale.JAPAN);
        SUPPORTED_LOCALES.add(Locale.SIMPLIFIED_CHINESE);
        SUPPORTED_LOCALES.add(Locale.TRADITIONAL_CHINESE);
        SUPPORTED_LOCALES.add(Locale.TAIWAN);
        SUPPORTED_LOCALES.add(Locale.PRC);
        SUPPORTED_LOCALES.add(Locale.CHINA);
        SUPPORTED_LOCALES.add(Locale.CHINESE);
        SUPPORTED_LOCALES.add(Locale.KOREAN);
        SUPPORTED_LOCALES.add(Locale.KOREA);
    }

    public static Locale getSupportedLocale() {
        Locale current = LocaleUtil.getCurrentLocale();
        if (!SUPPORTED_LOCALES.contains(current)) {
            return DEFAULT_LOCALE;
        }
        return current;
    }

}
