/*
 * Sends an approve request for the shown user with the activity's resultMessage. On success it
 * shows a done message, sets RESULT_OK and finishes the detail screen; on failure it shows the
 * exception.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.app.Activity;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class BlockUserCallback implements ResultCallback {
	
	final UserDetailActivity activity;
	
	BlockUserCallback(UserDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean executeExceptionSafely() {
		// The activity's cafe and user must already be set, and resultMessage stays empty unless a
		// message was returned to the activity.
		return (new CafeApiClient()).approveRequest(
				activity.cafe.getId(), activity.resultMessage, activity.user.getUserHash());
	}

	@Override
	public void onResult(boolean success, Exception e) {
		if (success) {
			ErrorDisplay.showMessage(R.string.done);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			ErrorDisplay.showException(activity, e);
		}
	}
}
