/*
 * Unchecked exception for broken preconditions and for wrapping checked failures that are not
 * expected to occur, such as reflection or encoding errors; BaseAsyncTask reports it as "Error".
 */
package jp.quatenex.android.common.exception;

public final class AssertionException extends RuntimeException {
  public AssertionException(final String msg) {
    super(msg);
  }

  public AssertionException() {
    super();
  }

  public AssertionException(final Throwable e) {
    super(e);
  }

  // boolean値が真ならスルー、偽なら実行期例外
  public static void checkTrue(final boolean b) {
    if (!b) {
      throw new AssertionException();
    }
  }

  // nullなら実行期例外
  public static void checkNotNull(final Object o) {
    if (null == o) {
      throw new AssertionException();
    }
  }

  /**
   * Carries msg as the exception message, unlike the one-argument form.
   */
  public static void checkNotNull(final String msg, final Object o) {
    if (null == o) {
      throw new AssertionException(msg);
    }
  }
}
