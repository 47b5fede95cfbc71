/*
 * Maps UI language constants to Java Locales and derives one from a device Locale through
 * CafeLanguageType.
 */
package jp.quatenex.cafe.android.enums;

import java.util.Locale;

public enum UiLanguage {

    KOREAN(Locale.KOREA ), ENGLISH(Locale.US ), JAPANESE(Locale.JAPAN ), CHINA(Locale.CHINA ), TAIWAN(Locale.TAIWAN ), UNKNOWN(Locale.US ) ;

    private Locale locale ;

    UiLanguage(Locale locale) {
        this.locale = locale ;
    }

    /**
     * Any language type outside the five handled cases maps to ENGLISH, not UNKNOWN, so this
     * method never returns UNKNOWN.
     */
    public static UiLanguage fromLocale(Locale l) {

        CafeLanguageType type = CafeLanguageType.fromLocale(l) ;

        switch(type) {

        case KOREA:
            return KOREAN ;
        case ENGLISH:
            return ENGLISH ;
        case JAPANESE:
            return JAPANESE ;
        case CHINESE_SIMPLIFIED:
            return CHINA ;
        case CHINESE_TRADITIONAL:
            return TAIWAN ;
        default:
            return ENGLISH ;
        }
    }

    public final Locale getLocale() {
        return locale ;
    }

    /**
     * Checks an ordinal index: 0 to 4 are valid, while 5 (UNKNOWN) and anything out of range, such
     * as -1 or 6, return false.
     */
    public static boolean isValidIndex(int i) {
        return i >= 0 && i < UiLanguage.values().length && UiLanguage.values()[i] != UiLanguage.UNKNOWN ;
    }

}
