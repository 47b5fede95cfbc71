/*
 * Raised for any status other than 200, with the code kept in statusCode. For 404 the message
 * reads "expected : 200, actual : 404", and 201 or 204 throw as well.
 */
package jp.quatenex.android.common.exception;

import java.net.HttpURLConnection;

/**
 * httpResponse status != 200
 * 
 */
public final class HttpStatusException extends ApiException {
  public int statusCode;

  public HttpStatusException(final String msg, final int code) {
    super(msg);
    statusCode = code;
  }

  public static void checkStatus(final int status) {
    if (HttpURLConnection.HTTP_OK != status) {
      throw new HttpStatusException(String.format("expected : %d, actual : %d", HttpURLConnection.HTTP_OK, status), status);
    }
  }
}
