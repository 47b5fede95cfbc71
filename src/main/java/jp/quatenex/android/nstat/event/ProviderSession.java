package jp.quatenex.android.nstat.event;

/**
 * Session whose appId and nstat version come from its provider.
 */
final class ProviderSession extends ExpiringSession
{
    final DefaultSessionProvider provider;

    protected ProviderSession( DefaultSessionProvider provider )
    {
        super( provider.appContext );
        this.provider = provider;
    }

    @Override
    protected final String resolveAppId()
    {
        return provider.appId;
    }

    @Override
    protected final int resolveNstatVersion()
    {
        return provider.nstatVersion;
    }
}
