/*
 * Cancels the owning LoginTask, interrupting its worker thread, when the user cancels the progress
 * dialog.
 */
package jp.quatenex.common.android.login.task;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener
{
  final LoginTask task;

  ProgressCancelListener(LoginTask task)
  {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    task.cancel(true);
  }
}
