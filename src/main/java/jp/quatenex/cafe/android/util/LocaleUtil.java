/*
 * Reads the locale from the application context's configuration and checks its language against
 * Japanese, Korean and Chinese. It also pushes the preferred display language into a given
 * context's resources.
 */
package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import jp.quatenex.cafe.android.helper.AppContextHolder;

public final class LocaleUtil {

	private static final String[] cjkLanguages = new String[] {
			Locale.JAPANESE.getLanguage(), // 日本語
			Locale.KOREAN.getLanguage(), // 韓国語
			Locale.CHINESE.getLanguage(), // 中国語
	};

	/**
	 * 지원하지 않는 언어인 경우 true
	 */
	public static boolean isUnsupportedLanguage() {
		String language = getCurrentLocale().getLanguage();
		// Only the language code is compared, so ja_JP and ja both count as supported, while en_US
		// returns true.
		for (String cjk : cjkLanguages) {
			if (cjk.equals(language)) {
				return false;
			}
		}
		return true;
	}

	public static Locale getCurrentLocale() {
		return AppContextHolder.getInstance().getContext().getResources().getConfiguration().locale;
	}
	
	public static void applyAppLocale(Context context) {
		Locale currentLocale = getCurrentLocale();
		Locale appLocale = UserPreferences.getDisplayLanguage().getLocale();
		// The current locale comes from the application context, but the update goes to the passed
		// context's resources. The comparison is by reference, so equal but distinct Locale
		// objects still trigger an update.
		if (currentLocale != appLocale) {
			// 切替
			Configuration config = new Configuration();
			config.locale = appLocale;
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}
	}

}
