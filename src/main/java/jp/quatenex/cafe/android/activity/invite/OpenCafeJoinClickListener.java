/*
 * Dialog button handler that, whichever button was pressed, opens the cafe join screen for the
 * stored cafe.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;
import android.content.Intent;

import jp.quatenex.cafe.android.activity.cafe.CafeJoinActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

final class OpenCafeJoinClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent newIntent = new Intent(activity, CafeJoinActivity.class);
		// The cafe's id, name, color set type and welcome message travel as extras under these
		// keys; the current activity is not finished.
		newIntent.putExtra("cafeId", cafe.getId());
		newIntent.putExtra("cafeName", cafe.getName());
		newIntent.putExtra("cafeColor", cafe.getAppColorSetType());
		newIntent.putExtra("welcomeMessage", cafe.getWelcomeMessage());
		activity.startActivity(newIntent);
	}

	OpenCafeJoinClickListener(InviteCafeSelectListActivity activity, CafeItemModel cafe) {
		this.activity = activity;
		this.cafe = cafe;
	}

	final InviteCafeSelectListActivity activity;
	final CafeItemModel cafe;

}
