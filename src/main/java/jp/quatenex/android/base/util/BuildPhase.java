package jp.quatenex.android.base.util;

import java.util.Locale;

/**
 * Build phase of the app. value is the lower-case name sent to the servers, e.g. "release".
 */
public enum BuildPhase
{
    ALPHA, BETA, RELEASE, LOCAL;

    public final String value;

    private BuildPhase()
    {
        this.value = name().toLowerCase( Locale.ENGLISH );
    }
}
