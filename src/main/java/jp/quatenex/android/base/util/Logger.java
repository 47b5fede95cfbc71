package jp.quatenex.android.base.util;

import jp.quatenex.android.base.log.Logger2;

/**
 * Logger2 with a shared instance for the libraries' own messages.
 */
public class Logger extends Logger2
{
    public static final Logger INSTANCE = new Logger( "common" );

    public Logger( String tag )
    {
        super( tag );
    }
}
