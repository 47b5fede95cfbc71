/*
 * Loads the member detail for the shown cafe and user hash and passes it to
 * activity.showMemberDetail. Success needs a non-null model that is not empty. Otherwise the error
 * is shown and the activity is finished through showExceptionAndFinish.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.api.model.user.MemberDetailModel;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class UserDetailLoadTask implements ResultCallback {
	final UserDetailActivity activity;
	MemberDetailModel detailModel;
	
	UserDetailLoadTask(UserDetailActivity argActivity) {
		this.activity = argActivity;
	}
	
	@Override
	public boolean executeExceptionSafely() {
		CafeApiClient api = new CafeApiClient();
		detailModel = api.getMemberDetail(activity.cafe.getId(), activity.user.getUserHash());
        // The null check runs first, so isEmpty2 is called only on a real model.
        return detailModel != null && !detailModel.isEmpty2();
	}

	@Override
	public void onResult(boolean success, Exception exception) {
        if (!success) {
            ErrorDisplay.showExceptionAndFinish(activity, exception);
        } else {
        	activity.showMemberDetail(detailModel);
        }
	}
}
