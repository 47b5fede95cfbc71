/*
 * Handles the item chosen in a note's list dialog and, for the first item, asks for confirmation
 * before NoteDeleteConfirmListener deletes the note at position.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.DialogInterface;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;

final class NoteDeleteDialogListener
  implements DialogInterface.OnClickListener
{
  final NoteActivity activity;
  int position;

  public NoteDeleteDialogListener(NoteActivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }

  @Override
  public final void onClick(DialogInterface dialog, int index)
  {
    // Only index 0 falls out of the switch to show the confirmation dialog; every other index
    // returns without doing anything.
    switch (index)
    {
    default:
      return;
    case 0:
    }
    // The negative button has no listener, so choosing it only closes the confirmation.
    MessageDialogBuilder builder = new MessageDialogBuilder(this.activity.getActivity());
    int i = R.string.alert_dialog_title_confirm;
    builder.setTitle(i).setMessage(R.string.alert_dialog_delete_invitation).setPositiveButton(R.string.yes, new NoteDeleteConfirmListener(this)).setNegativeButton(R.string.no, null).show();
  }
}
