/*
 * Dialog button handler that starts a PublicCafeJoinTask in the background, but only for cafes
 * whose public type is PUBLIC.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class PublicCafeJoinClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// For any other public type the click has no effect here.
		if (cafe.getPublicType() == CafeOpenType.PUBLIC) {
			new AsyncJob(activity, new PublicCafeJoinTask(activity, activity, cafe)).execute();
		}
	}

	PublicCafeJoinClickListener(InviteCafeSelectListActivity activity, CafeItemModel model) {
		this.activity = activity;
		this.cafe = model;
	}

	final InviteCafeSelectListActivity activity;
	final CafeItemModel cafe;

}
