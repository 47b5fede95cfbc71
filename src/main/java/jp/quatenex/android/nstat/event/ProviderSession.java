package jp.quatenex.android.nstat.event;

import android.content.Context;

/**
 * Session whose appId and nstat version come from its provider.
 */
final class ProviderSession extends ExpiringSession
{
    /**
     * NstatSession's constructor asks for the appId and nstat version before this class's fields
     * are assigned, so the provider being built for is handed over per thread.
     */
    private static final ThreadLocal<DefaultSessionProvider> building = new ThreadLocal<DefaultSessionProvider>();

    final DefaultSessionProvider provider;

    protected ProviderSession( DefaultSessionProvider provider )
    {
        super( building( provider ) );
        building.remove();
        this.provider = provider;
    }

    private static Context building( DefaultSessionProvider provider )
    {
        building.set( provider );
        return provider.appContext;
    }

    private DefaultSessionProvider provider()
    {
        return provider != null ? provider : building.get();
    }

    @Override
    protected final String resolveAppId()
    {
        return provider().appId;
    }

    @Override
    protected final int resolveNstatVersion()
    {
        return provider().nstatVersion;
    }
}
