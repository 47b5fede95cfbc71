package jp.quatenex.android.common.async;

/**
 * Work plus separate handlers for success, for plain failure, and for failure by exception with
 * its fixed message.
 */
public interface TaskListener extends SafeExecutable {
  public abstract void onSucceeded();

  public abstract void onFailed();

  public abstract void onException(final Exception e, String errorMessage);
}
