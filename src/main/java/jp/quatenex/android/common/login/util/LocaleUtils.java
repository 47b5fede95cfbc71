package jp.quatenex.android.common.login.util;

/**
 * Value of the NJ-App-Accept-Language header of the login requests.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * The language tag of LocaleHelper's language, e.g. "ja" or "zh-Hant".
     */
    public static String getLanguage() {
        return LocaleHelper.getLanguage().languageTag;
    }
}
