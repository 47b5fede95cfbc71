/*
 * Outcome codes. FAILURE and UNKNOWN share Integer.MIN_VALUE, so the code alone cannot tell them
 * apart.
 */
package jp.quatenex.line.android.sdk.auth.model;

public enum ResultCode {

    SUCCESS(0),
    CANCEL(1),
    FAILURE(Integer.MIN_VALUE),
    UNKNOWN(Integer.MIN_VALUE);

    public final int code;

    private ResultCode(int code) {
        this.code = code;
    }

}
