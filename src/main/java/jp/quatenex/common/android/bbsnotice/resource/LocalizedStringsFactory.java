/*
 * Maps a LocaleFlag to a LocalizedStrings, creating each language's object on first request and
 * keeping it in a static field, so later calls for the same language return the same instance. Any
 * flag without its own case, including en, gets the English texts.
 */
package jp.quatenex.common.android.bbsnotice.resource;

import jp.quatenex.android.crashreport.LocaleFlag;

public final class LocalizedStringsFactory {
	
	private static LocalizedStrings japaneseStrings;

	private static LocalizedStrings chineseSimplifiedStrings;

	private static LocalizedStrings chineseTraditionalStrings;

	private static LocalizedStrings koreanStrings;

	private static LocalizedStrings defaultStrings;

	public static LocalizedStrings forLocale(LocaleFlag locale) {

		// Switching on a null enum throws NullPointerException, so the caller must pass a flag.
		switch (locale) {
			case ja:
				if (japaneseStrings == null) {
					japaneseStrings = new JapaneseStrings();
				}
				return japaneseStrings;
			case zh_CN:
				if (chineseSimplifiedStrings == null) {
					chineseSimplifiedStrings = new ChineseSimplifiedStrings();
				}
				return chineseSimplifiedStrings;
			case zh_TW:
				if (chineseTraditionalStrings == null) {
					chineseTraditionalStrings = new ChineseTraditionalStrings();
				}
				return chineseTraditionalStrings;
			case ko:
				if (koreanStrings == null) {
					koreanStrings = new KoreanStrings();
				}
				return koreanStrings;
			case en:
			// The default branch shares en's cached English instance.
			default:
				if (defaultStrings == null) {
					defaultStrings = new EnglishStrings();
				}
				return defaultStrings;
		}
	}
}
