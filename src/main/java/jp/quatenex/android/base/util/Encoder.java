package jp.quatenex.android.base.util;

public final class Encoder
{
    private Encoder()
    {
    }

    /**
     * URL-encodes the text as UTF-8, as EncodingHelper.encodeUtf8 does.
     */
    public static String encode( String value )
    {
        return EncodingHelper.encodeUtf8( value );
    }
}
