/*
 * Runs one HTTP GET to the LCS server on its own thread, started at app start. It builds the URL
 * from the build phase's configured address and the event's pageType, sends a User-Agent that
 * describes the session, and attaches the stored NNB cookie when one exists. When no cookie was
 * stored, saveNNB copies the NNB cookie set by the server into shared preferences.
 * CookieHelper.loadNnbCookie reads it from there for later requests.
 */
package jp.quatenex.android.nstat.event;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URI;
import java.util.Properties;

import org.apache.http.cookie.Cookie;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.android.core.PropertiesLoader;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.base.http.HttpClient;
import jp.quatenex.android.nstat.http.HttpHeaders;

/**
 * NNB COOKIE 정보를 얻어오기 위해 LCS 요청을 발송한다.<br/>
 * NNB COOKIE 정보가 아직 저장되어 있지 않은 경우에만 응답의 NNB COOKIE 를 저장한다.
 */
final class LcsSender extends Thread
{
    final NstatSession session;

    final NstatEvent event;

    final Context context;

    LcsSender( NstatSession session, NstatEvent event, Context context )
    {
        super();
        this.session = session;
        this.event = event;
        this.context = context;
    }

    @Override
    public final void run()
    {
        final NstatLogger logger = new NstatLogger();
        logger.logNdsRequest( session );
        // The LCS server's URL by build phase: the setting NSTAT_LCS_URL (release) or
        // NSTAT_LCS_URL_ALPHA of config.properties. Its host is also the NNB cookie's domain below.
        final Properties settings = PropertiesLoader.load();
        final String lcsUrl = settings.getProperty( DebugConfig.getBuildPhase() == BuildPhase.RELEASE ? "NSTAT_LCS_URL" : "NSTAT_LCS_URL_ALPHA" );
        final String host = URI.create( lcsUrl ).getHost();
        final String url = new StringBuilder( 64 ).append( lcsUrl ).append( "?u=client%3A%2F%2F" ).append( event.pageType ).append( "&EOU" ).toString();
        // Yields nApps (Android <osVersion>; <deviceName>; <appId>; <appVersion>).
        final String userAgent = new StringBuilder( 64 ).append( "nApps (" ).append( "Android " ).append( session.osVersion ).append( "; " ).append( session.deviceName ).append( "; " ).append(
                session.appId ).append( "; " ).append( session.appVersion ).append( ')' ).toString();
        final Cookie cookie = CookieHelper.loadNnbCookie( context, host );

        if( DebugConfig.isDebugEnabled() )
        {
            CookieHelper.LOG.debug( new StringBuilder( 128 ).append( '[' ).append( CookieHelper.class.getSimpleName() ).append( "] sendLCS() : \n url = " ).append( url ).append( "\n User-Agent = " ).append(
                    userAgent ).append( "\n NNB = " ).append( cookie == null ? "" : cookie.getValue() ).toString() );
        }

        final HttpClient client = new HttpClient( session );
        try
        {
            // A stored cookie is sent as it is and never replaced, because saveNNB runs only when
            // nothing was stored.
            if( cookie != null )
            {
                client.getCookieStore().addCookie( cookie );
            }
            client.get( url, new HttpHeaders( "User-Agent", userAgent ) );
            if( cookie == null )
            {
                saveNNB( client );
            }
            // Logged only when the GET returned without throwing.
            logger.logNdsSent( session );
        }
        catch( Exception e )
        {
            // Debug builds log just the exception text; other builds pass the exception itself to
            // the logger as well.
            if( DebugConfig.isDebugEnabled() )
            {
                CookieHelper.LOG.warn( new StringBuilder( 128 ).append( '[' ).append( CookieHelper.class.getSimpleName() ).append( "] sendLCS() : failed to send LCS event : " ).append( e ).toString() );
            }
            else
            {
                CookieHelper.LOG.warn( new StringBuilder( 128 ).append( '[' ).append( CookieHelper.class.getSimpleName() ).append( "] sendLCS() : failed to send LCS event." ).toString(), e );
            }
        }
        finally
        {
            // Closes the client after success and failure alike.
            client.close();
        }
    }

    private void saveNNB( HttpClient client )
    {
        // Without a context there is nowhere to store the value.
        if( context == null )
        {
            return;
        }
        Cookie nnb = null;
        // Takes the first cookie whose name matches NNB, ignoring case; any later match is
        // ignored.
        for( Cookie cookie : client.getCookieStore().getCookies() )
        {
            if( "NNB".equalsIgnoreCase( cookie.getName() ) )
            {
                nnb = cookie;
                break;
            }
        }
        if( nnb != null )
        {
            final String nnbValue = nnb.getValue();
            if( DebugConfig.isDebugEnabled() )
            {
                CookieHelper.LOG.debug( new StringBuilder( 128 ).append( '[' ).append( CookieHelper.class.getSimpleName() ).append( "] saveNNB() : NNB = " ).append( nnbValue ).toString() );
            }

            if( StringUtils.isNotEmpty( nnbValue ) )
            {
                final String nnbValue2 = nnb.getValue();
                if( context != null && StringUtils.isNotEmpty( nnbValue2 ) )
                {
                    final SharedPreferences pref = context.getSharedPreferences( "_commons_core_prefs", Context.MODE_PRIVATE );
                    final SharedPreferences.Editor editor = pref.edit();
                    editor.putString( "lcs_NNB", nnbValue2 );
                    // commit writes synchronously, which blocks only this sender thread, not the
                    // app-start caller.
                    editor.commit();
                }
            }
        }
    }
}
