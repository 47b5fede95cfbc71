/*
 * Reads the stored NNB cookie value back for outgoing requests and starts the LCS request thread.
 * LcsSender writes the same preference key, and both LcsSender and SendWorker load the cookie with
 * their own server host as its domain.
 */
package jp.quatenex.android.nstat.event;

import android.content.Context;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import jp.quatenex.android.nstat.Loggers;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.base.util.StringUtils;

final class CookieHelper
{
    static final TagLogger LOG = Loggers.logger;

    private CookieHelper()
    {
        // do nothing.
    }

    static void startLcsSend( Context context, NstatSession session, NstatEvent event )
    {
        // Each call starts a new thread, and nothing waits for it to finish.
        new LcsSender( session, event, context ).start();
    }

    // NNB COOKIE API
    static Cookie loadNnbCookie( Context context, String domain )
    {
        // A null context or an empty stored value yields null, and LcsSender takes null as the cue
        // to save a cookie from its response.
        final String nnb = context == null ? null : context.getSharedPreferences( "_commons_core_prefs", Context.MODE_PRIVATE ).getString( "lcs_NNB", null );
        if( StringUtils.isNotEmpty( nnb ) )
        {
            final BasicClientCookie cookie = new BasicClientCookie( "NNB", nnb );
            cookie.setDomain( domain );
            cookie.setPath( "/" );
            return cookie;
        }
        return null;
    }
}
