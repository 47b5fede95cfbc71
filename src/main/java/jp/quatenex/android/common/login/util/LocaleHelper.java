package jp.quatenex.android.common.login.util;

import java.util.Locale;

import jp.quatenex.android.crashreport.LocaleFlag;
import jp.quatenex.android.crashreport.LocaleSelector;

/**
 * The language of the login screens. It starts as the device's and follows the screens'
 * configuration; a language the login pages do not have becomes English.
 */
public final class LocaleHelper {

    private static final LocaleSelector selector = new LocaleSelector();

    private static volatile Locale locale = Locale.getDefault();

    private LocaleHelper() {
    }

    public static Locale getLocale() {
        return locale;
    }

    public static void setLocale(Locale value) {
        locale = value == null ? Locale.getDefault() : value;
    }

    /**
     * @return the language of getLocale(), never null
     */
    public static LocaleFlag getLanguage() {
        LocaleFlag flag = LocaleFlag.fromLocale(selector.resolve(locale));
        return flag == null ? LocaleFlag.en : flag;
    }

    public static Locale getDefaultJapanLocale() {
        return Locale.JAPAN;
    }

    public static boolean isJapanLocale(Locale value) {
        return value != null && Locale.JAPANESE.getLanguage().equals(value.getLanguage());
    }
}
