/*
 * Lists the languages the selector can offer and maps any Locale onto one of them. Each constant
 * computes its language tag in advance through LanguageTags. fromLocale looks up the language in a
 * map that is filled once after all constants exist, then picks between the two Chinese constants
 * by country.
 */
package jp.quatenex.android.crashreport;

import java.util.HashMap;
import java.util.Locale;

import jp.quatenex.android.base.util.StringUtils;

public enum LocaleFlag {
  en(Locale.ENGLISH)
, es(new Locale("es", ""))
, in(new Locale("in", ""))
, ja(Locale.JAPANESE)
, ko(Locale.KOREAN)
, th(new Locale("th", ""))
, zh_CN(Locale.SIMPLIFIED_CHINESE)
, zh_TW(Locale.TRADITIONAL_CHINESE)
;

    public final Locale locale;
    public final String languageTag;

    private LocaleFlag(Locale locale) {
        this.locale = locale;
        this.languageTag = LanguageTags.toLanguageTag(locale);
    }

    /**
     * {@link Locale}からインスタンスを取得する。
     * 存在しない{@link Locale}は<code>null</code>を返す。
     */
    public static LocaleFlag fromLocale(Locale locale) {
        if (locale == null) {
            return null;
        }

        String language = locale.getLanguage();
        // The Indonesian constant is keyed by "in", so the newer "id" is folded back to it before
        // the lookup.
        if ("id".equals(language)) {
            language = "in";
        }

        LocaleFlag matched = BY_LANGUAGE.get(language);
        if (matched != null) {
            switch (matched) {
            case zh_TW:
            case zh_CN:
                String country = locale.getCountry();
                // Both Chinese constants share the key "zh", so the map hit alone does not decide.
                // The country does: zh_HK yields zh_TW, and bare zh yields zh_CN.
                if (StringUtils.isEmpty(country)) {
                    matched = zh_CN;
                } else if (!Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
                    matched = zh_TW;
                } else {
                    matched = zh_CN;
                }
                break;
            default:
                break;
            }
        }

        return matched;
    }

    //  HashMap<language,LocaleFlag>
    private static final HashMap<String, LocaleFlag> BY_LANGUAGE = new HashMap<String, LocaleFlag>();
    static {
        for (LocaleFlag localeFlag : LocaleFlag.values()) {
            BY_LANGUAGE.put(localeFlag.locale.getLanguage(), localeFlag);
        }
    }
}
