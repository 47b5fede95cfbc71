/*
 * Background thread that drains EventCollector's pending queue to the collection server in rounds.
 * Each round sleeps, then posts queued events from the head of the queue as form parameters with
 * Referer, User-Agent and Host headers and the stored NNB cookie. Each event that succeeds is
 * removed. A failing event stays queued until its third failure, and then it is discarded. The
 * loop ends once EventCollector.isSessionValid reports 30 minutes without access.
 */
package jp.quatenex.android.nstat.event;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.List;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.android.core.PropertiesLoader;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.base.http.FormParams;
import jp.quatenex.android.base.http.HttpClient;
import jp.quatenex.android.nstat.http.HttpHeaders;
import jp.quatenex.android.nstat.http.UserAgent;

final class SendWorker extends Thread
{
    final EventCollector collector;

    /**
     * Host of the configured URL, used both as the NNB cookie domain and as the Host header.
     */
    private final String host;

    private final String url;

    private final int timeoutMs;

    /**
     * Built for the first event sent while sendEnabled is false, then reused for every later event
     * in that mode.
     */
    private List<Header> cachedHeaders;

    // 발송 중 경합을 막기 위한 락.
    private final Object sendLock = new Object();

    SendWorker( EventCollector collector )
    {
        super();
        this.collector = collector;

        // Release builds pause 10 s between rounds; other phases pause 1 s. The collector's URL is
        // the setting NSTAT_CC_URL (release) or NSTAT_CC_URL_ALPHA of config.properties.
        final Properties settings = PropertiesLoader.load();
        if( DebugConfig.getBuildPhase() == BuildPhase.RELEASE )
        {
            this.url = settings.getProperty( "NSTAT_CC_URL" );
            this.timeoutMs = 10 * 1000;
        }
        else
        {
            this.url = settings.getProperty( "NSTAT_CC_URL_ALPHA" );
            this.timeoutMs = 1 * 1000;
        }
        this.host = URI.create( url ).getHost();

        if( DebugConfig.isDebugEnabled() )
        {
            EventCollector.collectorLogger.debug( "EventCollector.Worker : url = " + url );
        }
    }

    @Override
    public final void run()
    {
        // Once this returns false, the collector singleton has been cleared and this thread exits
        // for good.
        while( EventCollector.isSessionValid() )
        {
            try
            {
                // An interrupt only cuts the pause short; the round still runs.
                Thread.sleep( timeoutMs );
            }
            catch( Exception e )
            {
                // do nothing.
            }

            synchronized( sendLock )
            {
                if( collector.pendingEvents.isEmpty() )
                {
                    // Continues the outer loop, so the validity check runs before the next pause.
                    continue;
                }

                HttpClient client = null;
                Cookie cookie = null;

                // 발송에 성공하거나 폐기된 이벤트는 poll 로 큐에서 빠지므로 i 는 재시도할 때만 증가한다.
                int i = 0;
                while( i < collector.pendingEvents.size() )
                {
                    // peek returns the head without removing it; removal happens only through
                    // poll, after success or on discard.
                    final PendingEvent pending = collector.pendingEvents.peek();

                    if( client == null )
                    {
                        // Created on first use in a round and closed once the round ends.
                        client = new HttpClient( "", false, false );
                    }

                    if( cookie == null )
                    {
                        // Re-read from preferences on each pass until a stored cookie is found;
                        // without one, requests go out with no cookie.
                        cookie = CookieHelper.loadNnbCookie( collector.context, host );
                    }

                    try
                    {
                        if( DebugConfig.isDebugEnabled() )
                        {
                            EventCollector.LOG.debug( "# Worker.send() :\n " + pending );
                        }

                        if( cookie != null )
                        {
                            client.getCookieStore().addCookie( cookie );
                        }

                        // With sendEnabled, the event's own creation time is passed on for the
                        // User-Agent; otherwise 0 is passed.
                        final long recordedTime = collector.sendEnabled ? pending.event.timestamp : 0L;
                        final List<Header> headers = collector.sendEnabled ? buildHeaders( pending, recordedTime ) : ( cachedHeaders != null ? cachedHeaders : ( cachedHeaders = buildHeaders( pending, recordedTime ) ) );
                        final FormParams params = buildParams( pending.event );

                        client.post( url, headers, params );
                        // Removed only after post returns, so an exception leaves the event at the
                        // head.
                        collector.pendingEvents.poll();

                        if( DebugConfig.isDebugEnabled() )
                        {
                            EventCollector.collectorLogger.logEventSent( pending.event );
                            EventCollector.LOG.debug( "# Worker.send() sended :\n " + pending );
                        }
                    }
                    catch( Exception e )
                    {
                        if( DebugConfig.isDebugEnabled() )
                        {
                            EventCollector.LOG.warn( "failed to send nStat event : " + e );
                        }
                        else
                        {
                            EventCollector.LOG.warn( "failed to send nStat event.", e );
                        }

                        if( e instanceof SocketTimeoutException )
                        {
                            // 타임아웃 시 다음 발송에서 클라이언트를 새로 만든다.
                            client.close();
                            client = null;
                        }
                        // errorCount lives on the PendingEvent, so it carries across rounds: an
                        // event that fails in three rounds is dropped on the third failure.
                        final int errorCount = ++pending.errorCount;
                        if( 3 <= errorCount )
                        {
                            collector.pendingEvents.poll();
                            // Skips raising i, because poll has already shrunk the queue.
                            continue;
                        }
                        i++;
                    }
                }
                if( client != null )
                {
                    client.close();
                }
            }
        }
    }

    private FormParams buildParams( NstatEvent event )
    {
        final FormParams params = new FormParams( 5 );
        params.add( "nsc", event.pageType );
        // Joins the area and item codes: area c with item open gives c.open.
        params.add( "a", event.areaCode + "." + event.itemCode );
        params.add( "m", "0" );
        params.add( "u", "about:blank" );
        // The document id parameter is added only when the event carries one.
        if( StringUtils.isNotEmpty( event.docId ) )
        {
            params.add( "i", event.docId );
        }
        return params;
    }

    private List<Header> buildHeaders( PendingEvent pending, long recordTime )
    {
        final NstatSession session = pending.session;
        // A positive recordTime selects the UserAgent.create variant that takes the time; 0
        // selects the one without it.
        final String userAgent = 0 < recordTime ? UserAgent.create( session, recordTime ) : UserAgent.create( session );
        final HttpHeaders headers = new HttpHeaders( (byte) 0 );
        headers.add( "Referer", "client://" + session.appId );
        headers.add( "User-Agent", userAgent );
        headers.add( "Host", host );
        return headers;
    }
}
