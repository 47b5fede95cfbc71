/*
 * Holds app-wide settings that are read once from the properties PropertiesLoader returns, when
 * the class is first used, along with values derived from them and shared date formats. Static
 * fields initialize top to bottom, so properties must stay first. The URL formats depend on
 * serviceUrl being set above them.
 */
package jp.quatenex.cafe.android;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Properties;

import jp.quatenex.android.core.PropertiesLoader;
import jp.quatenex.android.base.util.BuildPhase;

public final class AppConfig {

    private static Properties properties = PropertiesLoader.load();

    /**
     * A missing "debug" key gives false, because Boolean.valueOf(null) is false.
     */
    public static final boolean debug = Boolean.valueOf(properties.getProperty("debug"));
    /**
     * Enum valueOf throws if APP_PHASE is missing or names no BuildPhase constant, and that makes
     * the class's initialization fail.
     */
    public static final BuildPhase appPhase = BuildPhase.valueOf(properties.getProperty("APP_PHASE"));

    public static final String baseUrl = properties.getProperty("BASE_URL");
    public static final String baseSecureUrl = properties.getProperty("BASE_SECURE_URL");
    public static final String serviceUrl = properties.getProperty("SERVICE_URL");
    public static final String mapViewApiKey = properties.getProperty("MAP_VIEW_API_KEY");
    public static final String MAP_API_KEY = mapViewApiKey;
    public static final String obsBaseUrl = properties.getProperty("OBS_BASE_URL");
    public static final String scrapUrl = properties.getProperty("SCRAP_URL");
    /**
     * This field is not final; detect runs once here, based on the VM heap limit at class
     * initialization.
     */
    public static MemoryTier memoryTier = MemoryTier.detect();
    public static final String externalCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cafe+";

    /**
     * For example, String.format(serviceItemUrlFormat, "abc") yields serviceUrl + "/abc"; the sub
     * format takes two arguments the same way.
     */
    public static final String serviceItemUrlFormat = serviceUrl + "/%s";
    public static final String serviceItemSubUrlFormat = serviceUrl + "/%s/%s";

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
}
