/*
 * Cancels the owning task when its progress dialog is cancelled; cancel(true) also interrupts the
 * background thread if the work is still running.
 */
package jp.quatenex.android.common.async;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
  final BaseAsyncTask owner;

  CancelListener(final BaseAsyncTask owner) {
    this.owner = owner;
  }

  @Override
  public final void onCancel(final DialogInterface dialog) {
    BaseAsyncTask.log.debug("execution cancelled");
    owner.cancel(true);
  }
}
