/*
 * Unchecked failure to reach the server; BaseAsyncTask reports it as "Unable to connect to
 * network."
 */
package jp.quatenex.android.common.exception;

/**
 * 
 * 通信に失敗した事を表す例外
 * 
 */
public final class NetworkException extends RuntimeException {
  public NetworkException() {
    super();
  }

  public NetworkException(final Throwable e) {
    super(e);
  }
}
