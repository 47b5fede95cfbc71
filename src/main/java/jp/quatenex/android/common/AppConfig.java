package jp.quatenex.android.common;

import jp.quatenex.android.core.PropertiesLoader;

/**
 * Settings of the libraries' own requests.
 */
public final class AppConfig {

    /**
     * User-Agent of the crash report requests; empty leaves the HTTP library's default.
     */
    public static volatile String context = "";

    /**
     * Where crash reports are posted (setting CRASH_REPORT_URL of config.properties).
     */
    public static final String crashReportUrl = PropertiesLoader.load().getProperty("CRASH_REPORT_URL");

    private AppConfig() {
    }
}
