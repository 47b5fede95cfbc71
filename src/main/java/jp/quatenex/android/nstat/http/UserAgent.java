package jp.quatenex.android.nstat.http;

import jp.quatenex.android.nstat.event.NstatSession;

/**
 * User-Agent of the tracking requests. It carries the device, the app, the user and the session:
 * "nApps (Android 4.4; X1; demo; 1.2; ja_JP; uid=..; sid=..)", and with a record time
 * "...; sid=..; rt=1234567890123)".
 */
public final class UserAgent
{
    private UserAgent()
    {
    }

    public static String create( NstatSession session )
    {
        return build( session ).append( ')' ).toString();
    }

    public static String create( NstatSession session, long recordTime )
    {
        return build( session ).append( "; rt=" ).append( recordTime ).append( ')' ).toString();
    }

    private static StringBuilder build( NstatSession session )
    {
        final StringBuilder buf = new StringBuilder( 128 );
        buf.append( "nApps (" ).append( session.osName ).append( ' ' ).append( session.osVersion );
        buf.append( "; " ).append( session.deviceName );
        buf.append( "; " ).append( session.appId );
        buf.append( "; " ).append( session.appVersion );
        buf.append( "; " ).append( session.locale );
        buf.append( "; uid=" ).append( session.userId );
        buf.append( "; sid=" ).append( session.sessionId );
        return buf;
    }
}
