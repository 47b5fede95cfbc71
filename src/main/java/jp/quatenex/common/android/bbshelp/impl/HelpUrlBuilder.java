/*
 * Builds the help page URL from settings: the channel picks the base address, then serviceId,
 * platform, lang and test are appended as query parameters.
 */
package jp.quatenex.common.android.bbshelp.impl;

import jp.quatenex.common.android.bbshelp.BBSHelpLocale;
import jp.quatenex.common.android.bbshelp.BBSHelpSettings;
import jp.quatenex.android.core.PropertiesLoader;

public final class HelpUrlBuilder {
	
	public static String buildUrl(BBSHelpSettings settingInfo) {
		
		// No settings means no URL.
		if (settingInfo == null) return null;
		
		String baseUrl = null;

		// getChannel never returns null here, because it treats unset as RELEASE.
		switch (settingInfo.getChannel()) {
		case ALPHA:
			baseUrl = "http://alpha.helpdesk.example:20120/helppage/viewHelpPage.do";
			break;
		case BETA:
			baseUrl = "http://beta.helpdesk.example:20140/helppage/viewHelpPage.do";
			break;
		case RELEASE:
			baseUrl = "http://apphelp.helpdesk.example:80/helppage/viewHelpPage.do";
			break;
		default:
			baseUrl = "http://apphelp.helpdesk.example:80/helppage/viewHelpPage.do";
			break;
		}
		
		// config.properties (BBSHELP_URL) points every channel at the help server of this machine.
		StringBuilder sb = new StringBuilder(PropertiesLoader.load().getProperty("BBSHELP_URL", baseUrl));
		// Values are appended as given, so with serviceId "abc", no locale and the display flag
		// true the query is "?serviceId=abc&platform=android&lang=&test=Y".
		sb.append("?");
		sb.append("serviceId=");
		if (settingInfo.getServiceId() != null) sb.append(settingInfo.getServiceId());
		
		sb.append("&");
		sb.append("platform=");
		sb.append("android");
		sb.append("&");
		sb.append("lang=");
		// The language comes from BBSHelpLocale's current state, not from the settings locale
		// itself; launch() applies the settings locale first so the two match.
		if (settingInfo.getLocale() != null) sb.append(BBSHelpLocale.getLanguageTag());
		
		sb.append("&");
		sb.append("test=");
		// The enum appends its constant name, Y or N.
		if (settingInfo.getDisplayFlag() != null) sb.append(settingInfo.getDisplayFlag());
		
		return sb.toString();
	}
}
