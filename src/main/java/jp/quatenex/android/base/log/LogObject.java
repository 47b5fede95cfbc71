package jp.quatenex.android.base.log;

/**
 * TagLogger under another name.
 */
public class LogObject extends TagLogger
{
    public LogObject( String tag )
    {
        super( tag );
    }
}
