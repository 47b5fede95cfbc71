/*
 * Stand-in for the Facebook Android SDK (com.facebook), which no registry serves: a plain sign-in
 * service against the local Facebook stand-in server (FACEBOOK_GRAPH_URL in config.properties).
 */
package com.facebook.model;

/**
 * The user of the /me request.
 */
public interface GraphUser {
    String getId();

    String getName();
}
