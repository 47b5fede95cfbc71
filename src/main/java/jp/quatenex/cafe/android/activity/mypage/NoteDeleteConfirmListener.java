/*
 * Handles the positive button of the delete confirmation: it records a tracking event, then runs
 * NoteDeleteTask in an AsyncJob for the position kept by the outer dialog listener.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.DialogInterface;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class NoteDeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final NoteDeleteDialogListener listener;

  NoteDeleteConfirmListener(NoteDeleteDialogListener dialogListener)
  {
    listener = dialogListener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int index)
  {
    NstatTracker.trackEvent("miv_mai", "removeinvitation");
    new AsyncJob(this.listener.activity.getActivity(), new NoteDeleteTask(this.listener)).execute();
  }
}
