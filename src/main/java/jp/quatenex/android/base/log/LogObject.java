package jp.quatenex.android.base.log;

/**
 * Logger2 under its short name.
 */
public class LogObject extends Logger2
{
    public LogObject( String tag )
    {
        super( tag );
    }
}
