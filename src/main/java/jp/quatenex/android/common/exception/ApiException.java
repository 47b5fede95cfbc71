/*
 * Unchecked failure for an unusable server response, extended by HttpStatusException;
 * BaseAsyncTask reports it as "Server error". The check helpers throw it with no message or cause.
 */
package jp.quatenex.android.common.exception;

public class ApiException extends RuntimeException {
  public ApiException() {
  }

  public ApiException(final Throwable e) {
    super(e);
  }

  public ApiException(final String msg) {
    super(msg);
  }

  public ApiException(final String msg, final Throwable th) {
    super(msg, th);
  }

  public static void checkNotNull(final Object o) {
    if (null == o) {
      throw new ApiException();
    }
  }

  public static void checkTrue(final boolean b) {
    if (!b) {
      throw new ApiException();
    }
  }
}
