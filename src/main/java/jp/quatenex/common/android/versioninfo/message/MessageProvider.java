/*
 * Picks the dialog texts for a locale by its language and, for Chinese, also by its country. Each
 * implementation is created on its first request and kept in a public static field, so later calls
 * reuse the same object.
 */
package jp.quatenex.common.android.versioninfo.message;

import java.util.Locale;

import jp.quatenex.android.base.log.TagLogger;

public final class MessageProvider {
    public static Messages englishMessages;
    public static Messages koreanMessages;
    public static Messages japaneseMessages;
    public static Messages simplifiedChineseMessages;
    public static Messages traditionalChineseMessages;

    public static TagLogger LOGGER = new TagLogger("VersionInfo");

    public static Messages forLocale(Locale locale) {
        Messages message = null;
        // A null locale gives null rather than a default.
        if (locale == null) {
            message = null;
        }
        else {
            String language = locale.getLanguage();
            String country = locale.getCountry();

            // Language is checked first, so ja and ko match whatever the country is. For example,
            // ja_JP and ja_US both give Japanese.
            if (language.equalsIgnoreCase(Locale.JAPAN.getLanguage())) {
                if (japaneseMessages == null) {
                    japaneseMessages = new JapaneseMessages();
                }
                message = japaneseMessages;
            }
            else if (language.equalsIgnoreCase(Locale.KOREA.getLanguage())) {
                if (koreanMessages == null) {
                    koreanMessages = new KoreanMessages();
                }
                message = koreanMessages;
            }
            else if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("CN")) {
                if (simplifiedChineseMessages == null) {
                    simplifiedChineseMessages = new SimplifiedChineseMessages();
                }
                message = simplifiedChineseMessages;
            }
            else if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("TW")) {
                if (traditionalChineseMessages == null) {
                    traditionalChineseMessages = new TraditionalChineseMessages();
                }
                message = traditionalChineseMessages;
            }
            else {
                // Every other language, including an empty one, ends up here.
                if (englishMessages == null) {
                    englishMessages = new EnglishMessages();
                }
                message = englishMessages;
            }
        }
        return message;
    }
}
