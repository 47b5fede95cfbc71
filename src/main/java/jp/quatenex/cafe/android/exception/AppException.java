/*
 * Checked exception for application errors, optionally carrying a message.
 */
package jp.quatenex.cafe.android.exception;

public final class AppException extends Exception {
    public AppException() {
        super();
    }

    public AppException(final String msg) {
        super(msg);
    }
}
