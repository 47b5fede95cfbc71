/*
 * Unchecked signal for unchanged content; ApiAsyncTask logs it quietly and does not display it.
 */
package jp.quatenex.cafe.android.exception;

public final class NotModifiedException extends RuntimeException {

    public NotModifiedException() {
        super();
    }

    public NotModifiedException(final String msg) {
        super(msg);
    }
}
