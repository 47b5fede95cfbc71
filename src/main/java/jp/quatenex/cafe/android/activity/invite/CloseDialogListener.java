/*
 * Dialog button handler that finishes the message-writing activity whichever button was pressed,
 * closing the screen along with the dialog.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.finish();
	}

	CloseDialogListener(WriteMsgActivity activity) {
		this.activity = activity;
	}

	final WriteMsgActivity activity;

}
