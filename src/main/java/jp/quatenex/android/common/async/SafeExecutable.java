/*
 * Unit of work that BaseAsyncTask runs on its background thread, returning a success flag.
 */
package jp.quatenex.android.common.async;

public interface SafeExecutable {
  /**
   * 処理を実行する(例外をthrowしたらエラー）
   * 例外捕捉をせず、例外捕捉モジュールにThrowする
   *
   */
  public abstract boolean executeExceptionSafely();
}
