/*
 * Holds the process-wide help locale and its matching header title as static state. The static
 * blocks register the supported locales, set English as the default flag and apply the device
 * locale when the class loads. setLocale() re-resolves later, updating title and currentLocale,
 * which the activity and HelpUrlBuilder read.
 */
package jp.quatenex.common.android.bbshelp;

import java.util.Locale;

import jp.quatenex.android.crashreport.LocaleFlag;
import jp.quatenex.android.crashreport.LocaleResolver;
import jp.quatenex.android.crashreport.LocaleSelector;

public final class BBSHelpLocale {

	private static final LocaleSelector localeManager;
	public static LocaleResolver localeHolder;
	public static LocaleFlag currentLocale = null;
	
	public static String title;
	
	static {
        localeManager = new LocaleSelector();
        localeManager.clearFlags();
        localeManager.addSupportedFlags(LocaleFlag.en);
        localeManager.addSupportedFlags(LocaleFlag.ja);
        localeManager.addSupportedFlags(LocaleFlag.ko);
        localeManager.addSupportedFlags(LocaleFlag.zh_CN);
        localeManager.addSupportedFlags(LocaleFlag.zh_TW);
        localeManager.resetSetFlags();
	}
	
	static {
        // Runs after the first block, since static initialisers execute in source order, so the
        // supported flags are already registered.
        localeManager.setDefaultFlag(LocaleFlag.en);

        currentLocale = null;
        localeHolder = new LocaleSelector(localeManager);
        applyLocale(Locale.getDefault());
    }
	
	private static void applyLocale(Locale locale) { 
        // The requested locale is first resolved against the supported set, then mapped to a flag
        // that picks the title.
        final LocaleFlag flag = LocaleFlag.fromLocale(localeHolder.resolve(locale));
        currentLocale = flag;
        
        switch (flag) {
        case ko:
        	title = "도움말";
        	break;
        case ja:
        	title = "ヘルプ";
        	break;
        case zh_CN:
        	title = "帮助";
        	break;
        case zh_TW:
        	title = "幫助";
        	break;
        case en:
        	title = "Help";
        	break;
        // Any other flag also gets the English title.
        default:
        	title = "Help";
        	break;
        }
    }
	
	public static void setLocale(Locale locale) {
		applyLocale(locale);
	}
	
	public static String getLanguageTag() {
		// Reflects the last applied locale, either the device default from class load or the one
		// passed to setLocale().
		return currentLocale.languageTag;
	}
	
}
