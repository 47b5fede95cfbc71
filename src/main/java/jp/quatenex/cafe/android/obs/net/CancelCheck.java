/*
 * Polled by ObsClient between steps; returning true aborts the current upload or info request.
 */
package jp.quatenex.cafe.android.obs.net;

public interface CancelCheck {
    public boolean isCancelled();
}
