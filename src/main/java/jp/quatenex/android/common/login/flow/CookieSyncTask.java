/*
 * Checks the saved auth cookies against the remote login service on a background thread and saves
 * refreshed cookies when the server accepts them. LoginManager then stores the static cookie
 * string set through SessionSync on success, an empty string on rejection, and nothing when the
 * check threw.
 */
package jp.quatenex.android.common.login.flow;

import android.content.Context;
import android.os.AsyncTask;

import jp.quatenex.android.common.login.api.NaverLoginApi;
import jp.quatenex.android.common.login.api.RemoteLoginService;
import jp.quatenex.android.common.login.model.PersistentLogin;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.common.android.login.LoginManager;

import org.apache.http.client.CookieStore;

final class CookieSyncTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;

    CookieSyncTask() {
        // Taken from LoginConfig at construction, so that context must be set before this task is
        // created.
        this.context = LoginConfig.getContext();
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        return checkSavedCookie();
    }

    @Override
    protected final void onPostExecute(Boolean isLoggedIn) {
        super.onPostExecute(isLoggedIn);
        context = null;
        // There are three outcomes: TRUE stores the shared cookie string, FALSE stores an empty
        // string, and null (an exception) leaves the stored value as it was.
        if (Boolean.TRUE.equals(isLoggedIn)) {
            LoginManager.storeUdid(SessionSync.cookieString);
        } else if (isLoggedIn != null) {
            LoginManager.storeUdid("");
        }
    }

    @Override
    protected final void onCancelled() {
    }

    /**
     * 저장된 쿠키 정보로 로그인 서버에 문의해서 persistent Login 정보가 유효한지 확인한다.
     * @return boolean
     */
    private Boolean checkSavedCookie() {
        final PersistentLogin persistentInfo = new PersistentLogin(this.context);
        persistentInfo.load();

        try {
            final RemoteLoginService loginService = new NaverLoginApi();
            final CookieStore cookieStore = loginService.checkLoginStatus(persistentInfo.cookieStore);
            // A null store means the server rejected the saved cookies, which gives FALSE below.
            if (cookieStore != null) {
                persistentInfo.cookieStore = cookieStore;
                persistentInfo.save();
                return Boolean.valueOf(true);
            }
        } catch (Exception te) {
            return null;
        }
        return Boolean.valueOf(false);
    }
}
