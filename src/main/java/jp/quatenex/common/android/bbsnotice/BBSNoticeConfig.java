package jp.quatenex.common.android.bbsnotice;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import jp.quatenex.android.nstat.event.EventFactory;
import jp.quatenex.android.base.event.LoginSession;
import jp.quatenex.android.crashreport.LocaleFlag;
import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.android.core.PropertiesLoader;

/**
 * Per-screen settings. pageSize is fixed at 15, and new counts are enabled by default.
 */
public final class BBSNoticeConfig {
    private static final LocaleFlag DEFAULT_LOCALE = LocaleFlag.en;
    private String appId;
    private String serverUrl;
    private String countryCode;
    private LocaleFlag locale;
    private LoginSession loginInfo;
    private EventFactory session;
    private int pageSize = 15;
    private boolean newCountEnabled = true;
    private int mcc;

    public BBSNoticeConfig(Context context, String appId, Locale language, BuildPhase buildPhase) {
        String serverUrl;
        // Any phase other than BETA, ALPHA or LOCAL uses the release server.
        switch (buildPhase) {
            case BETA :
                serverUrl = "http://api.beta.board.example/mobile";
                break;
            case ALPHA :
            case LOCAL :
                serverUrl = "http://dev.board.example:20180/mobile";
                break;
            case RELEASE :
            default :
                serverUrl = "http://api.board.example/mobile";
        }

        this.appId = appId;
        // config.properties (BBSNOTICE_URL) points every phase at the board server of this machine.
        this.serverUrl = PropertiesLoader.load().getProperty("BBSNOTICE_URL", serverUrl);

        // A failing or null lookup falls back to English, so locale is never null and
        // getLanguageCode can read it.
        try {
            this.locale = LocaleFlag.fromLocale(language);
        } catch (Exception e) {
            e.printStackTrace();
            this.locale = DEFAULT_LOCALE;
        }
        if (this.locale == null) {
            this.locale = DEFAULT_LOCALE;
        }

        // Taken from the device default locale, not from the language argument.
        this.countryCode = Locale.getDefault().getCountry();
        // mcc stays 0 if the configuration cannot be read.
        try {
            final Configuration config = context.getResources().getConfiguration();
            this.mcc = config.mcc;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getAppId() {
        return appId;
    }

    public final LocaleFlag getLocale() {
        return locale;
    }

    public final String getLanguageCode() {
        return locale.languageTag;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final String getServerUrl() {
        return serverUrl;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final LoginSession getLoginInfo() {
        return loginInfo;
    }

    public final EventFactory getSession() {
        return session;
    }

    public final boolean isNewCountEnabled() {
        return newCountEnabled;
    }

    public final int getMcc() {
        return this.mcc;
    }
}
