/*
 * Hands out one shared session and replaces it once it has gone 30 minutes without use.
 * ProviderSession reads appContext, appId and nstatVersion from this provider while it is being
 * built.
 */
package jp.quatenex.android.nstat.event;

import android.content.Context;

public final class DefaultSessionProvider implements SessionProvider
{
    protected final Context appContext;

    protected final String appId;

    protected final int nstatVersion;

    protected volatile ExpiringSession cachedSession;

    public DefaultSessionProvider( Context appContext, String appId )
    {
        super();
        this.appContext = appContext.getApplicationContext();
        this.appId = appId;
        this.nstatVersion = 1;
    }

    @Override
    public final synchronized NstatSession getSession()
    {
        // isActive also moves the session's timestamp forward, so each call here keeps the cached
        // session alive.
        if( cachedSession == null || !cachedSession.isActive() )
        {
            cachedSession = new ProviderSession( this );
        }
        return cachedSession;
    }
}
