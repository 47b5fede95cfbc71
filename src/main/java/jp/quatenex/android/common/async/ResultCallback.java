/*
 * Work to run in the background, together with the UI-thread receiver of its success flag and any
 * caught exception.
 */
package jp.quatenex.android.common.async;

public interface ResultCallback extends SafeExecutable {
  public abstract void onResult(boolean isSucceeded, Exception e);

  @Override
  public abstract boolean executeExceptionSafely();
}
