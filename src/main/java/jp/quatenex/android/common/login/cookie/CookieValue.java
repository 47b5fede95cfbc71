package jp.quatenex.android.common.login.cookie;

import jp.quatenex.android.common.login.util.LocaleUtils;

/**
 * The language cookie that the login pages read.
 */
public final class CookieValue {

    private CookieValue() {
    }

    /**
     * e.g. "NJ-App-Accept-Language=ja"
     */
    public static String getLanguageCookie() {
        return "NJ-App-Accept-Language=" + LocaleUtils.getLanguage();
    }
}
