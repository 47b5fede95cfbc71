/*
 * Stand-in for the Facebook Android SDK (com.facebook), which no registry serves: a plain sign-in
 * service against the local Facebook stand-in server (FACEBOOK_GRAPH_URL in config.properties).
 */
package com.facebook;

/**
 * The answer of a Graph request: the body text, or the error that stopped it.
 */
public class Response {
    private final String body;
    private final Exception error;

    Response(String body, Exception error) {
        this.body = body;
        this.error = error;
    }

    public final Exception getError() {
        return error;
    }
}
