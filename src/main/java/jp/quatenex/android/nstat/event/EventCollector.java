/*
 * Collects analytics events into a process-wide singleton. SendWorker drains a queue of pending
 * events over HTTP, and a list keeps the ten most recent events for inspection. appStart checks
 * the stored app version, queues an initialize or update event when needed plus a launch event,
 * and starts the LCS request. Every static entry point goes through getInstance, which stamps the
 * access time that isSessionValid uses to stop the worker and drop the singleton.
 */
package jp.quatenex.android.nstat.event;

import android.app.Application;
import android.content.Context;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.nstat.Loggers;
import jp.quatenex.android.base.log.TagLogger;

/**
 * nStat 발송 데이터 관리
 */
public final class EventCollector
{
    static final TagLogger LOG = Loggers.logger;

    static final NstatLogger collectorLogger = new NstatLogger();

    /**
     * Guarded by instanceLock together with lastAccessTime; isSessionValid resets it to null, and
     * the next getInstance then builds a new collector.
     */
    private static EventCollector instance;

    private static long lastAccessTime;

    private static final Object instanceLock = new Object();

    //--------------------------------------------------------------------------

    volatile Context context;

    /**
     * Read by SendWorker: while false, events go out with headers built once and without their own
     * record time.
     */
    volatile boolean sendEnabled = false;

    /**
     * Filled only when DebugConfig reports sending enabled; SendWorker peeks and polls it from its
     * own thread.
     */
    final ConcurrentLinkedQueue<PendingEvent> pendingEvents;

    private final LinkedList<NstatEvent> recentEvents;

    private final Object recentLock = new Object();

    private final SendWorker worker;

    private EventCollector()
    {
        super();
        this.pendingEvents = new ConcurrentLinkedQueue<PendingEvent>();
        this.recentEvents = new LinkedList<NstatEvent>();
        // When sending is off, no worker thread exists and enqueue skips the pending queue, so
        // events reach only recentEvents.
        if( DebugConfig.isSendable() )
        {
            this.worker = new SendWorker( this );
            this.worker.start();
        }
        else
        {
            this.worker = null;
        }
    }

    private static EventCollector getInstance()
    {
        synchronized( instanceLock )
        {
            lastAccessTime = System.currentTimeMillis();
            if( instance == null )
            {
                instance = new EventCollector();
            }
            return instance;
        }
    }

    public static void appStart( Context context, NstatSession session, EventFactory eventFactory )
    {
        if( context == null || session == null || eventFactory == null )
        {
            LOG.error( "EventCollector.appStart() : context or session or eventFactory are null." );
            return;
        }
        if( DebugConfig.isDebugEnabled() )
        {
            collectorLogger.debug( "EventCollector.appStart() : nstatSendable = " + DebugConfig.isSendable() + ", nstatPhase = " + DebugConfig.getBuildPhase() );
        }

        final EventCollector instance = getInstance();
        // The application context is kept so the long-lived singleton does not hold the caller's
        // context.
        instance.context = context instanceof Application ? context : context.getApplicationContext();

        // The version check reads and may write the database on the calling thread; NstatDatabase
        // decides which status applies.
        final AppStatus status = NstatDatabase.getAppStatus( instance.context, session );
        switch( status )
        {
        case INITIALIZED:
            instance.enqueue( session, eventFactory.createEvent( "bas", "initialize" ) );
            break;
        case UPDATED:
            instance.enqueue( session, eventFactory.createEvent( "bas", "update" ) );
            break;
        case NORMAL:
            break;
        }
        // launch 는 항상 전송한다.
        final NstatEvent launchEvent = eventFactory.createEvent( "bas", "launch" );
        instance.enqueue( session, launchEvent );

        // The LCS thread gets the launch event, whose pageType becomes part of its request URL.
        CookieHelper.startLcsSend( context, session, launchEvent );
    }

    public static void recordEvent( NstatSession session, NstatEvent event )
    {
        final EventCollector instance = getInstance();
        instance.enqueue( session, event );
    }

    public static Queue<NstatEvent> getRecentEvents()
    {
        final EventCollector instance = getInstance();
        synchronized( instance.recentLock )
        {
            // Returns a shallow copy taken under recentLock, so callers can iterate it while
            // enqueue keeps adding.
            return (Queue<NstatEvent>) instance.recentEvents.clone();
        }
    }

    public static void setContext( Context context )
    {
        final EventCollector instance = getInstance();
        instance.context = context instanceof Application ? context : context.getApplicationContext();
    }

    //--------------------------------------------------------------------------

    static boolean isSessionValid()
    {
        synchronized( instanceLock )
        {
            // 10 * 60 * 3000 is 1,800,000 ms, or 30 minutes since the last getInstance call. When
            // that has lapsed, or sending is off, the singleton is dropped and the worker's loop
            // ends.
            final boolean valid = DebugConfig.isSendable() && System.currentTimeMillis() - lastAccessTime < 10 * 60 * 3000;
            if( !valid )
            {
                instance = null;
            }
            return valid;
        }
    }

    //--------------------------------------------------------------------------

    private void enqueue( NstatSession session, NstatEvent event )
    {
        if( session == null || event == null )
        {
            LOG.error( "EventCollector.put() : session or event are null." );
            return;
        }

        if( DebugConfig.isSendable() )
        {
            pendingEvents.add( new PendingEvent( session, event ) );
        }
        synchronized( this.recentLock )
        {
            recentEvents.add( event );
            // Caps the list at ten entries: the eleventh add evicts the oldest one.
            if( 10 < recentEvents.size() )
            {
                recentEvents.poll();
            }
        }
        if( DebugConfig.isDebugEnabled() )
        {
            LOG.debug( "# EventCollector.put()\n " + session + "\n " + event );
            collectorLogger.logEventPut( event );
        }
    }
}
