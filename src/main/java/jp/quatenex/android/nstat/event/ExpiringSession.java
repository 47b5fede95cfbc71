/*
 * Adds a sliding 30-minute expiry to a session: each successful isActive check restarts the
 * window.
 */
package jp.quatenex.android.nstat.event;

import android.content.Context;

public abstract class ExpiringSession extends NstatSession
{
    private long createdAt;

    private final long timeoutMillis;

    protected ExpiringSession( Context context )
    {
        super( context );
        this.createdAt = System.currentTimeMillis();
        this.timeoutMillis = 30 * 60 * 1000;
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder( 200 );
        buf.append( ExpiringSession.class.getSimpleName() );
        buf.append( "{super=" ).append( super.toString() );
        buf.append( ",timestamp=" ).append( createdAt );
        buf.append( '}' );
        return buf.toString();
    }

    protected synchronized final boolean isActive()
    {
        final long now = System.currentTimeMillis();
        // Example: a session created at minute 0 and checked at 20 and 45 passes both checks,
        // since each gap is under 30. A check at 80 sees a 35-minute gap and fails, and every
        // later check fails too because nothing refreshes it.
        if( now - createdAt < timeoutMillis )
        {
            createdAt = now;
            return true;
        }
        return false;
    }
}
