/*
 * Dialog click handler that, whichever button was pressed, starts a JoinCafeTask for the stored
 * cafe in the background via AsyncJob.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class CafeJoinClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The activity is passed both as the task's screen and as its Context.
		new AsyncJob(activity, new JoinCafeTask(activity, activity, cafe)).execute();
	}

	CafeJoinClickListener(InviteCafeSelectListActivity activity, CafeItemModel cafe) {
		this.activity = activity;
		this.cafe = cafe;
	}

	final InviteCafeSelectListActivity activity;
	final CafeItemModel cafe;

}
