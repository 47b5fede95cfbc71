package jp.quatenex.android.base;

import jp.quatenex.android.base.util.BuildPhase;

/**
 * Process-wide debug switch and build phase of the libraries. The app sets both at start.
 */
public final class DebugConfig
{
    private static volatile boolean debug = false;

    private static volatile BuildPhase phase = BuildPhase.RELEASE;

    /**
     * Tracking events are sent whenever the tracker runs.
     */
    private static final boolean sendable = true;

    private DebugConfig()
    {
    }

    public static boolean isDebug()
    {
        return debug;
    }

    public static boolean isDebugEnabled()
    {
        return debug;
    }

    public static boolean isEnabled()
    {
        return debug;
    }

    public static void setDebug( boolean value )
    {
        debug = value;
    }

    public static void setEnabled( boolean value )
    {
        debug = value;
    }

    public static BuildPhase getPhase()
    {
        return phase;
    }

    public static BuildPhase getBuildPhase()
    {
        return phase;
    }

    public static void setPhase( BuildPhase value )
    {
        phase = value == null ? BuildPhase.RELEASE : value;
    }

    public static boolean isSendable()
    {
        return sendable;
    }
}
