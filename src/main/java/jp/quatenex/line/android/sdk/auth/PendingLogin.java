/*
 * Holds the outcome of one login request, identified by requestId, and forwards it to a
 * LoginListener. create() replaces the single static instance, so only the most recent request is
 * kept. Each deliver method records its outcome and flags under the object's lock, calls the
 * listener outside the lock while catching and logging its exceptions, and then drops the listener
 * reference.
 */
package jp.quatenex.line.android.sdk.auth;

import android.util.Log;

public class PendingLogin {

    private static final String LOG_TAG = "LineSDK";

    /**
     * Each create() call replaces the previous instance.
     */
    private static PendingLogin instance;

    public static final PendingLogin create(long requestId) {
        synchronized (PendingLogin.class) {
            instance = new PendingLogin(requestId);
        }
        return instance;
    }

    private final long requestId;

    private LoginListener listener;

    /**
     * True from construction until the first deliver call of any kind.
     */
    private boolean pending = true;

    private LineAuth result;

    private LineAuthException error;

    /**
     * The three outcome flags are never reset, so a second deliver call of another kind leaves
     * more than one of them set.
     */
    private boolean succeeded;

    private boolean failed;

    private boolean cancelled;

    private PendingLogin(long requestId) {
        this.requestId = requestId;
    }

    public final void deliverSuccess(LineAuth result) {
        LoginListener listener;
        synchronized (this) {
            this.result = result;
            this.pending = false;
            this.succeeded = true;
            listener = this.listener; // keep as local variable.
        }
        // The listener is called outside the synchronized block, so app code never runs while this
        // object's lock is held.
        if (listener != null) {
            try {
                listener.onSuccess(result);
            } catch (Exception e) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "failed LoginListener#onSuccess()", e);
                }
            }
        }
        // Once the listener is cleared, a later deliver call finds null and calls nothing, so a
        // listener is notified at most once per assignment.
        this.listener = null;
    }

    public final void deliverFailure(LineAuthException error) {
        LoginListener listener;
        synchronized (this) {
            this.error = error;
            this.pending = false;
            this.failed = true;
            listener = this.listener; // keep as local variable.
        }
        if (listener != null) {
            try {
                listener.onFailure(error);
            } catch (Exception e) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "failed LoginListener#onFail()", e);
                }
            }
        }
        this.listener = null;
    }

    public final void deliverCancel() {
        LoginListener listener;
        synchronized (this) {
            this.pending = false;
            this.cancelled = true;
            listener = this.listener; // keep as local variable.
        }
        if (listener != null) {
            try {
                listener.onCancel();
            } catch (Exception e) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "failed LoginListener#onCancel()", e);
                }
            }
        }
        this.listener = null;
    }
}
