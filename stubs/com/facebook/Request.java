/*
 * Stand-in for the Facebook Android SDK (com.facebook), which no registry serves: a plain sign-in
 * service against the local Facebook stand-in server (FACEBOOK_GRAPH_URL in config.properties).
 */
package com.facebook;

import org.json.JSONObject;

import com.facebook.model.GraphUser;

/**
 * Graph API requests.
 */
public class Request {

    /**
     * Receives the /me answer on the main thread; the user is null when the request failed.
     */
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    /**
     * Reads GET {graph}/me?access_token=... ({"id":..,"name":..}) on a background thread.
     */
    public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GraphUser user = null;
                Response response;
                try {
                    String body = Graph.get("me?access_token=" + Graph.encode(session.getAccessToken()));
                    final JSONObject json = new JSONObject(body);
                    user = new GraphUser() {
                        @Override
                        public String getId() {
                            return json.optString("id");
                        }

                        @Override
                        public String getName() {
                            return json.optString("name");
                        }
                    };
                    response = new Response(body, null);
                } catch (Exception e) {
                    response = new Response(null, e);
                }
                final GraphUser result = user;
                final Response answer = response;
                Graph.onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(result, answer);
                    }
                });
            }
        }, "facebook-me").start();
    }
}
