package jp.quatenex.android.nstat;

import jp.quatenex.android.base.log.Logger2;

/**
 * The logger shared by the tracking classes.
 */
public final class Loggers
{
    public static final Logger2 logger = new Logger2( "nstat" );

    private Loggers()
    {
    }
}
