/*
 * Records whichever LoginListener callback fires; the fields are volatile because tests poll
 * done() on their thread while the SDK may call back from another.
 */
package jp.quatenex.line.android.sdk.auth;

/** Keeps the outcome of a login. */
final class RecordingListener implements LoginListener {

    volatile LineAuth auth;

    volatile LineAuthException error;

    volatile boolean cancelled;

    boolean done() {
        return auth != null || error != null || cancelled;
    }

    @Override
    public void onCancel() {
        cancelled = true;
    }

    @Override
    public void onSuccess(LineAuth auth) {
        this.auth = auth;
    }

    @Override
    public void onFailure(LineAuthException exception) {
        this.error = exception;
    }
}
