package jp.quatenex.android.nstat.event;

import android.app.Application;
import android.content.Context;

import jp.quatenex.android.base.util.StringUtils;

/**
 * 다음과 같은 형태로 nStat을 사용할 수 있다.
 * 
 * <pre>
 * 예)
 * NstatTracker.trackEvent("c", "open");
 * </pre>
 * 
 */
public final class NstatTracker
{
    /**
     * Written together in initialize() under the class lock. Readers do not lock.
     */
    private static volatile Context appContext;

    private static volatile EventFactory eventFactory;

    private static volatile SessionProvider sessionProvider;

    private NstatTracker()
    {
        // hidden constructor.
    }

    /**
     * nStat 이벤트를 발송한다.<br/>
     * 
     * @see {@link #initialize(Context, String)} 메서드가 먼저 호출되어야 한다.
     */
    public static void trackEvent( String areaCode, String itemCode )
    {
        // Before initialize(), both the session and the event are null; enqueue logs an error and
        // drops the call.
        EventCollector.recordEvent( getSession(), buildEvent( areaCode, itemCode ) );
    }

    /**
     * 어플리케이션의 Context 를 전달하여 nStat 사용을 준비한다.<br/>
     * 초기정보를 설정한다.
     */
    public static void initialize( Context context, String pageType )
    {
        // Throws on a null context or an empty pageType.
        if( context == null || StringUtils.isEmpty( pageType ) || StringUtils.isEmpty( pageType ) )
        {
            final StringBuilder buf = new StringBuilder( 64 );
            buf.append( "context=" ).append( context ).append( ", pageType=" ).append( pageType );
            buf.append( ", appId=" ).append( pageType ).append( ", nStatVer=1" );
            throw new IllegalArgumentException( buf.toString() );
        }
        synchronized( NstatTracker.class )
        {
            appContext = context instanceof Application ? context : context.getApplicationContext();
            // Also creates the collector if it does not exist yet.
            EventCollector.setContext( appContext );
            // pageType serves as the appId for both events and sessions.
            eventFactory = new EventFactory( pageType );
            sessionProvider = new DefaultSessionProvider( appContext, pageType );
        }
    }

    /**
     * {@link NstatEvent} 생성에 사용할 {@link EventFactory} 객체를 반환한다.
     * 
     * @see {@link #initialize(Context, String)} 메서드가 먼저 호출되어야 한다.
     */
    public static EventFactory getEventFactory()
    {
        return eventFactory;
    }

    /**
     * {@link NstatEvent} 객체를 생성한다.
     */
    public static NstatEvent createEvent( String areaCode, String itemCode )
    {
        return buildEvent( areaCode, itemCode );
    }

    private static NstatEvent buildEvent( String areaCode, String itemCode )
    {
        // Returns null before initialize().
        return( eventFactory == null ) ? null : eventFactory.createTrackedEvent( areaCode, itemCode );
    }

    /**
     * nStat 용 session 정보를 관리중인 SessionProvider를 반환한다.
     * 
     * @return {@link SessionProvider} instance
     */
    public static SessionProvider getSessionProvider()
    {
        return sessionProvider;
    }

    /**
     * nStat 용 {@link NstatSession} 정보를 가져온다.
     * 
     * @return {@link NstatSession} instance
     */
    public static NstatSession getSession()
    {
        // May return a newly created session if the cached one expired.
        return ( sessionProvider == null ) ? null : sessionProvider.getSession();
    }
}
