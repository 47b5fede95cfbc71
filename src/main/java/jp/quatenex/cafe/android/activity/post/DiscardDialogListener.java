/*
 * Whichever dialog button is pressed, clears the static gallery selection and then starts video
 * capture on the activity.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

final class DiscardDialogListener implements DialogInterface.OnClickListener {

	final WritePostActivity activity;

	DiscardDialogListener(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		WritePostActivity.resetGallerySelection();
		activity.startVideoCapture();
	}

}
