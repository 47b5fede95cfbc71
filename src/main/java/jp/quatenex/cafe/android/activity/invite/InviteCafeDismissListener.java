/*
 * Finishes the cafe selection activity when the dialog it is attached to is dismissed, by whatever
 * means the dismissal happens.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

final class InviteCafeDismissListener implements DialogInterface.OnDismissListener {

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}

	InviteCafeDismissListener(InviteCafeSelectListActivity activity) {
		this.activity = activity;
	}

	final InviteCafeSelectListActivity activity;

}
