package jp.quatenex.analytics;

import android.content.Context;

import jp.quatenex.android.nstat.event.DefaultSessionProvider;
import jp.quatenex.android.nstat.event.NstatSession;
import jp.quatenex.android.nstat.event.SessionProvider;

/**
 * Holds the nStat session of the app. init() is called once from the Application; afterwards
 * getContext() and getSession() give the current session (a new one after 30 idle minutes).
 */
public final class AppContext
{
    private static final AppContext instance = new AppContext();

    private volatile SessionProvider sessionProvider;

    private AppContext()
    {
    }

    public static AppContext getInstance()
    {
        return instance;
    }

    public void init( Context context )
    {
        sessionProvider = new DefaultSessionProvider( context, LogEvent.DEFAULT );
    }

    /**
     * @return the current session, or null before init()
     */
    public NstatSession getSession()
    {
        final SessionProvider provider = sessionProvider;
        return provider == null ? null : provider.getSession();
    }

    public NstatSession getContext()
    {
        return getSession();
    }
}
