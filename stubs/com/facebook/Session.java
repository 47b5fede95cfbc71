/*
 * Stand-in for the Facebook Android SDK (com.facebook), which no registry serves: a plain sign-in
 * service against the local Facebook stand-in server (FACEBOOK_GRAPH_URL in config.properties).
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * A Facebook login: its access token and granted permissions.
 */
public class Session {

    /**
     * Told of each change of a session's state, on the main thread.
     */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    volatile SessionState state = SessionState.CREATED;
    volatile String accessToken;
    final List<String> permissions = new ArrayList<String>();

    public final String getAccessToken() {
        return accessToken;
    }

    public final List<String> getPermissions() {
        synchronized (permissions) {
            return new ArrayList<String>(permissions);
        }
    }

    @Override
    public String toString() {
        return "Session{state=" + state + ", permissions=" + getPermissions() + "}";
    }
}
