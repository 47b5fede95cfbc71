/*
 * Saves the cafe and its chosen default board through the API on a background job, then closes the
 * profile settings screen when the call returns.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class CafeProfileSaveTask extends AbstractTask {

	final CafeProfileSettingActivity Owner;

	public CafeProfileSaveTask(final CafeProfileSettingActivity activity)
	{
		this.Owner = activity;
	}

	/**
	 * 카페 프로필과 기본 게시판 설정을 저장한다.
	 */
	public boolean executeExceptionSafely()
	{
		CafeApiClient cafeApi = new CafeApiClient();
		cafeApi.addBoardToCafe(Owner.cafe, Owner.defaultBoard);

		// Returns true whenever the call finishes, so the outcome depends only on whether
		// addBoardToCafe throws.
		return true;
	}


	@Override
	public void onFailed() {
		super.onFailed();
	}


	@Override
	public final void onSucceeded() {

        onCompleted();
        Owner.finish();
	}

}
