/*
 * Stand-in for the Facebook Android SDK (com.facebook), which no registry serves: a plain sign-in
 * service against the local Facebook stand-in server (FACEBOOK_GRAPH_URL in config.properties).
 */
package com.facebook;

/**
 * Life of a Session.
 */
public enum SessionState {
    CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
