package jp.quatenex.analytics;

import jp.quatenex.android.nstat.event.NstatEvent;

/**
 * A tracked click of the cafe app: area code and item code, sent under the app's page type.
 */
public final class LogEvent extends NstatEvent
{
    /**
     * Page type (nStat appId) of the cafe app.
     */
    public static final String DEFAULT = "cafe_app";

    /**
     * Page type of the events that MainContainerActivity records on the first launch.
     */
    public static final String APP_START = DEFAULT;

    public LogEvent( String areaCode, String itemCode )
    {
        super( areaCode, itemCode );
    }

    @Override
    protected String defaultPageType()
    {
        return DEFAULT;
    }
}
