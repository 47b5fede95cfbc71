/*
 * Builds page events stamped with the app id given at construction, which becomes each event's
 * pageType; both factory methods produce identical PageEvent objects.
 */
package jp.quatenex.android.nstat.event;

public final class EventFactory
{
    private final String appId;

    public EventFactory( String appId )
    {
        this.appId = appId;
    }

    /**
     * NstatEvent 객체를 생성한다.
     */
    public final NstatEvent createEvent( String areaCode, String itemCode )
    {
        return new PageEvent( appId, areaCode, itemCode );
    }

    public final NstatEvent createTrackedEvent( String areaCode, String itemCode )
    {
        return new PageEvent( appId, areaCode, itemCode );
    }

}
