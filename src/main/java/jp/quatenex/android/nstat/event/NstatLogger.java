/*
 * Debug-only logger under the tag nstat: each method does nothing unless DebugConfig reports debug
 * enabled. The NDS lines trace LcsSender's request. The nStat lines trace events as EventCollector
 * queues them and SendWorker sends them.
 */
package jp.quatenex.android.nstat.event;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.log.TagLogger;

final class NstatLogger extends TagLogger
{
    NstatLogger()
    {
        super( "nstat" );
    }

    final void logNdsRequest( NstatSession session )
    {
        if( DebugConfig.isDebugEnabled() )
        {
            log( "[NDS] ( appId = " + session.appId + " )" );
        }
    }

    final void logNdsSent( NstatSession session )
    {
        if( DebugConfig.isDebugEnabled() )
        {
            log( "[NDS] sended ( appId = " + session.appId + " )" );
        }
    }

    final void logEventPut( NstatEvent event )
    {
        if( DebugConfig.isDebugEnabled() )
        {
            log( "[nStat] ( areaCode = " + event.areaCode + " ), ( itemCode = " + event.itemCode + " ), ( docId = " + event.docId + " )" );
        }

    }

    final void logEventSent( NstatEvent event )
    {
        if( DebugConfig.isDebugEnabled() )
        {
            log( "[nStat] sended ( areaCode = " + event.areaCode + " ), ( itemCode = " + event.itemCode + " ), ( docId = " + event.docId + " )" );
        }
    }
}
