package jp.quatenex.android.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class EncodingHelper
{
    private EncodingHelper()
    {
    }

    /**
     * URL-encodes the text as UTF-8, e.g. "a b@c" becomes "a+b%40c". Null stays null.
     */
    public static String encodeUtf8( String value )
    {
        if( value == null )
        {
            return null;
        }
        try
        {
            return URLEncoder.encode( value, "UTF-8" );
        }
        catch( UnsupportedEncodingException e )
        {
            throw new IllegalStateException( e );
        }
    }
}
