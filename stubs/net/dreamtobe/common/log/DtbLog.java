/*
 * Stand-in for the DreamToBe player library's logger (net.dreamtobe.common.log), which no registry
 * serves. It keeps the log level the app sets; the stand-in player writes nothing to it.
 */
package net.dreamtobe.common.log;

public final class DtbLog {

    private static int level;

    private DtbLog() {
    }

    /** Sets the library's log level (a bit mask). */
    public static void cLogInit(int logLevel) {
        level = logLevel;
    }

    public static int getLevel() {
        return level;
    }
}
