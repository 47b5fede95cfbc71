package jp.quatenex.android.base.util;

import jp.quatenex.android.base.log.TagLogger;

/**
 * TagLogger with a shared instance for the libraries' own messages.
 */
public class Logger extends TagLogger
{
    public static final Logger INSTANCE = new Logger( "common" );

    public Logger( String tag )
    {
        super( tag );
    }
}
