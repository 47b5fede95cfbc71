/*
 * Turns a Locale into a short tag made of the language plus, for Chinese, a script subtag. It
 * returns "" when the locale or its language is missing.
 */
package jp.quatenex.android.crashreport;

import java.util.Locale;

import jp.quatenex.android.base.util.StringUtils;

public final class LanguageTags {
    public static String toLanguageTag(Locale locale) {
        if (locale == null) {
            return "";
        }

        String language = locale.getLanguage();
        if (StringUtils.isEmpty(language)) {
            return "";
        }

        // Maps the legacy Indonesian code to the current one, so "in" becomes "id".
        if ("in".equals(language)) {
            language = "id";
        }

        String script = null;
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            // Chinese with no country, or with CN, gets Hans; any other country, for example TW or
            // HK, gets Hant.
            if (StringUtils.isEmpty(country)) {
                script = "Hans";
            } else if (!Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
                script = "Hant";
            } else {
                script = "Hans";
            }
        }

        // create language tag.
        if (StringUtils.isEmpty(language)) {
            return "";
        }

        StringBuilder buff = new StringBuilder(10);
        buff.append(language);
        if (StringUtils.isNotEmpty(script)) {
            buff.append('-').append(script);
        }

        return buff.toString();
    }
}
