/*
 * Writes messages to logcat under one fixed tag. DebugConfig.isDebug() is read on every call, so
 * switching debug mode takes effect at once for the verbose and debug levels. Every message goes
 * through String.valueOf, so null is logged as "null" instead of failing.
 */
package jp.quatenex.android.base.log;

import android.util.Log;

import jp.quatenex.android.base.DebugConfig;

/**
 * Logcat logger with a tag. debug, verbose and log lines are written only while
 * DebugConfig.isDebug(); info, warn and error lines always.
 */
public class TagLogger
{
    protected final String tag;

    public TagLogger( String tag )
    {
        this.tag = tag;
    }

    public void verbose( Object message )
    {
        if( DebugConfig.isDebug() )
        {
            Log.v( tag, String.valueOf( message ) );
        }
    }

    public void debug( Object message )
    {
        if( DebugConfig.isDebug() )
        {
            Log.d( tag, String.valueOf( message ) );
        }
    }

    public void debug( Object message, Throwable e )
    {
        if( DebugConfig.isDebug() )
        {
            Log.d( tag, String.valueOf( message ), e );
        }
    }

    public void d( Object message )
    {
        // d and log are plain aliases of debug and are gated the same way.
        debug( message );
    }

    public void log( Object message )
    {
        debug( message );
    }

    public void info( Object message )
    {
        Log.i( tag, String.valueOf( message ) );
    }

    public void warn( Object message )
    {
        Log.w( tag, String.valueOf( message ) );
    }

    public void warn( Object message, Throwable e )
    {
        Log.w( tag, String.valueOf( message ), e );
    }

    public void error( Object message )
    {
        // A Throwable passed as the message is logged both as its text and with its stack trace.
        if( message instanceof Throwable )
        {
            Log.e( tag, String.valueOf( message ), (Throwable) message );
        }
        else
        {
            Log.e( tag, String.valueOf( message ) );
        }
    }

    public void error( Object message, Throwable e )
    {
        Log.e( tag, String.valueOf( message ), e );
    }

    public void e( Throwable e )
    {
        // e and logException both go through error(Object), so the stack trace is written at error
        // level whether or not debug mode is on.
        error( e );
    }

    public void logException( Throwable e )
    {
        error( e );
    }
}
