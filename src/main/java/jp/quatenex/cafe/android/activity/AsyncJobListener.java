package jp.quatenex.cafe.android.activity;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.common.android.login.LoginManager;

/**
 * Loads the signed-in user's info in the background and hands it to onLoaded, null when the fetch
 * failed.
 */
abstract class AsyncJobListener implements ResultCallback {
	private MyInfoModel myInfo;

	@Override
	public final boolean executeExceptionSafely() {
		myInfo = new UserApiClient().getMyInfo(LoginManager.getToken());
		return myInfo != null;
	}

	@Override
	public final void onResult(boolean succeeded, Exception exception) {
		onLoaded(succeeded ? myInfo : null);
	}

	public abstract void onLoaded(MyInfoModel myInfo);
}
