/*
 * Collects form fields as name/value pairs in the order they are added and turns them into a query
 * string or a form body, both in UTF-8. Because it is a list, a repeated name is kept and sent
 * once for each add.
 */
package jp.quatenex.android.base.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Form parameters of one request, in the order they are added. Sent as a UTF-8
 * application/x-www-form-urlencoded body or query string.
 */
public final class FormParams extends ArrayList<NameValuePair>
{
    private static final long serialVersionUID = 1L;

    public FormParams( int capacity )
    {
        super( capacity );
    }

    public FormParams add( String name, String value )
    {
        // Returning this lets calls chain, e.g. new FormParams(2).add("a", "1").add("b", "x y")
        // formats as a=1&b=x+y.
        add( new BasicNameValuePair( name, value ) );
        return this;
    }

    public String toQueryString()
    {
        return URLEncodedUtils.format( this, "UTF-8" );
    }

    public UrlEncodedFormEntity toEntity()
    {
        try
        {
            return new UrlEncodedFormEntity( this, "UTF-8" );
        }
        catch( UnsupportedEncodingException e )
        {
            // Java requires every runtime to support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException( e );
        }
    }

    @Override
    public String toString()
    {
        return toQueryString();
    }
}
