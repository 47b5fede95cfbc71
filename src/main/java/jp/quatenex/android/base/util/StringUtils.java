/*
 * Null-safe emptiness and blankness checks on any CharSequence.
 */
package jp.quatenex.android.base.util;

public final class StringUtils
{
    private StringUtils()
    {
    }

    public static boolean isEmpty( CharSequence value )
    {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty( CharSequence value )
    {
        return !isEmpty( value );
    }

    /**
     * Null, "" and text of only space, newline, carriage return and tab are blank.
     */
    public static boolean isBlank( CharSequence value )
    {
        if( isEmpty( value ) )
        {
            return true;
        }
        // Only the four characters listed count as blank. "  \t\n" is blank, while " a", a form
        // feed or a non-breaking space makes the value non-blank.
        for( int i = 0; i < value.length(); i++ )
        {
            switch( value.charAt( i ) )
            {
            case ' ':
            case '\n':
            case '\r':
            case '\t':
                break;
            default:
                return false;
            }
        }
        return true;
    }
}
