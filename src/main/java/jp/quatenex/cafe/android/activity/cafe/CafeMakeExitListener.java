/*
 * Dialog button listener for the make-cafe screen: only the positive button finishes the activity,
 * and any other button leaves it open.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class CafeMakeExitListener implements DialogInterface.OnClickListener {

	final CafeMakeActivity activity;
	CafeMakeExitListener(CafeMakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.finish();
		}
	}
}
