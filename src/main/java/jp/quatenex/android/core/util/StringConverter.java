package jp.quatenex.android.core.util;

import jp.quatenex.android.base.util.EncodingHelper;

public final class StringConverter
{
    private StringConverter()
    {
    }

    /**
     * URL-encodes the text as UTF-8, as EncodingHelper.encodeUtf8 does.
     */
    public static String convert( String value )
    {
        return EncodingHelper.encodeUtf8( value );
    }
}
