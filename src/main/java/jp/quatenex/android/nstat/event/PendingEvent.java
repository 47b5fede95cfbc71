/*
 * Pairs a queued event with the session it was recorded in and counts its failed sends; SendWorker
 * increments errorCount on each failed post and drops the entry at three.
 */
package jp.quatenex.android.nstat.event;

final class PendingEvent
{
    final NstatSession session;

    final NstatEvent event;

    int errorCount;

    PendingEvent( NstatSession session, NstatEvent event )
    {
        super();
        this.session = session;
        this.event = event;
    }

    @Override
    public final String toString()
    {
        StringBuilder buf = new StringBuilder( 300 );
        buf.append( getClass().getSimpleName() );
        buf.append( "{session=" ).append( session );
        buf.append( "\n ,event=" ).append( event );
        buf.append( "\n ,errorCount=" ).append( errorCount );
        buf.append( '}' );
        return buf.toString();
    }
}
