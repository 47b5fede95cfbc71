/*
 * Wraps one Apache DefaultHttpClient with fixed timeouts, optional redirects and optional retry,
 * and offers GET and POST with form parameters or extra headers. Every request goes through
 * execute, which adds the headers, aborts the request if sending fails, buffers the body and turns
 * an error status into an IOException. Cookies live in the client's own store across calls until
 * close shuts the connections down.
 */
package jp.quatenex.android.base.http;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import jp.quatenex.android.nstat.event.NstatSession;
import jp.quatenex.android.nstat.http.UserAgent;

/**
 * Small HTTP client of the libraries (notices, crash reports, tracking). Each response body is read
 * into memory, so the connection is free when a method returns. A status of 400 or more throws
 * IOException.
 */
public class HttpClient
{
    private final DefaultHttpClient client;

    public HttpClient()
    {
        // Defaults: no User-Agent of its own, redirects followed, one retry.
        this( "", true, true );
    }

    /**
     * @param userAgent User-Agent of every request; empty leaves the library default
     * @param followRedirects whether redirects are followed
     * @param retry whether a request that failed on the connection is tried again once
     */
    public HttpClient( String userAgent, boolean followRedirects, boolean retry )
    {
        client = new DefaultHttpClient();
        final HttpParams params = client.getParams();
        // Both connecting and waiting for data give up after 20 seconds.
        HttpConnectionParams.setConnectionTimeout( params, 20 * 1000 );
        HttpConnectionParams.setSoTimeout( params, 20 * 1000 );
        HttpClientParams.setRedirecting( params, followRedirects );
        if( userAgent != null && userAgent.length() > 0 )
        {
            HttpProtocolParams.setUserAgent( params, userAgent );
        }
        // The count is the number of extra tries, and the false flag keeps a request that was
        // already fully sent from being sent again.
        client.setHttpRequestRetryHandler( new DefaultHttpRequestRetryHandler( retry ? 1 : 0, false ) );
    }

    /**
     * A client whose User-Agent tells the tracking session.
     */
    public HttpClient( NstatSession session )
    {
        // Redirects are followed, but a failed request is not retried.
        this( UserAgent.create( session ), true, false );
    }

    public CookieStore getCookieStore()
    {
        return client.getCookieStore();
    }

    public HttpResponse get( String url ) throws IOException
    {
        return execute( new HttpGet( url ), null );
    }

    public HttpResponse get( String url, FormParams params ) throws IOException
    {
        final String query = params == null ? "" : params.toQueryString();
        final String fullUrl = query.length() == 0 ? url : url + ( url.indexOf( '?' ) < 0 ? '?' : '&' ) + query;
        return execute( new HttpGet( fullUrl ), null );
    }

    public HttpResponse get( String url, List<Header> headers ) throws IOException
    {
        return execute( new HttpGet( url ), headers );
    }

    public HttpResponse post( String url, FormParams params ) throws IOException
    {
        return post( url, null, params );
    }

    public HttpResponse post( String url, List<Header> headers, FormParams params ) throws IOException
    {
        final HttpPost post = new HttpPost( url );
        // Without params the POST is sent with no body.
        if( params != null )
        {
            post.setEntity( params.toEntity() );
        }
        return execute( post, headers );
    }

    /**
     * Posts the form.
     */
    public HttpResponse request( String url, FormParams params ) throws IOException
    {
        return post( url, params );
    }

    public void close()
    {
        // After shutdown the connection manager hands out no more connections, so make no further
        // requests with this client.
        client.getConnectionManager().shutdown();
    }

    /**
     * Frees what is left of the response's body. Null is ignored.
     */
    public static void release( HttpResponse response )
    {
        if( response == null || response.getEntity() == null )
        {
            return;
        }
        try
        {
            response.getEntity().consumeContent();
        }
        catch( IOException e )
        {
            // nothing more to free.
        }
    }

    private HttpResponse execute( HttpUriRequest request, List<Header> headers ) throws IOException
    {
        if( headers != null )
        {
            for( Header header : headers )
            {
                request.addHeader( header );
            }
        }
        final HttpResponse response;
        try
        {
            response = client.execute( request );
        }
        catch( IOException e )
        {
            // Aborting frees the connection the failed request held before the error is passed to
            // the caller.
            request.abort();
            throw e;
        }
        final HttpEntity entity = response.getEntity();
        if( entity != null )
        {
            // The body is wrapped in a buffered copy, read into memory unless the entity is
            // already repeatable. The original is then consumed so its connection is released.
            response.setEntity( new BufferedHttpEntity( entity ) );
            entity.consumeContent();
        }
        final int status = response.getStatusLine().getStatusCode();
        if( 400 <= status )
        {
            throw new IOException( "HTTP " + status + " : " + request.getURI() );
        }
        return response;
    }
}
