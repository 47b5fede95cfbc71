/*
 * Variant of BaseAsyncTask that only closes the dialog and notifies no one when the stored
 * exception is a CancelledException and the context implements Dismissable. Every other outcome
 * goes through the normal result handling.
 */
package jp.quatenex.android.common.async;

import android.content.Context;

import jp.quatenex.android.common.exception.CancelledException;

public final class CancellableAsyncTask extends BaseAsyncTask {
  public CancellableAsyncTask(final Context context, final ResultCallback callback) {
    super(context, callback);
  }

  @Override
  protected final void onResult(final Boolean isSucceeded) {
    boolean isTriggerByKill = exception instanceof CancelledException && context instanceof Dismissable;
    // キャンセル時は結果を通知せずdialogを閉じるだけにする
    if (isTriggerByKill) {
      progressDialog.dismiss();
    } else {
      super.onResult(isSucceeded);
    }
  }
}
