package jp.quatenex.android.nstat;

import jp.quatenex.android.base.log.TagLogger;

/**
 * The logger shared by the tracking classes.
 */
public final class Loggers
{
    public static final TagLogger logger = new TagLogger( "nstat" );

    private Loggers()
    {
    }
}
