/*
 * Unchecked exception that carries the HTTP status code of a response outside 200 to 299;
 * getMessage builds its text from that code on each call.
 */
package jp.quatenex.line.android.sdk.http;

public final class HttpStatusException extends RuntimeException {

    public final int statusCode;

    public HttpStatusException(int statusCode) {
        super();
        this.statusCode = statusCode;
    }

    @Override
    public final String getMessage() {
        return "fail response : status code = " + this.statusCode;
    }
}
