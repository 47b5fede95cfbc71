package jp.quatenex.android.base.event;

import jp.quatenex.android.nstat.event.NstatSession;

/**
 * Gives the tracking session under which a library's events are recorded.
 */
public interface LoginSession
{
    NstatSession getSession();
}
