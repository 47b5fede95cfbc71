package jp.quatenex.common.android.versioninfo;

import java.util.Locale;

import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.core.PropertiesLoader;

public final class VersionInfoConfig {

    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

    private String appId;
    private Locale locale;
    private String endpointUrl;

    /**
     * 설정을 생성합니다.
     * 체크 가능한 locale 정보는 다음과 같습니다.(Locale.getLanguage()가 해당 값과 동일한 경우)
     * <p>
     *     <ul>
     *         <li>ja</li>
     *         <li>ko</li>
     *         <li>zh</li>
     *         <li>위 이외 locale을 설정한 경우, 위 이외의 언어는 모두 Locale.ENGLISH(en)</li>
     *     </ul>
     * </p>
     *
	 * @param appId Application의 id입니다.
     * @param locale 다국어 언어 정보입니다. 정보가 비었을 경우 en으로 입력됩니다.
     * @param phase Phase 설정.
     */
    public VersionInfoConfig(String appId, Locale locale, BuildPhase phase) {
        String endpointUrl = null;
        switch (phase) {
            case LOCAL:
            case ALPHA:
                endpointUrl = "http://dev-web7.example:20093/njapp/get.nhn";
                break;
            case BETA:
                endpointUrl = "http://appnotice.beta.example/njapp/get.nhn";
                break;
            case RELEASE:
                endpointUrl = "http://appnotice.example/njapp/get.nhn";
                break;
        }

        if (locale == null) {
            locale = DEFAULT_LOCALE;
        }

        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (StringUtils.isEmpty(language)) {
            language = "en";
        }
        if (country == null) {
            country = "";
        }

        // 허용되지 않은 언어이면 en으로 교체
        if (language.equalsIgnoreCase("ja") || language.equalsIgnoreCase("ko")|| language.equalsIgnoreCase("zh")) {
            locale = new Locale(language, country);
        }
        else {
            locale = DEFAULT_LOCALE;
        }

        this.appId = appId;
        this.locale = locale;
        // config.properties (VERSIONINFO_URL) points every phase at the version server of this machine.
        this.endpointUrl = PropertiesLoader.load().getProperty("VERSIONINFO_URL", endpointUrl);
    }

    public final String getAppId() {
        return appId;
    }

    public final Locale getLocale() {
        return locale;
    }

    public final String getLanguage() {
        return locale.getLanguage();
    }

    public final String getEndpointUrl() {
        return endpointUrl;
    }
}
