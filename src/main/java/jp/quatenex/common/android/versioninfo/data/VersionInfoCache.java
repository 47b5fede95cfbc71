/*
 * Reads the most recently saved version info from the app's default shared preferences. Each key
 * is suffixed with the locale's toString, so every locale keeps its own entry.
 */
package jp.quatenex.common.android.versioninfo.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public final class VersionInfoCache {

	/**
	 * 가장 최근 저장된 VersionInfo를 얻습니다.
	 * 
	 * @param context
	 * @param locale
	 * @return null if nothing is stored
	 */
	public static VersionInfoImpl loadVersionInfo(
			Context context, Locale locale) {
		VersionInfoImpl info = null;

		SharedPreferences pref = 
			PreferenceManager.getDefaultSharedPreferences(
					context);
		// With Locale.JAPAN the key is "versioninfo.version.codeja_JP".
		int versionCode = pref.getInt("versioninfo.version.code" + locale,
				Integer.MIN_VALUE);
		// Integer.MIN_VALUE means no entry. It is also VersionInfoImpl's default version code, so
		// an info with an unset code is never built from here.
		if (versionCode != Integer.MIN_VALUE) {
			info = new VersionInfoImpl();
			info.setAppId(
					pref.getString("versioninfo.app.id" + locale, ""));
			info.setVersionName(
					pref.getString("versioninfo.version.name" + locale, ""));
			info.setVersionCode(versionCode);
			info.setMarketLink(
					pref.getString("versioninfo.market.link" + locale, ""));
		}

		return info;
	}
}
