/*
 * Fetches the signed-in user's info with the login token into the screen's myInfo field, then
 * preselects the stored primary and secondary languages. A null result counts as failure, which
 * onFailed ignores. An exception is reported and closes the screen.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.api.user.UserApi;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.common.android.login.LoginManager;

final class LanguageLoadTask extends AbstractTask {

	final CafeLanguageSelectActivity activity;

	LanguageLoadTask(CafeLanguageSelectActivity activity) {
		this.activity = activity;
	}

	LanguageLoadTask(CafeLanguageSelectActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final boolean executeExceptionSafely() {
		UserApi api = new UserApiClient();
		activity.myInfo = api.getMyInfo(LoginManager.getToken());

		return activity.myInfo != null;
	}

	@Override
	public final void onSucceeded() {
		if (activity.myInfo != null) {
			// 조회한 값 셋팅
			if (activity.myInfo.getPrimaryLanguage() != CafeLanguageType.UNDEFINE) {
				activity.selectFirstLanguage(activity.myInfo.getPrimaryLanguage());
			}
			if (activity.myInfo.getSecondlyLanguages() != null) {
				activity.selectSecondLanguages(activity.myInfo.getSecondlyLanguages());
			}
		}
		// Runs after the preselection, so the done button starts disabled whatever the select
		// calls did to it.
		activity.doneButton.setEnabled(false);
	}

	@Override
	public final void onFailed() {}

	@Override
	public final void onException(Exception e, String apiName) {
		// Reports the error through the base handler, with the activity as context, before closing
		// the screen.
		super.onTaskError(activity,e,apiName);
		activity.finish();
	}
}
