/*
 * Stand-in for the Facebook Android SDK (com.facebook), which no registry serves: a plain sign-in
 * service against the local Facebook stand-in server (FACEBOOK_GRAPH_URL in config.properties).
 * Replaces the SDK's session helper: there is no Facebook app or dialog; login asks the stand-in
 * server for a token of the app id.
 */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens and closes the Facebook session of one screen and reports its states to the callback.
 */
public class FacebookSessionHelper {

    private final String appId;
    private final Session.StatusCallback callback;
    private volatile Session session = new Session();

    /**
     * @param savedToken an access token kept from an earlier login, or null
     */
    public FacebookSessionHelper(String appId, Activity activity, Session.StatusCallback callback, String savedToken) {
        this.appId = appId;
        this.callback = callback;
        if (savedToken != null && savedToken.length() > 0) {
            session.accessToken = savedToken;
            session.state = SessionState.OPENED;
        }
    }

    /**
     * POST {graph}/oauth/access_token (client_id) gives {"access_token":..,"permissions":[..]};
     * the session then opens. Runs on a background thread; the callback is told on the main thread.
     */
    public void login() {
        final Session opening = new Session();
        session = opening;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    JSONObject json = new JSONObject(Graph.post("oauth/access_token", "client_id=" + Graph.encode(appId)));
                    opening.accessToken = json.getString("access_token");
                    JSONArray granted = json.optJSONArray("permissions");
                    synchronized (opening.permissions) {
                        for (int i = 0; granted != null && i < granted.length(); i++) {
                            opening.permissions.add(granted.getString(i));
                        }
                    }
                    opening.state = SessionState.OPENED;
                } catch (Exception e) {
                    opening.state = SessionState.CLOSED;
                    error = e;
                }
                tell(opening, error);
            }
        }, "facebook-login").start();
    }

    /**
     * Closes the session; the callback hears CLOSED if it was open.
     */
    public void logout() {
        Session current = session;
        boolean wasOpen = current.state == SessionState.OPENED || current.state == SessionState.OPENED_TOKEN_UPDATED;
        current.state = SessionState.CLOSED;
        current.accessToken = null;
        session = new Session();
        if (wasOpen) {
            tell(current, null);
        }
    }

    public boolean hasPermission(String permission) {
        return session.getPermissions().contains(permission);
    }

    /**
     * Grants the permission to the open session; the callback hears OPENED_TOKEN_UPDATED.
     */
    public void requestPermissions(String permission) {
        Session current = session;
        synchronized (current.permissions) {
            if (!current.permissions.contains(permission)) {
                current.permissions.add(permission);
            }
        }
        current.state = SessionState.OPENED_TOKEN_UPDATED;
        tell(current, null);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * No Facebook screen is started, so no result comes back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void tell(final Session target, final Exception error) {
        Graph.onMain(new Runnable() {
            @Override
            public void run() {
                callback.call(target, target.state, error);
            }
        });
    }
}
