/*
 * Login error that carries a LineAuthError code fixed at construction, plus an optional detail
 * string set afterwards. The three constructors differ only in whether a message, a cause or
 * neither is passed on to Exception.
 */
package jp.quatenex.line.android.sdk.auth;

/**
 * Represents an error occurred while login flow.
 */
public class LineAuthException extends Exception {

    /**
     * Set once by every constructor; it is not checked, so a null code is accepted.
     */
    protected final LineAuthError errorCode;

    /**
     * Mutable and separate from getMessage(); it stays null until setDetail is called.
     */
    protected String detail;

    public LineAuthException(LineAuthError errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public LineAuthException(LineAuthError errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public LineAuthException(LineAuthError errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    /**
     * @return detailed message of the error.
     */
    public final String getDetail() {
        return detail;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }
}
