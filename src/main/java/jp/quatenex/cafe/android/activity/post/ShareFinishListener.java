/*
 * Closes the share screen when the dialog button it is attached to is clicked, whichever button
 * that is.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

class ShareFinishListener implements DialogInterface.OnClickListener {
	final ShareActivity activity;

	ShareFinishListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
