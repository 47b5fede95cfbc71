/*
 * Sends a join request with the user's message for one cafe. When the task succeeds, it shows an
 * info dialog, and dismissing that dialog finishes the join activity through JoinDismissListener.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class CafeJoinTask extends AbstractTask {
	final CafeJoinActivity activity;
	long cafeId;
	String message;

	public CafeJoinTask(final CafeJoinActivity activity, final long cafeId, final String message) {
		this.activity = activity;
		this.cafeId = cafeId;
		this.message = message;
	}

	@Override
	public final boolean executeExceptionSafely() {
		return new CafeApiClient().isJoinRequested(cafeId, message);
	}

	@Override
	public final void onSucceeded() {
		// The dialog is shown before onComplete runs, and the activity only closes once the user
		// dismisses the dialog.
		DialogUtils.showInfoDialog(activity, R.string.c7_alert_dialog_join_requested, null).setOnDismissListener(
				new JoinDismissListener(this));
		onComplete();
	}
}
