package jp.quatenex.cafe.android.activity.post.spot;

import com.google.android.maps.GeoPoint;

import java.net.URLEncoder;
import java.util.Locale;

import jp.quatenex.android.core.PropertiesLoader;
import jp.quatenex.cafe.android.api.request.GetRequest;

/**
 * Request to the Google AJAX Local Search API for a query around a map position.
 * The position and the span of the searched area are given in degrees.
 */
public final class LocalSearchRequest extends GetRequest {
    /**
     * The language is read once when the class loads, so a later change of the device locale does
     * not reach the hl parameter.
     */
    final private static String language = Locale.getDefault().getLanguage();
    /** The local search server: LOCAL_SEARCH_URL of config.properties. */
    final private static String searchUrl = PropertiesLoader.load().getProperty("LOCAL_SEARCH_URL");
    private GeoPoint location;
    private GeoPoint span;
    private String query;
    
    public LocalSearchRequest(GeoPoint location, GeoPoint span, final String query) {
        this.location = location;
        this.span = span;
        // The query is kept URL-encoded, as in setQuery, so getUrl puts it into the URL as is.
        this.query = URLEncoder.encode(query);
    }
    
    /**
     * GeoPoint holds microdegrees, and dividing by 1E6 gives degrees: 35681234 becomes 35.681234,
     * which %f prints with six decimals.
     */
    @Override
    public final String getUrl() {
        // Locale.US keeps the decimal point in the coordinates whatever the device locale
        return String.format(
                Locale.US,
                searchUrl + "?rsz=large&hl=%s&q=%s&sll=%f,%f&sspn=%f,%f&key=%s&v=1.0",
                language,
                query,
                location.getLatitudeE6()/1E6,
                location.getLongitudeE6()/1E6,
                span.getLatitudeE6()/1E6,
                span.getLongitudeE6()/1E6,
                "YOUR_GOOGLE_AJAX_API_KEY"
        );
    }

    public final void setLocation(GeoPoint location) {
        this.location = location;
    }

    public final void setSpan(GeoPoint span) {
        this.span = span;
    }

    public final void setQuery(String query) {
        this.query = URLEncoder.encode(query);
    }
    
}
