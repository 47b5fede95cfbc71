/*
 * Entry point for the host app. start configures the shared fetcher thread and asks for an
 * immediate fetch, stop shortens the fetch interval, and localize maps notice links through an
 * optional TextProvider.
 */
package jp.quatenex.common.android.popupnotice;

import android.content.Context;

import java.util.Locale;

import jp.quatenex.android.crashreport.LanguageTags;

/**
 * Your application can call methods of this class.
 */
public final class PopupNotice {
  public static void start(Context context, PopupNoticeConfig config) {
    String version = config.appVersion;
    String appId = config.appId;
    Locale locale = config.locale;
    Class<? extends PopupNoticeShowingActivity> activityClass = config.activityClass;

    // A missing locale falls back to English, and a locale with no tag falls back to "en".
    if (locale == null) {
      locale = PopupNoticeConfig.DEFAULT_LOCALE;
    }

    String languageCode = LanguageTags.toLanguageTag(locale);
    if (languageCode == null) {
      languageCode = "en";
    }

    PopupNoticeFetcher fetcher = PopupNoticeFetcher.getInstance();
    fetcher.configure(context, appId, languageCode, version, activityClass);
    fetcher.forceRefresh();
  }

  public static void stop() {
    PopupNoticeFetcher.setShortInterval();
  }

  public static TextProvider provider = null;

  public static String localize(String str) {
    // Returns the provider's text when a provider is set, otherwise str unchanged.
    return (provider != null) ? provider.getText() : str;
  }

}
