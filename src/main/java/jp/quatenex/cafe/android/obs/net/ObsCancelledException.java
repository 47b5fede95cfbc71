/*
 * Checked exception that throwIfCancelled throws when a plain CancelCheck reports cancellation,
 * then rethrows unchecked.
 */
package jp.quatenex.cafe.android.obs.net;

public final class ObsCancelledException extends Exception {

    public ObsCancelledException() {
        super();
    }

    public ObsCancelledException(String detailMessage) {
        super(detailMessage);
    }

}
