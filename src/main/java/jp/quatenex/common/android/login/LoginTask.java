/*
 * Fetches the user's info from the server off the main thread, using the stored cookies, and
 * classifies the outcome as a LoginResult. Both the outcome and the info are handed to the
 * listener on the main thread.
 */
package jp.quatenex.common.android.login;

import android.content.Context;
import android.os.AsyncTask;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.login.api.NaverLoginApi;
import jp.quatenex.android.common.login.cookie.PersistentCookieStore;
import jp.quatenex.android.common.login.model.LoginInfo;

/**
 * 유저 정보를 서버로부터 받아오기 위해 사용하는 비동기 작업<br>
 */
class LoginTask extends AsyncTask {

	private LoginResultListener listener;
	private Context context;
	private LoginResult result;

	public LoginTask(final Context context, final LoginResultListener listener) {
		// The result starts as SUCCESS and changes only when the fetch throws.
		result = LoginResult.SUCCESS;
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchAccountInfo();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		LoginInfo info = (LoginInfo) obj;
		super.onPostExecute(info);
		// The info is null whenever the result is an error.
		listener.handleLoginResult(result, info);

		// References are dropped after delivery so the finished task does not keep the activity
		// alive; onCancelled drops them without notifying the listener.
		context = null;
		listener = null;
	}

	private LoginInfo fetchAccountInfo() {
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		NaverLoginApi loginApiClient = new NaverLoginApi();

		LoginInfo info = null;
		try {
			info = loginApiClient.getMyInfo(cookieStore);
		} catch (ApiException e) {
			e.printStackTrace();
			// An ApiException maps to SERVER_ERROR and any other exception maps to NETWORK_ERROR;
			// in both cases the returned info stays null.
			result = LoginResult.SERVER_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			result = LoginResult.NETWORK_ERROR;
		}
		return info;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		context = null;
		listener = null;
	}

}
