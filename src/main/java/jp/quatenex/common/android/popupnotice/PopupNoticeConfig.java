/*
 * Holds the values that PopupNotice.start passes to the fetcher; there a null locale is replaced
 * by DEFAULT_LOCALE.
 */
package jp.quatenex.common.android.popupnotice;

import java.util.Locale;

public final class PopupNoticeConfig {
  public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

  protected String appId;

  protected String appVersion;

  protected Locale locale;

  /**
   * Activity subclass launched to show notices; while it is null the fetcher skips every fetch.
   */
  protected Class<? extends PopupNoticeShowingActivity> activityClass;

  public PopupNoticeConfig(String appId, String appVersion, Locale locale,
      Class<? extends PopupNoticeShowingActivity> activityClass) {
    this.appId = appId;
    this.appVersion = appVersion;
    this.locale = locale;
    this.activityClass = activityClass;
  }

}
