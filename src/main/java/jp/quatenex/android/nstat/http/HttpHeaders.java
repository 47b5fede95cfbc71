package jp.quatenex.android.nstat.http;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Request headers in the order they are added.
 */
public final class HttpHeaders extends ArrayList<Header>
{
    private static final long serialVersionUID = 1L;

    /**
     * An empty list; the byte only tells this constructor apart.
     */
    public HttpHeaders( byte empty )
    {
        super( 4 );
    }

    /**
     * A list with one header.
     */
    public HttpHeaders( String name, String value )
    {
        super( 4 );
        add( name, value );
    }

    public HttpHeaders add( String name, String value )
    {
        add( new BasicHeader( name, value ) );
        return this;
    }
}
