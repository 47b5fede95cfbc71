/*
 * Holds one LineAuthManager reference, volatile so that other threads see updates to it.
 */
package jp.quatenex.line.android.sdk.auth;

final class TaskHolder {

    volatile LineAuthManager manager;

}
