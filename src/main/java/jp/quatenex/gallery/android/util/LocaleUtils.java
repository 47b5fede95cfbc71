/*
 * Reads the app's current locale and groups locales by language code. A locale counts as
 * "English-speaking" whenever its language is not Japanese, Korean or Chinese.
 */
package jp.quatenex.gallery.android.util;

import java.util.Locale;

import jp.quatenex.gallery.android.GalleryApplication;

public class LocaleUtils {

	private static final String[] NON_ENGLISH_LANGUAGES = {
		Locale.JAPANESE.getLanguage(),
		Locale.KOREAN.getLanguage(),
		Locale.CHINESE.getLanguage()
	};
	
    public static Locale getAppLocale() {
    	// Reads the locale from the application context's resources, not from the JVM default
    	// locale.
    	return GalleryApplication.getAppContext().getResources().getConfiguration().locale;
    }
    
    public static boolean isEnglishSpeakingLocale(Locale locale) {
		String language = locale.getLanguage();
		for (String nonEnglishLang : NON_ENGLISH_LANGUAGES) {
			// Compares only the language code; region and script are ignored, so every Chinese
			// variant returns false.
			if (nonEnglishLang.equals(language)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isKiloAndMillonUsingLocale(Locale locale) {
		// Number abbreviation follows the same rule, so French also returns true here.
		return isEnglishSpeakingLocale(locale);
	}
	
	
}
